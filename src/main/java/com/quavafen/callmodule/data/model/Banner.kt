package com.quavafen.callmodule.data.model


class Banner {
    var type = 0

    get() {

        return field
        }

    set(value) {
        field = value

    }

    var bg: Int = 0
        get() {
            return field
        }
        set(value) {
            field = value

        }
    var title = ""
        get() {
            return field
        }
        set(value) {
            field = value

        }
    var badge = false

        get() {
            return field
        }
        set(value) {
            field = value
        }

    companion object{
        const val WX_CALL = 0
        const val DYNAMIC_WALLPAPER = 1
    }
}
