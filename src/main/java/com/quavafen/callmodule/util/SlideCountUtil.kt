/*
 * Reads and writes one stored integer in SPUtils' default store, 0 when never saved; callers
 * decide when and how to change it.
 */
package com.quavafen.callmodule.util

import com.blankj.utilcode.util.SPUtils

/**
 * How many themes the user has swiped through on the theme show page.
 */
object SlideCountUtil {

    private const val KEY_SLIDE_COUNT = "theme_slide_count"

    @JvmStatic
    fun getSlideCount(): Int = SPUtils.getInstance().getInt(KEY_SLIDE_COUNT, 0)

    @JvmStatic
    fun setSlideCount(count: Int) = SPUtils.getInstance().put(KEY_SLIDE_COUNT, count)
}
