/*
 * Eager singleton exposing the current SendEvent. setFlag records whether a report is finished and
 * logs each change to DebugLog.
 */
package unnamed

/**
 * Holds the report of the call show being set, if one is open.
 */
class CallShowSendEventUtils private constructor() {

    @Volatile
    private var currentEvent: SendEvent? = null

    fun getCurrentEvent(): SendEvent? = currentEvent

    /** One report; its flag marks it as finished. */
    class SendEvent {
        /**
         * Stays false until setFlag is called.
         */
        private var finished = false

        fun setFlag(flag: Boolean) {
            finished = flag
            DebugLog.write("set call show report finished", finished)
        }
    }

    companion object {
        private val INSTANCE = CallShowSendEventUtils()

        @JvmStatic
        fun getInstance(): CallShowSendEventUtils = INSTANCE
    }
}
