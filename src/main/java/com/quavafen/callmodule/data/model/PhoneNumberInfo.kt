package com.quavafen.callmodule.data.model

/**
 * Where a phone number is registered.
 */
class PhoneNumberInfo(
    var province: String = "",
    var city: String = "",
)
