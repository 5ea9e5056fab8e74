/*
 * Stores the call show's flags and marks in SPUtils' default preference store, and every read or
 * write goes straight to that store. Per-item values join a prefix with a caller-given key, so the
 * same key under different prefixes is stored independently; fixed keys hold single flags. Reads
 * fall back to defaults when nothing was saved: true for the main switch, false for the other
 * flags, and 0 for the tip time.
 */
package com.quavafen.callmodule.util

import com.blankj.utilcode.util.SPUtils

/**
 * Stored switches and marks of the call show: whether it is on, granted items, shown guides, set themes.
 */
object CapabilityUtil {

    private const val KEY_ENABLED = "call_show_enabled"
    /**
     * Per-tag switches from setEnabled(tag, …) live under this prefix, apart from KEY_ENABLED; for
     * example, tag "x" is stored as call_show_enabled_x.
     */
    private const val PREFIX_ENABLED = "call_show_enabled_"
    private const val PREFIX_GRANTED = "granted_"
    private const val PREFIX_CAPABILITY = "capability_"
    private const val PREFIX_TIME = "time_"
    private const val PREFIX_THEME_TITLE = "set_theme_title_"
    private const val PREFIX_VIDEO_THEME = "video_theme_"
    private const val KEY_PROCESS_REPORTED = "call_show_process_reported"
    private const val KEY_WALLPAPER_HANDLED = "wallpaper_handled"
    private const val KEY_SWIPE_GUIDE = "swipe_guide_shown"
    private const val KEY_PREVIEW_GUIDE = "preview_guide_shown"
    /**
     * lastTipTime reads 0 when this key was never written.
     */
    private const val KEY_LAST_TIP_TIME = "last_tip_time"

    /**
     * Fetched on each access rather than held, so every call goes through SPUtils' default
     * instance.
     */
    private val sp: SPUtils
        get() = SPUtils.getInstance()

    /** Whether the call show is shown on incoming calls. */
    @JvmStatic
    fun isEnabled(): Boolean = sp.getBoolean(KEY_ENABLED, true)

    /**
     * Writes the main switch read by isEnabled; because that switch defaults to on, a fresh store
     * counts as enabled until false is written here.
     */
    @JvmStatic
    fun setEnabled(enabled: Boolean) = sp.put(KEY_ENABLED, enabled)

    /** The switch of one part of the app, named by [tag]. */
    @JvmStatic
    fun setEnabled(tag: String, enabled: Boolean) = sp.put(PREFIX_ENABLED + tag, enabled)

    /**
     * Stored as granted_ plus key; for example, key "phone" becomes granted_phone, kept separate
     * from capability_phone.
     */
    @JvmStatic
    fun isGranted(key: String): Boolean = sp.getBoolean(PREFIX_GRANTED + key, false)

    @JvmStatic
    fun saveGranted(key: String, granted: Boolean) = sp.put(PREFIX_GRANTED + key, granted)

    @JvmStatic
    fun hasCapability(key: String): Boolean = sp.getBoolean(PREFIX_CAPABILITY + key, false)

    @JvmStatic
    fun setCapability(key: String, value: Boolean) = sp.put(PREFIX_CAPABILITY + key, value)

    /**
     * Stores the value as given; its unit is whatever the caller uses.
     */
    @JvmStatic
    fun saveTime(key: String, time: Long) = sp.put(PREFIX_TIME + key, time)

    /**
     * The theme-title and video-theme prefixes keep the two title records apart even under the
     * same key.
     */
    @JvmStatic
    fun saveSetThemeTitle(key: String, title: String) = sp.put(PREFIX_THEME_TITLE + key, title)

    @JvmStatic
    fun setVideoTheme(key: String, title: String) = sp.put(PREFIX_VIDEO_THEME + key, title)

    @JvmStatic
    fun isCallShowProcessReported(): Boolean = sp.getBoolean(KEY_PROCESS_REPORTED, false)

    @JvmStatic
    fun setCallShowProcessReported(reported: Boolean) = sp.put(KEY_PROCESS_REPORTED, reported)

    @JvmStatic
    fun setWallpaperHandled(handled: Boolean) = sp.put(KEY_WALLPAPER_HANDLED, handled)

    @JvmStatic
    fun isSwipeGuideShown(): Boolean = sp.getBoolean(KEY_SWIPE_GUIDE, false)

    @JvmStatic
    fun setSwipeGuideShown(shown: Boolean) = sp.put(KEY_SWIPE_GUIDE, shown)

    @JvmStatic
    fun isPreviewGuideShown(): Boolean = sp.getBoolean(KEY_PREVIEW_GUIDE, false)

    @JvmStatic
    fun setPreviewGuideShown(shown: Boolean) = sp.put(KEY_PREVIEW_GUIDE, shown)

    /** When the default-dialer tip was last shown. */
    var lastTipTime: Long
        get() = sp.getLong(KEY_LAST_TIP_TIME, 0L)
        set(value) = sp.put(KEY_LAST_TIP_TIME, value)
}
