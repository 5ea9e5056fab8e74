package com.obraren.step_obraren

/**
 * Hidden strings of this module pass through here. This build carries no decoding table,
 * so every string is handed back as it was given.
 */
object StringDecoder {
    @JvmStatic
    fun decode(text: String): String = text
}
