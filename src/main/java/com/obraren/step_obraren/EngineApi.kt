/*
 * Forwards each call to com.quavafen.callshow.StringDecoder.decode; @JvmStatic gives Java callers
 * a static method.
 */
package com.obraren.step_obraren

/**
 * Hidden strings of the guide pages pass through here; see [com.quavafen.callshow.StringDecoder].
 */
object EngineApi {
    @JvmStatic
    fun decode(text: String): String = com.quavafen.callshow.StringDecoder.decode(text)
}
