/*
 * A frame layout that inflates the subclass layout in init and acts as a horizontal seek bar.
 * Touches map the x position to an integer progress from 0 to maxProgress. updateViews then moves
 * the thumb with translationX and stretches the progress view to the thumb's centre. Listeners get
 * onSeekStart on touch down and onSeekProgress only when the rounded value changes. init calls the
 * abstract getLayoutId during construction, so a subclass must return a constant there, since its
 * own properties are not yet initialised.
 */
package com.xm.callshow128062.fakepage

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout

/**
 * A seek bar drawn by the subclass's layout: the progress view grows from the left up to the thumb.
 */
abstract class BaseFakeFlashSeekbar @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : FrameLayout(context, attrs) {

    interface OnSeekListener {
        fun onSeekStart()
        fun onSeekProgress(seekbar: BaseFakeFlashSeekbar?, progress: Int)
    }

    private var seekListener: OnSeekListener? = null
    /**
     * Defaults to 100.
     */
    private var maxProgress = 100

    /**
     * Changed only by clamping in the setters or by a touch.
     */
    var progress = 0
        private set

    init {
        LayoutInflater.from(context).inflate(getLayoutId(), this, true)
    }

    abstract fun getLayoutId(): Int

    abstract fun getProgressView(): View

    abstract fun getThumbView(): View

    fun setOnSeekListener(listener: OnSeekListener?) {
        seekListener = listener
    }

    fun setMaxProgress(maxProgress: Int) {
        this.maxProgress = maxProgress
        // For example, progress 80 becomes 50 when the maximum drops to 50.
        progress = progress.coerceIn(0, maxProgress)
        updateViews()
    }

    fun setDefaultProgress(defaultProgress: Int) {
        progress = defaultProgress.coerceIn(0, maxProgress)
        updateViews()
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean {
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                // Stops a scrolling parent from taking over the drag until up or cancel releases
                // it.
                parent?.requestDisallowInterceptTouchEvent(true)
                seekListener?.onSeekStart()
                seekTo(event.x)
            }
            MotionEvent.ACTION_MOVE -> seekTo(event.x)
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> parent?.requestDisallowInterceptTouchEvent(false)
        }
        // Always consumes the event, so the following move and up events arrive here.
        return true
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        // Posted so the children are laid out and the thumb width is known when the views are
        // positioned.
        post { updateViews() }
    }

    private fun seekTo(x: Float) {
        val thumbWidth = getThumbView().width
        // At least 1, so a thumb as wide as the bar does not divide by zero.
        val track = (width - thumbWidth).coerceAtLeast(1)
        // Example: width 300 and thumb 40 give a track of 260. A touch at x 150 gives (150 − 20) /
        // 260 = 0.5, which is progress 50 of 100.
        val fraction = ((x - thumbWidth / 2f) / track).coerceIn(0f, 1f)
        val newProgress = Math.round(fraction * maxProgress)
        if (newProgress != progress) {
            progress = newProgress
            updateViews()
            seekListener?.onSeekProgress(this, progress)
        }
    }

    private fun updateViews() {
        // Before layout nothing is positioned; onSizeChanged runs this again once there is a
        // width.
        if (width == 0) {
            return
        }
        val thumb = getThumbView()
        // A maximum of 0 or less pins the thumb at the left.
        val fraction = if (maxProgress > 0) progress.toFloat() / maxProgress else 0f
        val thumbLeft = (width - thumb.width) * fraction
        // translationX is measured from the thumb's laid-out left, so subtracting that left puts
        // the thumb's left edge at thumbLeft whatever gravity or margin it has.
        thumb.translationX = thumbLeft - thumb.left
        val progressView = getProgressView()
        val params = progressView.layoutParams
        // Example: progress 50 of 100, width 300 and thumb 40 give thumbLeft 130 and a progress
        // width of 150, which is the thumb's centre.
        params.width = (thumbLeft + thumb.width / 2f).toInt()
        progressView.layoutParams = params
    }
}
