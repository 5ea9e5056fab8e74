package com.quavafen.stepaward.base.utils

import java.util.Calendar

object TimeUtils {

    /**
     * The time in millis of today at the given hour, on the hour.
     */
    @JvmStatic
    fun getTodayHourMillis(hour: Int): Long {
        val calendar = Calendar.getInstance()
        calendar.set(Calendar.HOUR_OF_DAY, hour)
        calendar.set(Calendar.MINUTE, 0)
        calendar.set(Calendar.SECOND, 0)
        calendar.set(Calendar.MILLISECOND, 0)
        return calendar.timeInMillis
    }
}
