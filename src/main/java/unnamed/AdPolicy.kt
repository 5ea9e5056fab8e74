/*
 * Answers fixed policy switches. The ad-blocking ones are the negation of AdUtils.isAdEnabled; the
 * mode, list and policy switches are constant.
 */
package unnamed

/**
 * Ad and review-mode switches. Ads are on (the ad SDK answers every load with no fill), so
 * the ad-blocking switches answer false. The app has no review
 * ("audit", restricted, pure) mode here, so those switches answer false and the full theme
 * list endpoint is used.
 */
object AdPolicy {

    /**
     * AdUtils.isAdEnabled always returns true, so this returns false, and so does every switch
     * built on it.
     */
    private fun adsOff(): Boolean = !AdUtils.isAdEnabled()

    /** Hot (config-driven) start; the plain start goes straight on. */
    @JvmStatic
    fun isHot(): Boolean = false

    @JvmStatic
    fun isLimited(): Boolean = false

    @JvmStatic
    fun isLaunchAdDisabled(): Boolean = adsOff()

    @JvmStatic
    fun isAdDisabled(): Boolean = adsOff()

    @JvmStatic
    fun isAdBlocked(): Boolean = adsOff()

    @JvmStatic
    fun isBlocked(): Boolean = adsOff()

    @JvmStatic
    fun isAdClosed(): Boolean = adsOff()

    /**
     * Direct form of the same switch: true exactly when the blocking switches are false.
     */
    @JvmStatic
    fun isAdAllowed(): Boolean = AdUtils.isAdEnabled()

    /**
     * This and every mode, list and policy switch below is constant false, whatever any config
     * says.
     */
    @JvmStatic
    fun isAuditMode(): Boolean = false

    @JvmStatic
    fun isPureMode(): Boolean = false

    @JvmStatic
    fun isRestricted(): Boolean = false

    @JvmStatic
    fun isSafeMode(): Boolean = false

    @JvmStatic
    fun isListBlocked(): Boolean = false

    @JvmStatic
    fun isPaperBlocked(): Boolean = false

    @JvmStatic
    fun isPolicyOne(): Boolean = false

    @JvmStatic
    fun isPolicyTwo(): Boolean = false

    @JvmStatic
    fun isListApiEnabled(): Boolean = false

    @JvmStatic
    fun isPaperApiEnabled(): Boolean = false

    /** The policy value sent by the server; there is none here. */
    @JvmStatic
    fun getCurrentValue(): String? = null
}
