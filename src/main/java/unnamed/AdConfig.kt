package unnamed

/**
 * Ad switch read under another name; see [AdUtils.isAdEnabled].
 */
object AdConfig {

    @JvmStatic
    fun isAdEnabled(): Boolean = AdUtils.isAdEnabled()
}
