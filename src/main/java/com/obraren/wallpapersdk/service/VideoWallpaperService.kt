/*
 * Draws a looping, muted video as the live wallpaper, with one MediaPlayer per engine rendering
 * onto that engine's surface. Each engine joins the shared engines set on create and leaves it on
 * destroy, so the companion start can make every running engine reload the stored path. play
 * releases any old player first, and surface loss or destruction releases it too, so a player
 * never outlives its surface.
 */
package com.obraren.wallpapersdk.service

import android.content.Context
import android.media.MediaPlayer
import android.service.wallpaper.WallpaperService
import android.view.SurfaceHolder
import com.obraren.tool.utils.ThreadHelper
import unnamed.WallpaperPrefs

/**
 * Live wallpaper that loops, muted, the video whose path the app stored in [WallpaperPrefs].
 */
class VideoWallpaperService : WallpaperService() {

    override fun onCreateEngine(): Engine = VideoEngine()

    inner class VideoEngine : Engine() {

        private var player: MediaPlayer? = null
        private var surfaceHolder: SurfaceHolder? = null

        override fun onCreate(surfaceHolder: SurfaceHolder) {
            super.onCreate(surfaceHolder)
            engines.add(this)
        }

        override fun onSurfaceCreated(holder: SurfaceHolder) {
            super.onSurfaceCreated(holder)
            surfaceHolder = holder
            play()
        }

        override fun onVisibilityChanged(visible: Boolean) {
            // There is no player while the surface is missing or no path is stored, so visibility
            // changes are ignored then.
            val current = player ?: return
            if (visible) current.start() else if (current.isPlaying) current.pause()
        }

        override fun onSurfaceDestroyed(holder: SurfaceHolder) {
            surfaceHolder = null
            release()
            super.onSurfaceDestroyed(holder)
        }

        override fun onDestroy() {
            engines.remove(this)
            release()
            super.onDestroy()
        }

        /**
         * Plays the stored video again from the start, e.g. after the app stored another one.
         */
        fun play() {
            release()
            // A reload before the surface exists only drops the old player; onSurfaceCreated calls
            // play once a holder arrives.
            val holder = surfaceHolder ?: return
            val path = WallpaperPrefs.getVideoPath(this@VideoWallpaperService)
            if (path.isNullOrEmpty()) return
            try {
                player = MediaPlayer().apply {
                    setSurface(holder.surface)
                    setDataSource(path)
                    isLooping = true
                    setVolume(0f, 0f)
                    // Starting waits for both preparation and visibility; a hidden wallpaper
                    // starts later through onVisibilityChanged.
                    setOnPreparedListener { if (isVisible) it.start() }
                    prepareAsync()
                }
            } catch (e: Exception) {
                // If setDataSource or a setter throws, the engine ends with no player held.
                release()
            }
        }

        private fun release() {
            player?.release()
            player = null
        }
    }

    companion object {
        private val engines = LinkedHashSet<VideoEngine>()

        /**
         * Makes a running wallpaper play the video the app stored last.
         */
        @JvmStatic
        fun start(context: Context) {
            // Iterates over a copy of the set, on the main thread.
            ThreadHelper.runOnUi { engines.toList().forEach { it.play() } }
        }
    }
}
