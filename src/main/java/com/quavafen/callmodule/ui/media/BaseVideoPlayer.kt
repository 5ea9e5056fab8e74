/*
 * Defines the common contract for video players: lifecycle control (playVideo, pause, resume,
 * stopVideo, reset, release), output surface binding, and position, duration and volume queries.
 * It holds state that subclasses read and update: the bCanPlay and bPause flags and the source
 * path. setVideoSource only stores the path; a subclass's playVideo reads it. Each listener setter
 * keeps a single callback and replaces any earlier one. Subclasses invoke these callbacks from
 * their engine's events.
 */
package com.quavafen.callmodule.ui.media

import android.view.Surface
import android.view.SurfaceHolder

/**
 * 视频播放的基类
 */
abstract class BaseVideoPlayer {
    /**播放器状态-是否可以播放*/
    protected var bCanPlay = false
    /**
     * Set by pause and cleared by resume in the subclass. A prepared callback that arrives after
     * pause reads it and skips auto-start.
     */
    protected var bPause = false
    /**
     * Empty until setVideoSource is called. IjkVideoPlayer.playVideo returns without doing
     * anything while it is blank.
     */
    protected var mVideoSource = ""
    /**
     * Each listener stays null until its setter runs, so subclasses call it with safe calls and
     * drop events that fire before registration.
     */
    protected var mOnVideoCompleteListener: OnVideoCompleteListener? = null
    protected var mOnVideoPreparedListener: OnVideoPreparedListener? = null
    protected var mOnVideoSizeChangedListener: OnVideoSizeChangedListener? = null
    protected var mOnVideoStateListener: OnVideoStateListener? = null

    /**重置播放器并清空配置*/
    abstract fun reset()

    /**设置视频数据源，开始播放视频*/
    abstract fun playVideo()

    /**设置播放器显示界面*/
    abstract fun setDisplay(holder: SurfaceHolder)

    /**设置播放器显示界面*/
    abstract fun setSurface(surface: Surface?)

    /**停止视频播放*/
    abstract fun stopVideo()

    /**暂停视频播放*/
    abstract fun pause()

    /**恢复视频播放*/
    abstract fun resume()

    /**当前播放时长*/
    abstract fun getCurrentPosition(): Long

    /**视频总时长*/
    abstract fun getDuration(): Long

    /**设置左右声道音量*/
    abstract fun setVolume(left: Float, right: Float)

    /**当前播放器是否处于播放状态*/
    abstract fun isPlaying(): Boolean

    /**当前播放器是否可以进行播放*/
    abstract fun canPlay(): Boolean

    /**释放所有资源*/
    abstract fun release()

    open fun setOnVideoCompleteListener(videoCompleteListener: OnVideoCompleteListener) {
        mOnVideoCompleteListener = videoCompleteListener
    }

    open fun setOnVideoPreparedListener(videoPreparedListener: OnVideoPreparedListener) {
        mOnVideoPreparedListener = videoPreparedListener
    }

    open fun setOnVideoSizeChangedListener(videoSizeChangedListener: OnVideoSizeChangedListener) {
        mOnVideoSizeChangedListener = videoSizeChangedListener
    }

    open fun setOnVideoStateListener(videoStateListener: OnVideoStateListener) {
        mOnVideoStateListener = videoStateListener
    }

    open fun setVideoSource(path:String){
        mVideoSource = path
    }


    interface OnVideoPreparedListener {
        fun onPrepared()
    }

    interface OnVideoCompleteListener {
        fun onCompletion()
    }

    interface OnVideoSizeChangedListener {
        fun onVideoSizeChanged(width: Int, height: Int)
    }

    /**
     * Only the rendering-start, buffering-start and buffering-end info codes reach this interface;
     * the subclass ignores other info codes.
     */
    interface OnVideoStateListener {
        /**准备渲染视频画面*/
        fun onRenderingStart()

        /**开始加载视频，正在缓冲*/
        fun onBufferingStart()

        /**视频开始正常播放，缓冲完成*/
        fun onBufferingEnd()
    }
}
