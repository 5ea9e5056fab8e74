/*
 * Holds at most one MediaPlayer: play stops and releases the previous one, then prepares and
 * starts the new source on the ringtone stream. A source that fails is released at once, and stop
 * ends and releases whatever is playing.
 */
package callshow.common.function.player

import android.content.Context
import android.media.AudioAttributes
import android.media.MediaPlayer
import android.net.Uri
import java.io.IOException

/**
 * Plays a ringtone the way an incoming call does.
 */
class RingtonePlayer {

    /**
     * Null whenever nothing is playing.
     */
    private var player: MediaPlayer? = null

    /** Plays [uri] on the ringtone stream, over and over if [looping]. */
    fun play(context: Context, uri: Uri?, looping: Boolean) {
        // Stopping first means two ringtones never overlap; a null uri only stops.
        stop()
        if (uri == null) return
        val mediaPlayer = MediaPlayer()
        try {
            mediaPlayer.setAudioAttributes(
                AudioAttributes.Builder()
                    .setUsage(AudioAttributes.USAGE_NOTIFICATION_RINGTONE)
                    .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                    .build()
            )
            mediaPlayer.setDataSource(context, uri)
            mediaPlayer.isLooping = looping
            // prepare is synchronous and blocks the calling thread until the source is ready.
            mediaPlayer.prepare()
            mediaPlayer.start()
            // Stored only after start succeeds, so a failed source leaves player null.
            player = mediaPlayer
        } catch (e: IOException) {
            mediaPlayer.release()
        } catch (e: IllegalArgumentException) {
            mediaPlayer.release()
        } catch (e: IllegalStateException) {
            mediaPlayer.release()
        }
    }

    fun stop() {
        player?.apply {
            // stop comes before release, and the reference is dropped so the released player is
            // never used again.
            stop()
            release()
        }
        player = null
    }
}
