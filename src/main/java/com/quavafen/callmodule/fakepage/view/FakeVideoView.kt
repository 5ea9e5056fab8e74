/*
 * VideoView that sets a file path and starts playback in one call; stop releases playback through
 * stopPlayback.
 */
package com.quavafen.callmodule.fakepage.view

import android.content.Context
import android.util.AttributeSet
import android.widget.VideoView

/**
 * Plays a downloaded theme video file on the fake web theme page.
 */
class FakeVideoView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : VideoView(context, attrs) {

    fun play(path: String) {
        setVideoPath(path)
        start()
    }

    fun stop() {
        stopPlayback()
    }
}
