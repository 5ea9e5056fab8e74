package unnamed

/**
 * Numbered analytics events under another name; see [EventTracker.track].
 */
object SensorReportUtil {

    @JvmStatic
    fun track(eventId: Int, name: String?) = EventTracker.track(eventId, name)
}
