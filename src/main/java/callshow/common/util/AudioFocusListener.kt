/*
 * Audio focus listener that ignores every change, so the previews keep playing.
 */
package callshow.common.util

import android.media.AudioManager

/**
 * Audio focus listener of the video previews. The focus is held so that other players pause;
 * the previews keep playing (muted or not) whatever happens to it.
 */
object AudioFocusListener : AudioManager.OnAudioFocusChangeListener {

    override fun onAudioFocusChange(focusChange: Int) {
    }
}
