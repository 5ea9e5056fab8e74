package com.obraren.step_obraren

/**
 * Hidden strings of the guide pages pass through here. This build carries no decoding table,
 * so every string is handed back as it was given.
 */
object EngineApi {
    @JvmStatic
    fun decode(text: String): String = text
}
