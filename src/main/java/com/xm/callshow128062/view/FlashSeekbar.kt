/*
 * Forwards this SeekBar's progress changes to one page listener. User drags arrive through the
 * platform change listener installed at construction. setCurrentProgress assigns the progress and
 * then notifies the listener itself. Either way, each change produces exactly one callback.
 */
package com.xm.callshow128062.view

import android.content.Context
import android.util.AttributeSet
import android.widget.SeekBar

/**
 * A seek bar of flash steps. The listener hears user drags and every setCurrentProgress.
 */
class FlashSeekbar @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = android.R.attr.seekBarStyle
) : SeekBar(context, attrs, defStyleAttr) {

    /** Pages override the change under either name; both hear every change. */
    interface OnProgressChangedListener {
        /**
         * The default forwards to onProgressChanged, so a page that overrides only
         * onProgressChanged still hears every change.
         */
        fun onSeekBarProgressChanged(seekbar: FlashSeekbar?, progress: Int) = onProgressChanged(seekbar, progress)

        fun onProgressChanged(seekbar: FlashSeekbar?, progress: Int) {}
    }

    private var progressChangedListener: OnProgressChangedListener? = null

    init {
        setOnSeekBarChangeListener(object : OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                // Programmatic changes are skipped here because setCurrentProgress already
                // notifies; without this check each such change would arrive twice.
                if (fromUser) {
                    progressChangedListener?.onSeekBarProgressChanged(this@FlashSeekbar, progress)
                }
            }

            override fun onStartTrackingTouch(seekBar: SeekBar?) {
            }

            override fun onStopTrackingTouch(seekBar: SeekBar?) {
            }
        })
    }

    fun setOnProgressChangedListener(listener: OnProgressChangedListener?) {
        progressChangedListener = listener
    }

    fun setMaxProgress(maxProgress: Int) {
        max = maxProgress
    }

    fun setCurrentProgress(currentProgress: Int) {
        progress = currentProgress
        // Progress is read back after the assignment, so the listener gets the clamped value: with
        // max 10, setCurrentProgress(15) reports 10.
        progressChangedListener?.onSeekBarProgressChanged(this, progress)
    }
}
