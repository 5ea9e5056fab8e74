/*
 * Gives the base flash seek bar this screen's layout and the progress and thumb views inside it.
 */
package com.xm.callshow128062.zhixiao

import android.content.Context
import android.util.AttributeSet
import android.view.View

import com.xm.callshow128062.R
import com.xm.callshow128062.fakepage.BaseFakeFlashSeekbar

class ZhiXiaoFlashSeekbar @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : BaseFakeFlashSeekbar(context, attrs) {

    override fun getLayoutId(): Int {
        return R.layout.zhixiao_layout_flash_seekbar
    }

    override fun getProgressView(): View {
        // Both views are looked up by id on each call and are not stored here.
        return findViewById(R.id.progress)
    }

    override fun getThumbView(): View {
        return findViewById(R.id.thumb)
    }
}
