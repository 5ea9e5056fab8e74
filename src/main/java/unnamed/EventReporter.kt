/*
 * Writes a named event and its value to DebugLog under the tag "report".
 */
package unnamed

/**
 * Analytics events of the theme pages, written to the log.
 */
object EventReporter {

    @JvmStatic
    fun report(event: String?, value: String?) = DebugLog.write("report", event, value)
}
