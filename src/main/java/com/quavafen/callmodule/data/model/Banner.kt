/*
 * Mutable banner fields, plus two named integer type constants.
 */
package com.quavafen.callmodule.data.model


class Banner {
    var type = 0

    var bg: Int = 0
    var title = ""
    var badge = false

    companion object{
        const val WX_CALL = 0
        const val DYNAMIC_WALLPAPER = 1
    }
}
