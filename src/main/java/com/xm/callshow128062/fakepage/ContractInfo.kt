/*
 * A mutable row model for the contact list. The same class serves letter headers and contacts,
 * told apart by style. Every field has a default, so a header needs only its style and letter.
 */
package com.xm.callshow128062.fakepage

/**
 * A row of the contact picker: style 1 is a contact, any other style a letter title.
 */
class ContractInfo(
    var style: Int = STYLE_CONTACT,
    var uppercase: String = "",
    var displayName: String = "",
    var id: Long = 0,
    var isSelect: Boolean = false
) {
    companion object {
        const val STYLE_TITLE = 0
        const val STYLE_CONTACT = 1
    }
}
