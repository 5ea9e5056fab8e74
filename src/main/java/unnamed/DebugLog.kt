/*
 * Turns every named event function into one debug log line through write, which prefixes the event
 * kind and joins the given parts. Each function only chooses a kind label and passes its arguments
 * in order. Optional arguments left null therefore simply disappear from the line.
 */
package unnamed

import android.util.Log

/**
 * Analytics and debug events of the app. This build has no analytics backend, so every event
 * is written to the log.
 */
object DebugLog {

    private const val TAG = "DebugLog"

    /** Writes one event line: its kind and the non-null parts. */
    internal fun write(kind: String, vararg parts: Any?) {
        // Nulls are dropped before joining: write("click", "btn", null, "home") logs "click: btn |
        // home", and with every part null only "click: " remains.
        Log.d(TAG, parts.filterNotNull().joinToString(prefix = "$kind: ", separator = " | "))
    }

    fun log(event: String?, tag: String? = null, extra: String? = null, type: String? = null) =
        write("log", event, tag, extra, type)

    fun record(event: String?, value: String?, action: String? = null) =
        write("record", event, value, action)

    fun logScreen(page: String?) = write("screen", page)

    fun logEvent(event: String?, value: String?, action: String?, source: String? = null) =
        write("event", event, value, action, source)

    fun logStep(step: String?) = write("step", step)

    fun logShow(page: String?, from: String? = null) = write("show", page, from)

    fun logClick(element: String?, page: String?, count: String? = null, from: String? = null) =
        write("click", element, page, count, from)

    fun logSuccess(event: String?, title: String?, action: String?, source: String?) =
        write("success", event, title, action, source)

    fun loadSilentAd(position: String?, count: String? = null) = write("silent ad", position, count)

    fun trackEvent(
        name: String?,
        value: String? = null,
        event: String? = null,
        source: String? = null,
        previousThemeTitle: String? = null
    ) = write("track", name, value, event, source, previousThemeTitle)

    fun trackPageShow(page: String?) = write("page show", page)

    fun trackSongClick(songName: String?, element: String?, page: String?) =
        write("song click", songName, element, page)

    fun trackSetShow(event: String?, title: String?, result: String?, source: String?) =
        write("set show", event, title, result, source)

    /**
     * Shares the "click" kind with logClick, so their lines can be told apart only by their parts.
     */
    fun trackClick(element: String?, page: String?) = write("click", element, page)

    /**
     * Numbers are written in their default text form, for example "stay: home | 1500 | 3".
     */
    fun trackStay(page: String?, stayTime: Long, watchCount: Int) = write("stay", page, stayTime, watchCount)

    fun logForSubjectDetailFixPosition(event: String?, categoryName: String?, action: String?) =
        write("subject detail", event, categoryName, action)
}
