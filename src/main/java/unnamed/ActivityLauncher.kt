/*
 * Builds an explicit intent with the pairs packed into a Bundle, for example launch(ctx,
 * X::class.java, "id" to 5).
 */
package unnamed

import android.app.Activity
import android.content.Context
import android.content.Intent
import androidx.core.os.bundleOf

/**
 * Starts an activity with extras given as key-value pairs.
 */
object ActivityLauncher {

    @JvmStatic
    fun launch(context: Context, target: Class<out Activity>, vararg extras: Pair<String, Any?>) {
        val intent = Intent(context, target).putExtras(bundleOf(*extras))
        // Starting an activity from a non-activity context needs FLAG_ACTIVITY_NEW_TASK, or the
        // platform may reject the start.
        if (context !is Activity) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        }
        context.startActivity(intent)
    }
}
