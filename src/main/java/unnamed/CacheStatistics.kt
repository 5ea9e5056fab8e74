package unnamed

/**
 * Statistics of the ad cache pool, written to the log.
 */
object CacheStatistics {

    /** An ad left the pool without being shown. */
    @JvmStatic
    fun reportNotUsed(bean: Any?, reason: Int) = DebugLog.write("ad cache not used", bean, reason)

    /** An ad left the pool ([bizAction] 1: expired, 2: shown). */
    @JvmStatic
    fun reportCacheUse(bean: Any?, cacheKey: String?, bizAction: Int, positionId: Any?) =
        DebugLog.write("ad cache use", bean, cacheKey, bizAction, positionId)
}
