/*
 * Plays the video whose path WallpaperPrefs holds in a full-screen VideoView, looping and muted,
 * and reports back through the activity result. The companion start launches it for a fragment's
 * result. A tap on the root calls VideoWallpaperService.start so running engines reload that
 * video, then finishes with OK. With no stored path it closes at once as cancelled.
 */
package com.obraren.wallpapersdk.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.Gravity
import android.widget.FrameLayout
import android.widget.VideoView
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import com.obraren.wallpapersdk.service.VideoWallpaperService
import unnamed.WallpaperPrefs

/**
 * Full-screen preview of the stored wallpaper video while the live wallpaper is already set.
 * A tap applies it (result OK); back leaves the wallpaper as it was (result cancelled).
 */
class DynamicWallpaperPreviewActivity : AppCompatActivity() {

    private lateinit var videoView: VideoView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val root = FrameLayout(this)
        videoView = VideoView(this)
        root.addView(
            videoView,
            FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT,
                Gravity.CENTER
            )
        )
        root.setOnClickListener { apply() }
        setContentView(root)

        val path = WallpaperPrefs.getVideoPath(this)
        if (path.isNullOrEmpty()) {
            setResult(Activity.RESULT_CANCELED)
            finish()
            return
        }
        // Looping and volume go on the player handed over once preparing ends; the listener is set
        // before setVideoPath so it is in place when preparation finishes.
        videoView.setOnPreparedListener { player ->
            player.isLooping = true
            player.setVolume(0f, 0f)
            videoView.start()
        }
        videoView.setVideoPath(path)
    }

    override fun onPause() {
        super.onPause()
        videoView.pause()
    }

    override fun onDestroy() {
        // Frees the player before the activity itself is torn down.
        videoView.stopPlayback()
        super.onDestroy()
    }

    private fun apply() {
        VideoWallpaperService.start(this)
        setResult(Activity.RESULT_OK)
        finish()
    }

    companion object {

        /**
         * Opens the preview for a result to [fragment] under [requestCode], then runs [onStarted].
         */
        @JvmStatic
        fun start(fragment: Fragment, requestCode: Int, onStarted: () -> Unit) {
            val intent = Intent(fragment.requireContext(), DynamicWallpaperPreviewActivity::class.java)
            fragment.startActivityForResult(intent, requestCode)
            // onStarted runs right after the launch request, not when the preview closes; the
            // outcome reaches the fragment's onActivityResult under requestCode.
            onStarted()
        }
    }
}
