/*
 * Shared page helpers, each a thin wrapper: visibility through show and hide with aliases and View
 * extensions, routing through ARouter, event tracking through MessageUtil, and a check of the
 * app's notification permission.
 */
package callshow.common.function.permission.notification

import android.content.Context
import android.view.View
import androidx.core.app.NotificationManagerCompat
import androidx.core.os.bundleOf
import callshow.common.util.MessageUtil
import com.alibaba.android.arouter.launcher.ARouter

/**
 * Small helpers the pages share: view visibility, page routing, event tracking and the
 * notification switch.
 */
object ViewVisibilityHelper {

    fun show(view: View) {
        view.visibility = View.VISIBLE
    }

    fun hide(view: View) {
        // GONE also gives up the view's layout space.
        view.visibility = View.GONE
    }

    /**
     * showView, hideView and trackEvent are aliases for the calls they wrap.
     */
    fun showView(view: View) = show(view)

    fun hideView(view: View) = hide(view)

    /** Opens the page at ARouter [path] with [extras] as its arguments. */
    fun navigate(path: String, vararg extras: Pair<String, Any?>) {
        // bundleOf accepts only Bundle-compatible values and throws IllegalArgumentException for
        // other types.
        ARouter.getInstance().build(path).with(bundleOf(*extras)).navigation()
    }

    /** Reports [event] with [properties]. */
    fun track(event: String, vararg properties: Pair<String, Any?>) {
        // mapOf keeps the last value of a repeated key.
        MessageUtil.track(event, mapOf(*properties))
    }

    fun trackEvent(event: String, vararg properties: Pair<String, Any?>) = track(event, *properties)

    /** Reports how the app was entered: the entry [event], the [date] and the entry's [sourceId]. */
    fun trackEnter(event: String, date: String, sourceId: String) {
        track(event, "date" to date, "source_id" to sourceId)
    }

    fun isNotificationEnabled(context: Context): Boolean {
        return NotificationManagerCompat.from(context).areNotificationsEnabled()
    }
}

/**
 * The extensions route through the helper, so show and visible, and hide and gone, do the same.
 */
fun View.show() = ViewVisibilityHelper.show(this)

fun View.visible() = ViewVisibilityHelper.show(this)

fun View.hide() = ViewVisibilityHelper.hide(this)

fun View.gone() = ViewVisibilityHelper.hide(this)
