/*
 * Exposes the current preview StateHolder through a singleton whose field is volatile, so a change
 * made on one thread is seen by readers on others. A StateHolder keeps an active flag that starts
 * true and logs every change to DebugLog.
 */
package unnamed

/**
 * Holds the state of the ringtone being played as a preview, if one is playing.
 */
class StateHolderManager private constructor() {

    @Volatile
    private var current: StateHolder? = null

    fun getCurrent(): StateHolder? = current

    /** A state that can be switched off when another one takes over. */
    class StateHolder {
        private var active = true

        fun setActive(active: Boolean) {
            this.active = active
            DebugLog.write("preview state active", active)
        }
    }

    companion object {
        private val INSTANCE = StateHolderManager()

        @JvmStatic
        fun getInstance(): StateHolderManager = INSTANCE
    }
}
