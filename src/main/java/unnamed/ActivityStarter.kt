package unnamed

import android.app.Activity
import android.content.Context

/**
 * Activity start under another name; see [ActivityLauncher.launch].
 */
object ActivityStarter {

    @JvmStatic
    fun start(context: Context, target: Class<out Activity>, vararg extras: Pair<String, Any?>) =
        ActivityLauncher.launch(context, target, *extras)
}
