/*
 * Same forwarding as EngineApi under this module's own name; the result comes from
 * com.quavafen.callshow.StringDecoder.decode.
 */
package com.obraren.step_obraren

/**
 * Hidden strings of this module pass through here; see [com.quavafen.callshow.StringDecoder].
 */
object StringDecoder {
    @JvmStatic
    fun decode(text: String): String = com.quavafen.callshow.StringDecoder.decode(text)
}
