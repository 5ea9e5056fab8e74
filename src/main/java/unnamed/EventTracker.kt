/*
 * Writes numbered events straight to DebugLog, and queues timestamped state-refresh entries in a
 * list until flush drains them. Every access to that list is synchronized on the list itself, so
 * refreshState, flush and clear may run on different threads.
 */
package unnamed

/**
 * Numbered analytics events. Single events are written at once; the permission-fix screen
 * also keeps state entries that wait for [flush].
 */
class EventTracker private constructor() {

    private val pending = mutableListOf<String>()

    /** Notes that the permission states were checked again. */
    fun refreshState() {
        synchronized(pending) {
            pending.add("state refreshed at ${System.currentTimeMillis()}")
        }
    }

    /** Writes the waiting entries and empties the queue. */
    fun flush() {
        // The copy is taken and the list emptied under one lock, and the log is written outside
        // it, so slow logging never holds up refreshState.
        val entries = synchronized(pending) {
            pending.toList().also { pending.clear() }
        }
        entries.forEach { DebugLog.write("tracker", it) }
    }

    /** Drops the waiting entries. */
    fun clear() {
        synchronized(pending) { pending.clear() }
    }

    companion object {
        private val INSTANCE = EventTracker()

        @JvmStatic
        fun getInstance(): EventTracker = INSTANCE

        @JvmStatic
        fun track(eventId: Int, name: String?) = DebugLog.write("event $eventId", name)
    }
}
