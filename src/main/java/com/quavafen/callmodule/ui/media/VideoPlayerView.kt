/*
 * Plays one theme video inside a TextureView and tracks two kinds of pause. init creates the
 * player, the play-button animator and the listeners, so it must run before any other method. Once
 * the TextureView's surface exists, the listener wraps it in a Surface, keeps it and passes it to
 * the player. start resolves the play URL on an IO coroutine, resets the player, re-attaches that
 * surface, applies the shared mute flag and plays. Pausing uses two flags: isPause marks any
 * pause, and isUserPause blocks the plain pause() and onResume() until the user's pause is
 * cleared. Player buffering and rendering events are passed on to the registered listeners
 * together with the current list position.
 */
package com.quavafen.callmodule.ui.media

import android.animation.ObjectAnimator
import android.animation.PropertyValuesHolder
import android.content.Context
import android.graphics.Matrix
import android.graphics.SurfaceTexture
import android.media.AudioManager
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.Surface
import android.view.TextureView
import android.view.View
import android.view.animation.AccelerateInterpolator
import android.widget.ImageView

import callshow.common.util.AudioFocusListener

import com.blankj.utilcode.util.Utils
import com.quavafen.callmodule.R
import com.quavafen.callmodule.data.model.ThemeData
import com.quavafen.callmodule.databinding.ViewVideoPlayerBinding
import com.quavafen.callmodule.ui.view.BaseConstraintLayout
import com.quavafen.callmodule.ui.view.VideoItemView
import com.quavafen.callmodule.util.VideoCacheUtil
import com.quavafen.callshow.StringDecoder

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class VideoPlayerView : BaseConstraintLayout<ViewVideoPlayerBinding> {
    /**
     * Listeners are notified in the order they were added; add does not check for duplicates, so a
     * listener registered twice gets every event twice.
     */
    private val mOnVideoStateListeners: ArrayList<OnVideoStateListener> = ArrayList()

    private lateinit var player: BaseVideoPlayer
    private lateinit var mPlayBtnAnimator: ObjectAnimator
    private lateinit var onVideoPrepared: OnVideoPrepared
    private var loadCompleteListener: Runnable? = null
    /**
     * Set by every pause path and cleared only in onResume(); onPrepared reads it so that a video
     * which finishes preparing while paused is paused straight away.
     */
    private var isPause: Boolean = false
    /**
     * Set through pause(Boolean) and onResume(Boolean); while it is true, onResume() and pause()
     * return without doing anything.
     */
    private var isUserPause: Boolean = false
    private var mSurface: Surface? = null
    private var data: ThemeData? = null
    /**
     * Passed to the buffering and rendering callbacks; only start(data, position) changes it, and
     * start(data) keeps the previous value.
     */
    private var position: Int = 0


    constructor(context: Context): super(context)
    constructor(context: Context, attrs: AttributeSet?): super(context, attrs)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int): super(context, attrs, defStyleAttr)

    override fun getLayoutId(): Int {
        return R.layout.view_video_player
    }

    override fun init(context: Context, attrs: AttributeSet?) {
        // 实例化IjkVideoPlayer
        player = IjkVideoPlayer(context)

        initPlayBtnAnimator()

        player.setOnVideoSizeChangedListener(object :
            BaseVideoPlayer.OnVideoSizeChangedListener {
            // 监听视频尺寸变化
            override fun onVideoSizeChanged(width: Int, height: Int) {

                binding.textureView.onVideoSizeChanged(width, height)
            }
        })

        binding.textureView.surfaceTextureListener = getSurfaceTextureListener()

        player.setOnVideoPreparedListener(object : BaseVideoPlayer.OnVideoPreparedListener {
            override fun onPrepared() {
                // The load-complete runnable runs first. The pause is then re-applied through
                // pause(), which itself returns early when isUserPause is set.
                onLoadCompleteListener()
                if (isPause) {
                    pause()
                }
            }

        })
        player.setOnVideoStateListener(object : BaseVideoPlayer.OnVideoStateListener {
            override fun onBufferingEnd() {
                mOnVideoStateListeners.forEach { listener -> listener.onBufferingEnd(position) }
            }

            override fun onBufferingStart() {
                mOnVideoStateListeners.forEach { listener -> listener.onBufferingStart(position) }
            }

            override fun onRenderingStart() {
                mOnVideoStateListeners.forEach { listener -> listener.onRenderingStart(position) }
            }

        })

    }

    override fun initBinding() {
        super.initBinding()
        // Replaces the binding with a fresh inflation of the layout that has no parent attached.
        binding = ViewVideoPlayerBinding.inflate(LayoutInflater.from(context),null,false)
    }


    /**
     * 实现TextureView.SurfaceTextureListener监听
     */
    private fun getSurfaceTextureListener(): TextureView.SurfaceTextureListener {
        return object : TextureView.SurfaceTextureListener {

            override fun onSurfaceTextureAvailable(
                surface: SurfaceTexture, width: Int,
                height: Int
            ) {
                try {
                    // The Surface is kept in mSurface so that start and reset can attach it again
                    // after player.reset().
                    mSurface = Surface(surface)
                    player.setSurface(mSurface)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }

            /**
             * Surface大小发生变化
             */
            override fun onSurfaceTextureSizeChanged(
                surface: SurfaceTexture, width: Int,
                height: Int
            ) {
            }

            /**
             * Surface销毁
             */
            override fun onSurfaceTextureDestroyed(
                surface: SurfaceTexture
            ): Boolean {
                // Returning true tells TextureView to release the SurfaceTexture itself.
                player.setSurface(null)
                return true
            }

            /**
             * Surface内容即将被更新
             */
            override fun onSurfaceTextureUpdated(
                surface: SurfaceTexture
            ) {
            }
        }
    }

    /**
     * Scales the view so the video fills it while keeping its aspect ratio. Example: a 1080x1920
     * view with a 1920x1080 video gives sx=0.5625 and sy≈1.778, so max≈1.778. The x scale is then
     * ≈3.16 and the y scale is 1, both around the view's centre, so the sides are cropped.
     */
    private fun updateTextureViewSize(mVideoWidth: Double, mVideoHeight:Double) {
        val mViewWidth = binding.textureView.getWidth()
        val mViewHeight = binding.textureView.getHeight()
        val px = mViewWidth / 2
        val py = mViewHeight / 2
        val matrix = Matrix()
        val sx = mViewWidth * 1.0f / mVideoWidth
        val sy = mViewHeight * 1.0f / mVideoHeight
        val max = Math.max(sx, sy)
        matrix.setScale((max / sx).toFloat(), (max / sy).toFloat(), px.toFloat(), py.toFloat())
        binding.textureView.setTransform(matrix)
    }

    private fun initPlayBtnAnimator() {

        // Three float property holders on ivPlay: the first two go 4 → 0.8 → 1 and the third goes
        // 0 → 1, over 150 ms with acceleration. Only pause(Boolean) starts it.
        mPlayBtnAnimator = ObjectAnimator.ofPropertyValuesHolder(
            binding.ivPlay,
            PropertyValuesHolder.ofFloat(StringDecoder.decode(""), 4f, 0.8f, 1f),
            PropertyValuesHolder.ofFloat(StringDecoder.decode(""), 4f, 0.8f, 1f),
            PropertyValuesHolder.ofFloat(StringDecoder.decode(""), 0f, 1f)
        )
        mPlayBtnAnimator.duration = 150
        mPlayBtnAnimator.interpolator = AccelerateInterpolator()
    }

    private fun notifyPause() {
        mOnVideoStateListeners.forEach { listener ->
            listener.onUserPause()
        }
    }

    private fun notifyResume() {
        mOnVideoStateListeners.forEach { listener ->
            listener.onUserResume()
        }
    }

    private fun onLoadCompleteListener() {
        loadCompleteListener?.run()
    }


    private fun requestAudioFocus() {
        // Uses the application context from Utils, so the request does not depend on this view's
        // context.
        val audioManager = Utils.getApp().getSystemService(Context.AUDIO_SERVICE) as AudioManager
        audioManager.requestAudioFocus(AudioFocusListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN)
    }

    /**
     * 视频是否正在播放
     */
    val isPlaying: Boolean
        get() {
            // Returns false until a start call has stored data, whatever the player reports.
            if (data == null) {
                return false
            }
            return player.isPlaying()
        }

    /**
     * 恢复播放。
     * 用户暂停后（isUserPause为true）不恢复
     */
    fun onResume() {

        if (isUserPause) {
            return
        }
        isPause = false
        // Acts only when the player is not already playing, so repeated calls do not notify
        // listeners or request focus again.
        if (!player.isPlaying()) {
            notifyResume()

            player.resume()
            // Mute state is read again from the shared VideoItemView.isMute, because it may have
            // changed while paused.
            setIsMute(VideoItemView.isMute)
            requestAudioFocus()

            binding.ivPlay.visibility = View.GONE
        }
    }

    /**
     * 恢复播放
     * @param isCancelUserPause 如果为true，则解除用户的暂停状态，并进行播放；如果为false，则保持用户暂停状态，不恢复播放
     */
    fun onResume(isCancelUserPause: Boolean) {
        // true clears the user pause and resumes; false sets the user pause, so the onResume()
        // call that follows returns early.
        isUserPause = !isCancelUserPause
        onResume()
    }

    /**
     * 系统暂停，之后由onResume恢复播放
     */
    fun onPause() {
        // Unlike pause(), this always notifies listeners and pauses the player, even when the user
        // has paused, and it leaves isUserPause as it is.
        isPause = true
        notifyPause()
        player.pause()
    }

    /**
     * 用户暂停。暂停之后，只有用户的onResume起作用
     * @param isUserPause true: 用户暂停
     */
    fun pause(isUserPause: Boolean) {
        // The play button is shown and animated only if the video was actually playing; listeners
        // are not notified here.
        this.isUserPause = isUserPause
        isPause = true
        if (player.isPlaying()) {
            player.pause()
            binding.ivPlay.visibility = View.VISIBLE

            mPlayBtnAnimator.start()
        }
    }

    fun pause() {
        if (isUserPause) {
            return
        }
        isPause = true
        if (player.isPlaying()) {
            notifyPause()
            player.pause()
        }
    }
    /**
     * 强制进行pause
     */
    fun forcePause() {
        // Leaves both flags unchanged, so a later onResume() can still restart playback.
        player.pause()
    }
    /**
     * 外部初始化播放
     * @param data 播放的数据
     * @param position 当前播放数据对应的position
     */
    fun start(data: ThemeData, position: Int) {
        // data and position are stored before the URL check, so even with an empty URL
        // isPlaying(ThemeData) compares against the new data.
        this.data = data
        this.position = position
        var videoUrl: String = data.videoUrl
        if (videoUrl.isEmpty()) {
            return
        }

        requestAudioFocus()
        // The job runs in GlobalScope on the IO dispatcher, so it is not tied to this view's
        // lifecycle.
        GlobalScope.launch(Dispatchers.IO) {
            videoUrl = VideoCacheUtil.getPlayUrl(videoUrl)
            // The player is reset and the stored surface attached again before the new source is
            // set.
            player.reset()
            player.setSurface(mSurface)
            setIsMute(VideoItemView.isMute)

            try {
                player.setVideoSource(videoUrl)
                player.playVideo()
                // Posted to the view because the coroutine is not running on the UI thread.
                binding.ivPlay.post { binding.ivPlay.visibility = View.GONE }
            } catch (e: Exception) {
                e.printStackTrace()
                // On failure the load-complete runnable still runs, so the caller is not left
                // waiting for onPrepared.
                onLoadCompleteListener()
            }
        }
    }

    /**
     * Same flow as start(data, position), but the position is left unchanged.
     */
    fun start(data: ThemeData) {
        this.data = data
        var videoUrl = data.videoUrl
        if (TextUtils.isEmpty(videoUrl)) {
            return
        }

        requestAudioFocus()
        GlobalScope.launch(Dispatchers.IO) {
            videoUrl = VideoCacheUtil.getPlayUrl(videoUrl)
            player.reset()
            player.setSurface(mSurface)
            setIsMute(VideoItemView.isMute)

            try {
                player.setVideoSource(videoUrl)
                player.playVideo()
                binding.ivPlay.post { binding.ivPlay.visibility = View.GONE }
            } catch (e: Exception) {
                e.printStackTrace()
                onLoadCompleteListener()
            }
        }
    }

    /**
     * Re-attaches mSurface after the reset so the next source renders into the current
     * TextureView.
     */
    fun reset() {
        player.reset()
        player.setSurface(mSurface)
    }

    fun setOnVideoPrepared(onVideoPrepared: OnVideoPrepared) {
        this.onVideoPrepared = onVideoPrepared
    }

    fun isPlaying(themeData: ThemeData): Boolean {
        if (data == null) {
            return false
        }
        // Matches through ThemeData equality, and only while the player reports playing.
        return themeData == data && player.isPlaying()
    }

    /**
     * Full volume is 1.0 on both channels and mute is 0.
     */
    fun setIsMute(isMute: Boolean) {
        if (isMute) {
            player.setVolume(0f, 0f)
        } else {
            player.setVolume(1.0f, 1.0f)
        }
    }

    fun getDuration(): Long {
        return player.getDuration()
    }

    fun setLoadCompleteListener(preparedListener: Runnable) {
        this.loadCompleteListener = preparedListener
    }

    fun addOnVideoStateListener(listener: OnVideoStateListener) {
        mOnVideoStateListeners.add(listener)
    }

    /**
     * Focus is abandoned with the same AudioFocusListener object that requestAudioFocus
     * registered.
     */
    fun release() {
        player.release()
        val audioManager = Utils.getApp().getSystemService(Context.AUDIO_SERVICE) as AudioManager
        audioManager.abandonAudioFocus(AudioFocusListener)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()

    }

    interface OnVideoPrepared {
        fun onPrepared()
    }

    interface OnVideoStateListener {
        fun onRenderingStart(position: Int)
        fun onUserResume()
        fun onUserPause()
        fun onBufferingEnd(position: Int)
        fun onBufferingStart(position: Int)
    }

    fun removeAllVideoStateListener() {
        // Clears every listener, including any added by other callers.
        mOnVideoStateListeners.clear()
    }

    fun removeVideoStateListener(listener: OnVideoStateListener) {
        mOnVideoStateListeners.remove(listener)
    }

    fun setLoadCompleteListener(preparedListener: Runnable, coverImg: ImageView) {
        this.loadCompleteListener = preparedListener
    }

}
