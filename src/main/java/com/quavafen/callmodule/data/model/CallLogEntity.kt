package com.quavafen.callmodule.data.model

import io.objectbox.annotation.Entity
import io.objectbox.annotation.Id

/**
 * A call record kept by the app.
 */
@Entity
class CallLogEntity(
    @Id
    var id: Long = 0,
    var date: Long = 0,
    var number: String? = null,
    var name: String? = null,
    var duration: Long = 0,
    var contactId: Long = 0,
    var type: Int = 0,
)
