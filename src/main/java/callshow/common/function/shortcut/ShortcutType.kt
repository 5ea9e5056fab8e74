/*
 * Every way into the app, with each constant's ordinal as its reported value.
 */
package callshow.common.function.shortcut

/**
 * Where the app was entered from. The launch page reports a click by the ordinal, so the order
 * is fixed.
 */
enum class ShortcutType {
    /** 0: launcher shortcut to the fix tool. */
    SHORTCUT_FIX_TOOL,

    /** 1: launcher shortcut to the daily songs. */
    SHORTCUT_DAILY_SONG,

    /** 2: a tap on the live wallpaper's desktop. */
    WALLPAPER_DYNAMIC,

    /** 3-6: home-screen widgets. */
    WIDGET_CALL,
    /**
     * Together with WIDGET_CALL these are ordinals 3 to 6, one per widget.
     */
    WIDGET_1X1,
    WIDGET_FUNCTION,
    WIDGET_CASH,

    /** 7: the resident notification. */
    NOTIFICATION_RESIDENT,

    /** 8-9: local and in-app push notifications. */
    NOTIFICATION_LOCAL_PUSH,
    /**
     * NOTIFICATION_LOCAL_PUSH is 8 and this one 9.
     */
    NOTIFICATION_INSIDE_PUSH,

    /** 10: the push shown after a call. */
    CALL_PUSH,

    /** 11: a tap on the static wallpaper's desktop. */
    WALLPAPER_STATIC,

    /** 12: the flash-light entry. */
    FLASH_LIGHT,

    /** 13: the pinned desktop shortcut. */
    DESKTOP_SHORTCUT
}
