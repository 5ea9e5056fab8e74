package com.quavafen.callshow

/**
 * The app's hidden strings pass through here. This build carries no decoding table,
 * so every string is handed back as it was given.
 */
object StringDecoder {
    @JvmStatic
    fun decode(text: String): String = text

    @JvmStatic
    fun decrypt(text: String): String = text
}
