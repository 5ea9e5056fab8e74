package callshow.common.util

import android.content.Context
import android.content.Intent

/**
 * Starts activities; the same as [ActivityStarter].
 */
object IntentLauncher {

    fun startActivity(context: Context, intent: Intent): Boolean = ActivityStarter.startActivity(context, intent)

    fun start(context: Context, intent: Intent): Boolean = ActivityStarter.startActivity(context, intent)
}
