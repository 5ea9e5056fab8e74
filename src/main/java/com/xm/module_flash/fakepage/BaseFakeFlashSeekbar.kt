package com.xm.module_flash.fakepage

import android.content.Context
import android.util.AttributeSet
import android.widget.SeekBar

/**
 * A seek bar of flash steps. The listener hears user drags and every setCurrentProgress.
 */
open class BaseFakeFlashSeekbar @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = android.R.attr.seekBarStyle
) : SeekBar(context, attrs, defStyleAttr) {

    interface OnProgressChangeListener {
        fun onProgressChanged(seekbar: BaseFakeFlashSeekbar?, progress: Int)
    }

    private var progressChangeListener: OnProgressChangeListener? = null

    init {
        setOnSeekBarChangeListener(object : OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                if (fromUser) {
                    progressChangeListener?.onProgressChanged(this@BaseFakeFlashSeekbar, progress)
                }
            }

            override fun onStartTrackingTouch(seekBar: SeekBar?) {
            }

            override fun onStopTrackingTouch(seekBar: SeekBar?) {
            }
        })
    }

    fun setOnProgressChangeListener(listener: OnProgressChangeListener?) {
        progressChangeListener = listener
    }

    fun setMaxProgress(maxProgress: Int) {
        max = maxProgress
    }

    fun setCurrentProgress(currentProgress: Int) {
        progress = currentProgress
        progressChangeListener?.onProgressChanged(this, progress)
    }
}
