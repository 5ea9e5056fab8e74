/*
 * Each getTimes call reads the stored count, adds one, stores the result and returns it, so a
 * fresh store gives 1, then 2, and so on.
 */
package com.quavafen.callmodule.util

import com.blankj.utilcode.util.SPUtils

/**
 * Counts the uses of the theme detail page: each call counts one and returns the total.
 */
object UsageCounter {

    private const val KEY_TIMES = "theme_detail_times"

    @JvmStatic
    fun getTimes(): Int {
        val times = SPUtils.getInstance().getInt(KEY_TIMES, 0) + 1
        SPUtils.getInstance().put(KEY_TIMES, times)
        return times
    }
}
