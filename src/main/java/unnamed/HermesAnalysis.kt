/*
 * Writes events, with or without a value, to DebugLog under the tag "hermes".
 */
package unnamed

/**
 * Analytics events of the set-theme dialogs, written to the log.
 */
object HermesAnalysis {

    @JvmStatic
    fun logEvent(event: String?) = DebugLog.write("hermes", event)

    @JvmStatic
    fun log(event: String?, value: String?) = DebugLog.write("hermes", event, value)
}
