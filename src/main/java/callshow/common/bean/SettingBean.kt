/*
 * Data for one settings row: SettingAdapter draws it by type, and SettingViewModel reacts to a tap
 * by action.
 */
package callshow.common.bean

/**
 * One row of a settings list.
 * @param type how the row looks: [TYPE_TEXT], [TYPE_ARROW] or [TYPE_SWITCH]
 * @param action what a tap on the row (or its switch) does, one of the ACTION_ constants
 * @param value text at the right end of the row (version, cache size)
 * @param route ARouter path opened by [ACTION_ROUTE]
 */
data class SettingBean(
    val type: Int,
    val title: String,
    val action: Int = ACTION_NONE,
    val value: String = "",
    val checked: Boolean = false,
    val route: String = ""
) {
    companion object {
        /**
         * SettingAdapter shows the arrow only for TYPE_ARROW and the switch only for TYPE_SWITCH;
         * TYPE_TEXT shows neither.
         */
        const val TYPE_TEXT = 0
        const val TYPE_ARROW = 1
        const val TYPE_SWITCH = 2

        /**
         * SettingViewModel.onItemSelected has no branch for ACTION_NONE, so such rows do nothing
         * on a tap.
         */
        const val ACTION_NONE = 0
        const val ACTION_ROUTE = 1
        const val ACTION_CLEAR_CACHE = 2
        const val ACTION_NOTIFICATION = 3
        const val ACTION_RESIDENT_NOTIFICATION = 4
    }
}
