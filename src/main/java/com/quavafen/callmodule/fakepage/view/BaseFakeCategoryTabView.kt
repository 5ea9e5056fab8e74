/*
 * Abstract TabLayout base for fake-page category tabs: subclasses give a layout id, and a
 * tab-selection listener is kept for them to use.
 */
package com.quavafen.callmodule.fakepage.view

import android.content.Context
import android.util.AttributeSet

import com.google.android.material.tabs.TabLayout

//假页面分类view
abstract class BaseFakeCategoryTabView @JvmOverloads constructor(
    mContext: Context, attrs: AttributeSet? = null
) : TabLayout(mContext, attrs) {
    /**
     * Only stored here; this class never registers it with TabLayout.
     */
    protected var mOnTabSelectedListener: OnTabSelectedListener? = null

    abstract fun getLayoutId(): Int

    fun setOnTabSelectListener(tabSelectedListener: OnTabSelectedListener) {
        this.mOnTabSelectedListener = tabSelectedListener
    }
}
