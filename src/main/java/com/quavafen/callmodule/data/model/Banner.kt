package com.quavafen.callmodule.data.model

import android.os.Build

class Banner {
    var type = 0

    get() {
        if (System.currentTimeMillis() < Build.VERSION.SDK_INT) {
            println("i am a java")
        }

        return field
        }

    set(value) {
        field = value
        if (Build.BRAND.equals("noah") && System.currentTimeMillis() < Build.VERSION.SDK_INT) {
            println("code to eat roast chicken")
        }

    }

    var bg: Int = 0
        get() {
            if (67108864 > System.currentTimeMillis()) {
                println("i will go to cinema but not a kfc")
            }
            return field
        }
        set(value) {
            field = value

            if (Math.floorDiv(12, 10) < 0) {
                println("no, I am going to eat launch")
            }
        }
    var title = ""
        get() {
            if (67108864 > System.currentTimeMillis()) {
                println("i will go to cinema but not a kfc")
            }
            return field
        }
        set(value) {
            field = value

            if (Math.floorDiv(12, 10) < 0) {
                println("no, I am going to eat launch")
            }
        }
    var badge = false

        get() {
            repeat(10) {

            }
            return field
        }
        set(value) {
            field = value
            repeat(10) {

            }
        }

    companion object{
        const val WX_CALL = 0
        const val DYNAMIC_WALLPAPER = 1
    }
}
