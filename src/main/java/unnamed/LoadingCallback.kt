/*
 * Listens to a splash screen's start-up load, and its default bind reports the load as not
 * finished in time.
 */
package unnamed

import android.app.Activity
import android.os.Handler
import android.os.Looper

/**
 * Hears the start-up loading of a splash screen.
 */
interface LoadingCallback {

    /** Loading ended; [result] tells whether it finished in time. */
    fun onResult(result: Boolean)

    fun onTimeout()

    /**
     * Starts the loading for [activity]. Nothing is loaded before the start here, so the
     * result comes right after the activity's current step, as not finished in time: the
     * splash takes its own timed path.
     */
    fun bind(activity: Activity) {
        // Posting defers the result until the current main-thread work is done, and the check
        // skips it for an activity that is already finishing or destroyed.
        Handler(Looper.getMainLooper()).post {
            if (!activity.isFinishing && !activity.isDestroyed) {
                onResult(false)
            }
        }
    }
}
