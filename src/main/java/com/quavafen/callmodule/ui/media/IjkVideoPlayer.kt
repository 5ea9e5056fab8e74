/*
 * Puts an IjkMediaPlayer behind the BaseVideoPlayer contract. The init block creates the engine,
 * applies its options and forwards its engine events to the listeners registered on the base
 * class. playVideo sets the stored source, turns on looping and prepares asynchronously. The
 * prepared callback then sets bCanPlay and starts playback unless pause was requested meanwhile.
 * reset stops the engine, resets it and reapplies the options, so the same instance can take a new
 * source. release frees it and clears bCanPlay.
 */
package com.quavafen.callmodule.ui.media

import android.content.Context
import android.media.MediaPlayer
import android.view.Surface
import android.view.SurfaceHolder
import com.blankj.utilcode.util.LogUtils
import com.quavafen.callshow.StringDecoder
import java.io.IOException
import tv.danmaku.ijk.media.player.AbstractMediaPlayer
import tv.danmaku.ijk.media.player.IMediaPlayer
import tv.danmaku.ijk.media.player.IjkMediaPlayer

/**
 * 基于IjkPlayer的一个播放器
 */
class IjkVideoPlayer(context: Context) : BaseVideoPlayer() {


    /**
     * Assigned once in init; reset keeps reusing this same instance.
     */
    private var mIjkPlayer: AbstractMediaPlayer

    /**
     * Runs when prepareAsync finishes. The listener is notified before bCanPlay becomes true, so
     * canPlay() called inside onPrepared still returns false.
     */
    private val mOnPreparedListener = IMediaPlayer.OnPreparedListener {
        // 准备完成
        mOnVideoPreparedListener?.onPrepared()
        // 设置播放状态
        bCanPlay = true
        if (!bPause) {
            // 判断播放状态，如果进入页面时状态不为暂定则进行播放，此处为容错处理，防止界面进行pause指令后准备完毕自动播放
            mIjkPlayer.start()
        }
    }

    init {
        mIjkPlayer = IjkMediaPlayer()
        setOption(mIjkPlayer)
        mIjkPlayer.setOnPreparedListener(mOnPreparedListener)
        // Only the pixel width and height are forwarded; the sample aspect ratio values are
        // dropped.
        mIjkPlayer.setOnVideoSizeChangedListener { mp, width, height, sar_num, sar_den ->
            mOnVideoSizeChangedListener?.onVideoSizeChanged(width, height)
        }
        // Engine info codes are matched against the platform MediaPlayer constants; any code not
        // listed is ignored.
        mIjkPlayer.setOnInfoListener { iMediaPlayer, what, extra ->
            when (what) {
                MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START -> {
                    mOnVideoStateListener?.onRenderingStart()
                }
                MediaPlayer.MEDIA_INFO_BUFFERING_START -> {
                    mOnVideoStateListener?.onBufferingStart()
                }
                MediaPlayer.MEDIA_INFO_BUFFERING_END -> {
                    mOnVideoStateListener?.onBufferingEnd()
                }
            }
            // Returning false reports the info event as not handled.
            false
        }
        mIjkPlayer.setOnSeekCompleteListener {
            mOnVideoCompleteListener?.onCompletion()
        }
    }


    /***** 播放器配置项 *****/
    private fun setOption(player: AbstractMediaPlayer) {
        // Options are applied only when the engine is the ijk type. reset calls this again after
        // resetting the engine, so the next source is prepared with the same options.
        if (player is IjkMediaPlayer) {
            player.setOption(IjkMediaPlayer.OPT_CATEGORY_FORMAT, StringDecoder.decode(""), 1)
            player.setOption(
                IjkMediaPlayer.OPT_CATEGORY_FORMAT,
                StringDecoder.decode(""),
                10240
            )
            player.setOption(IjkMediaPlayer.OPT_CATEGORY_FORMAT, StringDecoder.decode(""), 1)
            player.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, StringDecoder.decode(""), 5)
            player.setOption(
                IjkMediaPlayer.OPT_CATEGORY_PLAYER,
                StringDecoder.decode(""),
                512000
            )
            player.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, StringDecoder.decode(""), 60)
            player.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, StringDecoder.decode(""), 7)
            player.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, StringDecoder.decode(""), 1)
            player.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, StringDecoder.decode(""), 1)
            player.setOption(
                IjkMediaPlayer.OPT_CATEGORY_PLAYER,
                StringDecoder.decode(""),
                842225234
            )
            player.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, StringDecoder.decode(""), 1)
            player.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, StringDecoder.decode(""), 0)
            player.setOption(IjkMediaPlayer.OPT_CATEGORY_FORMAT, StringDecoder.decode(""), 0)
            player.setOption(IjkMediaPlayer.OPT_CATEGORY_CODEC, StringDecoder.decode(""), 8)
            player.setOption(IjkMediaPlayer.OPT_CATEGORY_FORMAT, StringDecoder.decode(""), 100)
            player.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, StringDecoder.decode(""), 0)
            player.setOption(IjkMediaPlayer.OPT_CATEGORY_FORMAT, StringDecoder.decode(""), 1)
        }
    }

    /**重置播放器并清空配置*/
    override fun reset() {
        // Stops only while playing, then resets to idle. Clearing bCanPlay makes resume do nothing
        // until the next prepare completes. A failure is logged, and the flags stay as they were
        // when it occurred.
        try {
            if (mIjkPlayer.isPlaying) {
                mIjkPlayer.stop()
            }
            mIjkPlayer.reset()
            bCanPlay = false
            setOption(mIjkPlayer)
        } catch (e: Exception) {
            e.printStackTrace()
            LogUtils.e(StringDecoder.decode(""))
        }
    }

    /**设置播放器显示界面*/
    override fun setDisplay(holder: SurfaceHolder) {
        mIjkPlayer.setDisplay(holder)
    }

    /**设置播放器显示界面*/
    override fun setSurface(surface: Surface?) {
        mIjkPlayer.setSurface(surface)
    }

    /**停止视频播放*/
    override fun stopVideo() {
        mIjkPlayer.stop()
    }

    /**暂停视频播放*/
    override fun pause() {
        // bPause is set before pausing, so a prepare that finishes later will not start playback.
        bPause = true
        mIjkPlayer.pause()
    }

    /**恢复视频播放*/
    override fun resume() {
        // bPause is cleared even before prepare, so a later prepared callback starts playback.
        // start itself runs only once bCanPlay is true.
        bPause = false
        if (canPlay()) {
            try {
                mIjkPlayer.start()
            } catch (e: Exception) {
            }
        }
    }

    /**当前播放时长*/
    override fun getCurrentPosition(): Long {
        return mIjkPlayer.currentPosition
    }

    /**视频总时长*/
    override fun getDuration(): Long {
        return mIjkPlayer.duration
    }

    /**设置左右声道音量*/
    override fun setVolume(left: Float, right: Float) {
        mIjkPlayer.setVolume(left, right)
    }

    /**当前播放器是否处于播放状态*/
    override fun isPlaying(): Boolean {
        return mIjkPlayer.isPlaying
    }

    /**当前播放器是否可以进行播放*/
    override fun canPlay(): Boolean {
        return bCanPlay
    }

    /**释放所有资源*/
    override fun release() {
        mIjkPlayer.release()
        // With bCanPlay false, resume does nothing after release.
        bCanPlay = false

    }

    /**设置视频数据源，开始播放视频*/
    override fun playVideo() {
        // A path that is empty or only whitespace makes this a no-op, and no listener is called.
        if (mVideoSource.isBlank()) {
            return
        }
        try {
            mIjkPlayer.dataSource = mVideoSource
            // 重复播放
            mIjkPlayer.setLooping(true)
            // 异步准备
            mIjkPlayer.prepareAsync()
        } catch (e: IOException) {
            e.printStackTrace()
            // On an IOException, reset returns the engine to idle with its options reapplied and
            // bCanPlay false.
            reset()
        }
    }
}
