/*
 * Sends analytics events through the SensorsData SDK and attaches every stored Boolean flag to
 * each event. Flags live in an in-memory map and in a private preferences file. init copies the
 * file into the map, so flags saved in an earlier run go out with events only after init has run.
 * The post, send, showMessage and report variants all lead to track, which builds one JSONObject
 * per event.
 */
package callshow.common.util

import android.content.Context
import com.blankj.utilcode.util.Utils
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI
import org.json.JSONObject

/**
 * Reports events to analytics. Flags set with [putBoolean]/[setFlag] are stored and sent with
 * every later event.
 */
object MessageUtil {

    /** Category of the events reported from list items. */
    const val category = "category"

    private const val PREFS_NAME = "message_util"

    private val flags = mutableMapOf<String, Boolean>()

    /**
     * Created on first use, so Utils must already have the application by the time a flag is read
     * or written.
     */
    private val prefs by lazy { Utils.getApp().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE) }

    /** Loads the stored flags. */
    fun init() {
        for ((key, value) in prefs.all) {
            // Entries in the file that are not Booleans are skipped.
            if (value is Boolean) flags[key] = value
        }
    }

    fun putBoolean(key: String, value: Boolean) {
        flags[key] = value
        // The map is updated at once, so the very next event carries the flag even before apply
        // has finished writing it.
        prefs.edit().putBoolean(key, value).apply()
    }

    @JvmStatic
    fun setFlag(key: String, value: Boolean) = putBoolean(key, value)

    fun post(event: String) = report(event)

    fun send(event: String) = report(event)

    fun showMessage(event: String) = report(event)

    fun report(event: String) {
        track(event, emptyMap())
    }

    /** Reports [event] of [category] with its [label], two extra values and the item [position]. */
    fun report(category: String, event: String, label: String?, extra1: String?, extra2: String?, position: Int) {
        track(
            event,
            mapOf(
                "category" to category,
                "label" to label,
                "extra1" to extra1,
                "extra2" to extra2,
                "position" to position
            )
        )
    }

    internal fun track(event: String, properties: Map<String, Any?>) {
        val json = JSONObject()
        // Flags go in first, so an event property with the same key replaces the flag's value.
        for ((key, value) in flags) json.put(key, value)
        for ((key, value) in properties) {
            // Null properties are left out: with flag vip=true, report("list", "click", null, "a",
            // null, 2) sends {vip:true, category:"list", extra1:"a", position:2}.
            if (value != null) json.put(key, value)
        }
        SensorsDataAPI.sharedInstance().track(event, json)
    }
}
