/*
 * Date helpers for calendar screens. The text forms always use the Chinese locale, so the weekday
 * comes out in Chinese whatever the device language is.
 */
package callshow.common.util.ext

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

/** Millis of 00:00 on the day of [calendar]. */
fun startOfDay(calendar: Calendar): Long = CalendarUtils.dayStartMillis(calendar)

/** The day as "yyyy-MM-dd". */
fun Calendar.toDateString(): String = SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(time)

/** The weekday of [calendar], as shown under the date ("星期一"). */
fun formatCalendarText(calendar: Calendar): String = SimpleDateFormat("EEEE", Locale.CHINA).format(calendar.time)

object CalendarUtils {

    fun dayStartMillis(calendar: Calendar): Long {
        // Works on a clone so the caller's calendar keeps its time; 14:35:20.123 becomes
        // 00:00:00.000 of the same day, in the calendar's own time zone.
        val day = calendar.clone() as Calendar
        day.set(Calendar.HOUR_OF_DAY, 0)
        day.set(Calendar.MINUTE, 0)
        day.set(Calendar.SECOND, 0)
        day.set(Calendar.MILLISECOND, 0)
        return day.timeInMillis
    }
}
