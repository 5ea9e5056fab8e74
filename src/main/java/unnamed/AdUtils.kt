/*
 * Gathers static helpers used across screens. The ad, purchase and remote-config switches are
 * constants, except isCleanMode and the checks built on isAdEnabled. System checks query
 * ActivityManager and secure settings, and the size helpers convert dp to px by screen density.
 * Status bar helpers delegate to BarUtils, requests go to NetworkClient, and events go to
 * DebugLog.
 */
package unnamed

import android.app.Activity
import android.app.ActivityManager
import android.content.ComponentName
import android.content.Context
import android.content.res.Resources
import android.provider.Settings
import android.util.Log
import androidx.fragment.app.Fragment
import com.alibaba.fastjson.JSON
import com.blankj.utilcode.util.BarUtils
import com.blankj.utilcode.util.PermissionUtils
import com.blankj.utilcode.util.RomUtils
import com.blankj.utilcode.util.Utils
import com.obraren.tool.network.NetworkClient
import com.test.rommatch.R
import com.test.rommatch.util.ThemeProvider
import org.json.JSONObject

/**
 * Helpers the screens share: the ad and remote-config switches, sizes,
 * status bar, requests and small checks.
 */
object AdUtils {

    private const val TAG = "AdUtils"

    // ---- ad switches: ads are on; the ad SDK answers every load with no fill ----

    @JvmStatic
    fun isAdEnabled(): Boolean = true

    /**
     * Always false, because isAdEnabled is constant true.
     */
    @JvmStatic
    fun shouldHideAd(): Boolean = !isAdEnabled()

    /** Whether an ad campaign is running for this user; none is. */
    @JvmStatic
    fun isActive(): Boolean = false

    /**
     * Follows AdPolicy.isPureMode, which returns false.
     */
    @JvmStatic
    fun isCleanMode(): Boolean = AdPolicy.isPureMode()

    // ---- purchase and trial: no membership is ever granted here ----

    @JvmStatic
    fun isVip(): Boolean = false

    @JvmStatic
    fun isTrialActive(): Boolean = false

    // ---- remote-config switches: without a config the screens take their basic path ----

    @JvmStatic
    fun isSecondaryEntryEnabled(): Boolean = false

    @JvmStatic
    fun isSpecialPermissionEnabled(): Boolean = false

    @JvmStatic
    fun isFullPermissionMode(): Boolean = false

    @JvmStatic
    fun isHarmonyListEnabled(): Boolean = false

    @JvmStatic
    fun isNeedPermissionFlow(): Boolean = false

    @JvmStatic
    fun isPermissionRejected(): Boolean = false

    @JvmStatic
    fun isAutoJumpEnabled(): Boolean = false

    @JvmStatic
    fun isForceRequestMode(): Boolean = false

    @JvmStatic
    fun isDenyCooldownEnabled(): Boolean = false

    @JvmStatic
    fun isMiui(): Boolean = RomUtils.isXiaomi()

    /**
     * Delegates to ChannelUtils, using the application held by Utils.
     */
    @JvmStatic
    fun getChannel(): String = ChannelUtils.getChannel(Utils.getApp())

    // ---- system checks ----

    /** Whether the given activity class is the top activity of the app's task. */
    @Suppress("DEPRECATION")
    @JvmStatic
    fun checkState(context: Context, className: String): Boolean {
        val manager = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        // Since API 21, getRunningTasks returns only the caller's own tasks, so this sees only
        // this app's top activity. className must be fully qualified to match.
        val top = manager.getRunningTasks(1).firstOrNull()?.topActivity ?: return false
        return top.className == className
    }

    @JvmStatic
    fun isAccessibilityEnabled(context: Context, serviceClass: Class<*>): Boolean {
        // A null setting means no accessibility service is enabled.
        val enabled = Settings.Secure.getString(
            context.contentResolver,
            Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES
        ) ?: return false
        val component = ComponentName(context, serviceClass)
        // The setting is a colon-separated list of flattened component names like "pkg/.Svc".
        // Unflattening expands the short form, so the result compares equal to the full
        // ComponentName.
        return enabled.split(':').any { ComponentName.unflattenFromString(it) == component }
    }

    @Suppress("DEPRECATION")
    @JvmStatic
    fun isServiceRunning(context: Context, className: String?): Boolean {
        val manager = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        // From API 26 only the app's own services are returned. A null className matches nothing,
        // giving false.
        return manager.getRunningServices(Int.MAX_VALUE).any { it.service.className == className }
    }

    /** The fragment's activity while it is still alive, else null. */
    @JvmStatic
    fun getAliveActivity(fragment: Fragment): Activity? =
        fragment.activity?.takeIf { fragment.isAdded && !it.isFinishing && !it.isDestroyed }

    /**
     * What a permission callback does when a permission is denied for good: opens the app's
     * settings page, where it can still be granted.
     */
    @JvmStatic
    fun onForceDenied(callback: Any?) {
        PermissionUtils.launchAppDetailsSettings()
    }

    @JvmStatic
    fun handleForceDenied(callback: Any?) = onForceDenied(callback)

    // ---- guide styles ----

    @JvmStatic
    fun getThemeColor(style: Int): Int = ColorUtil.parseColor(ThemeProvider.getInstance().getThemeColor())

    @JvmStatic
    fun getFingerIcon(style: Int): Int = R.drawable.ic_guide_finger

    // ---- sizes ----

    @JvmStatic
    fun dp2px(context: Context, dp: Int): Int = dpToPx(context, dp)

    /**
     * Adds 0.5 before truncating, which rounds to the nearest pixel: 3 dp at density 2.5 gives 7.5
     * + 0.5, truncated to 8.
     */
    @JvmStatic
    fun dpToPx(context: Context, dp: Int): Int =
        (dp * context.resources.displayMetrics.density + 0.5f).toInt()

    /**
     * Uses the system display metrics instead of a context and returns an unrounded Float: 3 dp at
     * density 2.5 gives 7.5.
     */
    @JvmStatic
    fun dpToPx(dp: Int): Float = dpToPxF(dp.toFloat())

    @JvmStatic
    fun dpToPxF(dp: Float): Float = dp * Resources.getSystem().displayMetrics.density

    /**
     * Integer division truncates, so 1999 ms gives 1.
     */
    @JvmStatic
    fun toSeconds(millis: Long): Long = millis / 1000

    // ---- status bar ----

    @JvmStatic
    fun setStatusBarMode(activity: Activity, darkMode: Boolean) {
        // setStatusBarLightMode(true) gives dark status bar icons, so darkMode true means dark
        // icons.
        BarUtils.setStatusBarLightMode(activity, darkMode)
    }

    @JvmStatic
    fun setStatusBarTranslucent(activity: Activity, translucent: Boolean) {
        if (translucent) {
            BarUtils.transparentStatusBar(activity)
        }
    }

    /** Transparent status bar with dark ([darkIcons] true) or light icons. */
    @JvmStatic
    fun setup(activity: Activity, darkIcons: Boolean) {
        BarUtils.transparentStatusBar(activity)
        BarUtils.setStatusBarLightMode(activity, darkIcons)
    }

    // ---- requests ----

    /** A POST request to [url] carrying [params]; run it with execute(callback). */
    @JvmStatic
    fun createRequest(url: String, params: Map<String, Any?>) =
        NetworkClient.post(url).apply {
            // Each entry is added in the map's iteration order, with null values passed on as they
            // are.
            params.forEach { (key, value) -> addParam(key, value) }
        }

    /** The bean's properties as request parameters. */
    @Suppress("UNCHECKED_CAST")
    @JvmStatic
    fun toParamMap(data: Any): Map<String, Any?> = JSON.toJSON(data) as Map<String, Any?>

    // ---- logging ----

    @JvmStatic
    fun log(tag: String, message: String) {
        // The message is logged under this object's tag, with the caller's tag as its first word:
        // log("Main", "start") writes "Main start".
        Log.d(TAG, "$tag $message")
    }

    /**
     * Both overloads write a "track" event to DebugLog; null content is dropped from the line.
     */
    @JvmStatic
    fun trackEvent(event: String, element: String, value: String) =
        DebugLog.write("track", event, element, value)

    @JvmStatic
    fun trackEvent(event: String, type: Int, content: String?) =
        DebugLog.write("track", event, type, content)

    @JvmStatic
    fun reportEvent(event: String, params: JSONObject) = DebugLog.write("report", event, params)
}
