/*
 * Reports the control group for every experiment, with the answer always delivered later on the
 * main thread.
 */
package callshow.common.function.ab

import android.os.Handler
import android.os.Looper

/**
 * A/B experiments. There is no experiment server, so every experiment answers with the plain
 * (control) group.
 */
object CommonABTestManager {

    /** Group every experiment is in. */
    const val GROUP_DEFAULT = "A"

    /**
     * Bound to the main looper, so the callbacks run on the UI thread whichever thread asks.
     */
    private val mainHandler = Handler(Looper.getMainLooper())

    /** Activates the experiments of this launch; with no server there is nothing to activate. */
    fun activities() {
    }

    /** Requests the group of experiment [abId]; [callback] gets (abId, group) on the main thread. */
    fun requestConfig(abId: Int, callback: (Int, String?) -> Unit) {
        // The callback is posted, never run inside this call, even on the main thread.
        mainHandler.post { callback(abId, GROUP_DEFAULT) }
    }

    /** The group of experiment [abId], delivered like [requestConfig]. */
    fun getABResult(abId: Int, callback: (Int, String?) -> Unit) {
        requestConfig(abId, callback)
    }
}
