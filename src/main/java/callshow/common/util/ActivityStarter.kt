/*
 * Starts an activity from any context and reports false instead of throwing when no activity
 * handles the intent.
 */
package callshow.common.util

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent

/**
 * Starts activities from any context.
 */
object ActivityStarter {

    /** Starts [intent]; a new task when [context] is no activity. False if nothing handles it. */
    @JvmStatic
    fun startActivity(context: Context, intent: Intent): Boolean {
        if (context !is Activity) {
            // Starting from a non-activity context needs NEW_TASK; the flag is added to the
            // caller's own intent.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        }
        return try {
            context.startActivity(intent)
            true
        } catch (e: ActivityNotFoundException) {
            false
        }
    }
}
