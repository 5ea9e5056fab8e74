/*
 * Plays one raw voice guide at a time: a new play stops and releases the current guide, and a
 * finished guide releases itself.
 */
package callshow.common.function.player

import android.content.Context
import android.media.MediaPlayer

/**
 * Plays the short voice guides (raw resources), one at a time.
 */
object XPlayer {

    private var player: MediaPlayer? = null

    /** Stops the guide playing and plays raw resource [rawId]. */
    fun play(context: Context?, rawId: Int) {
        if (context == null) return
        stop()
        // create returns null when the resource cannot be played; nothing plays then.
        val mediaPlayer = MediaPlayer.create(context, rawId) ?: return
        mediaPlayer.setOnCompletionListener {
            // The identity check keeps a finished, older player from clearing a newer one.
            if (player === it) player = null
            it.release()
        }
        // Stored before start so a later play or completion can find it.
        player = mediaPlayer
        mediaPlayer.start()
    }

    fun playRaw(context: Context, rawId: Int) = play(context, rawId)

    private fun stop() {
        player?.apply {
            stop()
            release()
        }
        player = null
    }
}
