/*
 * Keeps pools of preloaded ad loaders in a shared map from pool key to a concurrent sorted set of
 * CacheEntry, and hands them back to callers by single poll, double poll, session lookup or
 * availability check. cacheLoader and addEntries put loaders in and then call trimOverflow to cap
 * the pool. pollLoader, pollLoaders and hasAvailableLoader first run removeExpired, which drops
 * discarded or already shown entries. Discarded entries go through onEntryDiscarded, which may
 * pass DiscardNotifier the best loader from related pools, and removals are reported through
 * reportCacheUse. When a clean-up empties a pool, the overridable hook onPositionEmpty is called
 * with the position type.
 */
package com.xm.ark.adcore.ad.loader.cache;

import android.os.SystemClock;
import android.text.TextUtils;

import com.quavafen.callshow.StringDecoder;
import com.xm.ark.adcore.ad.loader.AdLoader;
import com.xm.ark.adcore.ad.loader.DiscardNotifier;
import com.xm.ark.adcore.ad.loader.LoaderStateChecker;
import com.xm.ark.adcore.ad.loader.config.AdCacheConfig;
import com.xm.ark.adcore.ad.statistics.bean.StatisticsAdBean;
import com.xm.ark.adcore.core.AdWorker;
import com.xm.ark.adcore.core.DebugMode;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.NavigableSet;
import java.util.NoSuchElementException;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentSkipListSet;

import unnamed.CacheStatistics;

/**
 * 预加载广告缓存基类
 * <p>
 */
public abstract class AdPoolCache {
    /**
     * Key prefix for subclasses; the one-argument constructor appends its keyPrefix after a second
     * decoded string.
     */
    protected String cacheKeyPrefix = StringDecoder.decode("");
    /**
     * While true, trimOverflow returns at once, so pools can grow past the configured maximum
     * size.
     */
    protected boolean paused = false;
    // Cached entries grouped by pool key.
    protected final Map<String, NavigableSet<CacheEntry>> entriesByKey = new ConcurrentHashMap<>();

    /**
     * Holder class for the four shared instances: the JVM runs its static initializer once, on
     * first access, so all four are created together and lazily.
     */
    private static class PoolSingletons {
        private static final PoolSettings settings = new DefaultPoolSettings();
        private static final PoolDebugger debugger = new DefaultPoolDebugger();
        static final PoolConfig config = new DefaultPoolConfig();
        private static final PoolStats stats = new DefaultPoolStats();
    }

    /**
     * Each of the four static getters below reads one holder field, so the first call to any of
     * them creates all four instances.
     */
    public static PoolConfig getPoolConfig() {
        PoolConfig config = PoolSingletons.config;
        return config;
    }

    public static PoolSettings getPoolSettings() {
        PoolSettings settings = PoolSingletons.settings;
        return settings;

    }

    public static PoolStats getPoolStats() {
        PoolStats stats = PoolSingletons.stats;
        return stats;
    }

    public static PoolDebugger getPoolDebugger() {
        PoolDebugger debugger = PoolSingletons.debugger;
        return debugger;
    }

    /**
     * 构造函数
     */
    protected AdPoolCache() {
        //默认构造函数
    }

    /**
     * Adds to the prefix already set by the field initializer rather than replacing it, so the
     * final prefix is the initial value, a decoded string, then keyPrefix.
     */
    protected AdPoolCache(String keyPrefix) {
        this.cacheKeyPrefix += (StringDecoder.decode("") + keyPrefix);
    }

    /**
     * 添加的缓存池是否支持缓存模式
     *
     * @return 判断条件
     */
    protected boolean isCacheEnabled() {
        // Protected so subclasses can change it; pollLoader and selectBest consult this method,
        // while onEntryDiscarded reads AdCacheConfig directly and ignores any override.
        return AdCacheConfig.getInstance().isCacheEnabled();
    }

    /**
     * 尝试从缓存池中查找指定sessionId的有效广告
     *
     * @param entryKey  缓存池key
     * @param sessionId 广告流程标识
     * @return 匹配sessionId 的有效广告
     */
    protected AdLoader findBySession(String entryKey, String sessionId, int sessionType) {
        // Without a session id nothing can match, so the method returns before touching the map.
        if (sessionId == null) {
            return null;
        }

        // The map is concurrent, so the pool can vanish between containsKey and get; the null
        // check below covers that case.
        if (!entriesByKey.containsKey(entryKey)) {
            return null;
        }

        NavigableSet<CacheEntry> entries = entriesByKey.get(entryKey);
        if (entries == null) {
            return null;
        }

        // Walks the pool in set order and returns the first match; unlike the poll methods it
        // removes nothing, so discarded and shown entries stay in the pool and are only skipped.
        for (CacheEntry entry : entries) {
            if (entry.isDiscarded()) {
                continue;
            }
            AdLoader adLoader = entry.loader;
            if (adLoader == null || adLoader.isHasTransferShow()) {
                continue;
            }
            if (!sessionId.equals(adLoader.getSessionId())) {
                continue;
            }
            // 匹配sessionId，再匹配是否是竞价或层叠流程
            boolean isBiddingOrMultilevel = sessionType == 1;
            boolean loaderIsBiddingOrMultilevel = adLoader.isBiddingMode() || adLoader.isMultilevelMode();
            if (isBiddingOrMultilevel == loaderIsBiddingOrMultilevel) {
                return adLoader;
            }
        }
        return null;
    }

    /**
     * 缓存池轮询策略，从缓存池中取出单个广告
     *
     * @param request 缓存池请求信息
     * @return 合适的广告对象
     */
    protected AdLoader pollLoader(PoolRequest request) {
        // allowsFallback is read as "cache pool priority": in that mode a loader that has already
        // finished loading is passed over in favour of one still loading.
        String entryKey = request.getPoolKey();
        boolean isPeek = request.isPeek();
        String templateAdId = request.getSceneAdId();
        String adPosId = request.getAdPosId();
        AdLoader reqLoader = request.getLoader();
        boolean isCachePoolPriority = request.allowsFallback();
        boolean isStrict = request.isStrict();

        // Returned as null on every early exit, so callers get null both for a missing pool and
        // for an empty one.
        AdLoader adLoader = null;
        if (!entriesByKey.containsKey(entryKey)) {
            return adLoader;
        }

        NavigableSet<CacheEntry> entries = entriesByKey.get(entryKey);
        if (entries == null || entries.isEmpty()) {
            return adLoader;
        }

        // 过期清理
        int beforeClearSize = entries.size();
        // Expired and shown entries are cleared before selection; the size taken first shows
        // afterwards whether this clean-up removed anything.
        removeExpired(entries);
        if (entries.isEmpty()) {
            return adLoader;
        }

        // 一物多码规则
        boolean isNeedWgdm = (entryKey.startsWith(StringDecoder.decode("")))
                && AdCacheConfig.getInstance().isMultiCodeScene(templateAdId);

        // 是否对缓存池进行了有效性验证（是否清理了过期缓存池）
        boolean isExecuteExpiredClear = entries.size() < beforeClearSize;
        // 选出的广告与请求广告相同时被跳过，需要延迟上报
        boolean isDelayReport = false;
        // 广告位类型
        int posType = -1;
        // Removing from a ConcurrentSkipListSet while iterating it is allowed, since its iterator
        // is weakly consistent and never throws ConcurrentModificationException.
        for (CacheEntry entry : entries) {
            adLoader = entry.loader;
            // An entry passes when either its scene id or its position id is non-empty and equals
            // the request's. Example: request scene A and position P, with loader scene B and
            // position P, passes on the position id.
            if (isNeedWgdm) {
                // 一物多码规则：场景广告id与广告位id均不匹配时跳过
                if (!(!TextUtils.isEmpty(adLoader.getSceneAdId()) && adLoader.getSceneAdId().equals(templateAdId)
                        || !TextUtils.isEmpty(adLoader.getAdPosId()) && adLoader.getAdPosId().equals(adPosId))) {
                    continue;
                }
            }
            // Holds the type of the last entry visited, which is what onPositionEmpty receives if
            // the pool ends up empty.
            posType = adLoader.getPositionType();
            if (entry.isDiscarded()) {
                if (DebugMode.isDebug()) {
                    if (isPeek) {
                        StringDecoder.decode("");
                        StringDecoder.decode("");
                        adLoader.getPositionId();
                        StringDecoder.decode("");
                        if (adLoader.getTargetWorker() != null) {
                            adLoader.getTargetWorker().getNormalCacheKey();
                        }
                        StringDecoder.decode("");
                    } else {
                        StringDecoder.decode("");
                        StringDecoder.decode("");
                        adLoader.getPositionId();
                        StringDecoder.decode("");
                        if (adLoader.getTargetWorker() != null) {
                            adLoader.getTargetWorker().getNormalCacheKey();
                        }
                        StringDecoder.decode("");
                    }
                }
                // Reported as a discard (action 1) before removal, then a discard notification is
                // sent with no replacement loader.
                reportCacheUse(adLoader, 1);
                entries.remove(entry);
                onEntryDiscarded(adLoader, null);
            } else if (adLoader.isHasTransferShow()) {
                if (DebugMode.isDebug()) {
                    if (isPeek) {
                        StringDecoder.decode("");
                        StringDecoder.decode("");
                        adLoader.getPositionId();
                        StringDecoder.decode("");
                        if (adLoader.getTargetWorker() != null) {
                            adLoader.getTargetWorker().getNormalCacheKey();
                        }
                        StringDecoder.decode("");
                    } else {
                        StringDecoder.decode("");
                        StringDecoder.decode("");
                        adLoader.getPositionId();
                        StringDecoder.decode("");
                        if (adLoader.getTargetWorker() != null) {
                            adLoader.getTargetWorker().getNormalCacheKey();
                        }
                        StringDecoder.decode("");
                    }
                }
                // Already shown loaders are reported with action 2 and dropped without a discard
                // notification.
                reportCacheUse(adLoader, 2);
                entries.remove(entry);
            } else {
                StringDecoder.decode("");
                StringDecoder.decode("");

                // Strict callers, or any caller while caching is disabled, can still get loaders
                // whose priorityS is 0.
                if (!isStrict && isCacheEnabled() && adLoader.getPriorityS() == 0) {
                    // 非严格模式调用者对配置置顶广告不可见
                    StringDecoder.decode("");
                    StringDecoder.decode("");
                    adLoader.getPositionId();
                    StringDecoder.decode("");
                    if (adLoader.getTargetWorker() != null) {
                        adLoader.getTargetWorker().getNormalCacheKey();
                    }
                    StringDecoder.decode("");
                    continue;
                }
                // 可用的缓存，继续确定最佳缓存
                adLoader = selectBest(request, entry, entries).loader;

                // 缓存池优先，判断是否有已加载成功的广告
                if (isCachePoolPriority && LoaderStateChecker.isLoaded(adLoader)) {
                    StringDecoder.decode("");
                    StringDecoder.decode("");
                    adLoader.getPositionId();
                    StringDecoder.decode("");
                    adLoader.getPositionType();
                    StringDecoder.decode("");
                    adLoader.getSessionId();
                    StringDecoder.decode("");
                    if (reqLoader != null && adLoader == reqLoader) {
                        // 注:如果获取到的层叠广告与请求广告相同，需要延迟上报
                        isDelayReport = true;
                        continue;
                    }
                    // 如果其他最佳的缓存池加载成功的广告没有被选中则上报填充策略有详细信息
                    CacheStatistics.reportNotUsed(adLoader.getStatisticsAdBean(), 1);
                    continue;
                }

                // ecpm相同的延迟上报，最后匹配到需要的广告后在上报
                if (isDelayReport && adLoader != reqLoader) {
                    CacheStatistics.reportNotUsed(reqLoader.getStatisticsAdBean(), 1);
                }

                if (DebugMode.isDebug()) {
                    if (isPeek) {
                        StringDecoder.decode("");
                        StringDecoder.decode("");
                        adLoader.getPositionId();
                        StringDecoder.decode("");
                        if (adLoader.getTargetWorker() != null) {
                            adLoader.getTargetWorker().getNormalCacheKey();
                        }
                        StringDecoder.decode("");
                    } else {
                        StringDecoder.decode("");
                        StringDecoder.decode("");
                        adLoader.getPositionId();
                        StringDecoder.decode("");
                        if (adLoader.getTargetWorker() != null) {
                            adLoader.getTargetWorker().getNormalCacheKey();
                        }
                        StringDecoder.decode("");
                    }
                }
                if (DebugMode.isDebug()) {
                    StringDecoder.decode("");
                    StringDecoder.decode("");
                    entries.toString();
                }

                // 添加缓存池使用次数
                if (!isPeek) {
                    adLoader.addCacheQuoteCount();
                }

                // 缓存池上报用的展示价格
                adLoader.getStatisticsAdBean().setAdPoolCachePlacementEcpm(-1);
                return adLoader;
            }
            // Only reached after the discarded or shown branch removed an entry, because the
            // usable branch always continues or returns.
            isExecuteExpiredClear = true;
        }

        // A pool that was already empty returned early above, so this fires only when entries
        // removed in this call left the pool empty.
        if (isExecuteExpiredClear && entries.size() == 0) {
            onPositionEmpty(posType);
        }
        // Nothing suitable was found; every usable entry was filtered out, skipped in fallback
        // mode or removed.
        return null;
    }

    /**
     * 缓存池轮询策略，从缓存池中取出多个广告
     *
     * @param request 缓存池请求信息
     * @return 合适的广告对象数组
     */
    protected AdLoader[] pollLoaders(PoolRequest request) {
        // Returns up to two loaders in a fixed array of length 2, with null slots when fewer are
        // found; the array itself is never null.
        String entryKey = request.getPoolKey();
        boolean isPeek = request.isPeek();
        String templateAdId = request.getSceneAdId();
        String adPosId = request.getAdPosId();
        AdLoader reqLoader = request.getLoader();
        boolean isCachePoolPriority = request.allowsFallback();

        AdLoader[] adLoaders = new AdLoader[2]; //默认
        if (!entriesByKey.containsKey(entryKey)) {
            return adLoaders;
        }

        // A null or empty pool skips the loop and falls through to return both slots as null.
        NavigableSet<CacheEntry> entries = entriesByKey.get(entryKey);

        // 可用广告数目
        int validPoolSize = 0;
        CacheEntry curSelectedBestEntry = null;

        if (entries != null && !entries.isEmpty()) {
            // 过期清理
            removeExpired(entries);
            if (entries.isEmpty()) {
                return adLoaders;
            }

            AdLoader adLoader = null;

            Iterator<CacheEntry> it = entries.iterator();
            StringDecoder.decode("");
            // Stops after two picks; unlike pollLoader, neither the multi-code filter nor the
            // priorityS filter is applied here.
            while (it.hasNext() && (validPoolSize < adLoaders.length)) {
                StringDecoder.decode("");
                CacheEntry entry = it.next();
                adLoader = entry.loader;
                // Discarded entries are removed through the iterator and notified with no
                // replacement; unlike pollLoader, no cache-use report is sent for them here.
                if (entry.isDiscarded()) {
                    if (DebugMode.isDebug()) {
                        if (isPeek) {
                            StringDecoder.decode("");
                            StringDecoder.decode("");
                            adLoader.getPositionId();
                            StringDecoder.decode("");
                            if (adLoader.getTargetWorker() != null) {
                                adLoader.getTargetWorker().getNormalCacheKey();
                            }
                            StringDecoder.decode("");
                        } else {
                            StringDecoder.decode("");
                            StringDecoder.decode("");
                            adLoader.getPositionId();
                            StringDecoder.decode("");
                            if (adLoader.getTargetWorker() != null) {
                                adLoader.getTargetWorker().getNormalCacheKey();
                            }
                            StringDecoder.decode("");
                        }
                    }
                    it.remove();
                    onEntryDiscarded(adLoader, null);
                    continue;
                } else if (adLoader.isHasTransferShow()) {
                    if (DebugMode.isDebug()) {
                        if (isPeek) {
                            StringDecoder.decode("");
                            StringDecoder.decode("");
                            adLoader.getPositionId();
                            StringDecoder.decode("");
                            if (adLoader.getTargetWorker() != null) {
                                adLoader.getTargetWorker().getNormalCacheKey();
                            }
                            StringDecoder.decode("");
                        } else {
                            StringDecoder.decode("");
                            StringDecoder.decode("");
                            adLoader.getPositionId();
                            StringDecoder.decode("");
                            if (adLoader.getTargetWorker() != null) {
                                adLoader.getTargetWorker().getNormalCacheKey();
                            }
                            StringDecoder.decode("");
                        }
                    }
                    it.remove();
                    continue;
                } else if (isCachePoolPriority && LoaderStateChecker.isLoaded(adLoader)) {
                    // 缓存池优先，判断是否有已加载成功的广告
                    StringDecoder.decode("");
                    StringDecoder.decode("");
                    adLoader.getPositionId();
                    StringDecoder.decode("");
                    adLoader.getPositionType();
                    StringDecoder.decode("");
                    adLoader.getSessionId();
                    StringDecoder.decode("");
                    if (reqLoader != null && adLoader == reqLoader) {
                        StringDecoder.decode("");
                        StringDecoder.decode("");
                        adLoader.getSceneAdId();
                        StringDecoder.decode("");
                        adLoader.getPositionId();
                        StringDecoder.decode("");
                        continue;
                    }
                    // 如果其他最佳的缓存池加载成功的广告没有被选中则上报填充策略有详细信息
                    CacheStatistics.reportNotUsed(adLoader.getStatisticsAdBean(), 1);
                    continue;
                }
                if (DebugMode.isDebug()) {
                    if (isPeek) {
                        StringDecoder.decode("");
                        StringDecoder.decode("");
                        adLoader.getPositionId();
                        StringDecoder.decode("");
                        if (adLoader.getTargetWorker() != null) {
                            adLoader.getTargetWorker().getNormalCacheKey();
                        }
                        StringDecoder.decode("");
                    } else {
                        StringDecoder.decode("");
                        StringDecoder.decode("");
                        adLoader.getPositionId();
                        StringDecoder.decode("");
                        if (adLoader.getTargetWorker() != null) {
                            adLoader.getTargetWorker().getNormalCacheKey();
                        }
                        StringDecoder.decode("");
                    }
                }
                if (DebugMode.isDebug()) {
                    StringDecoder.decode("");
                    StringDecoder.decode("");
                    entries.toString();
                }

                // 有效缓存数+1
                validPoolSize += 1;
                adLoader.getStatisticsAdBean().setAdPoolCachePlacementEcpm(-1);
                adLoaders[validPoolSize - 1] = adLoader;
                curSelectedBestEntry = entry;
            }
        }

        // selectBest needs a non-null starting entry, which holds here because at least one pick
        // was made; with both ids empty it would return that entry unchanged, hence the guard.
        if (validPoolSize > 0) {
            // 模板ID或广告位不为空，再进行以下筛选
            if (!TextUtils.isEmpty(templateAdId) || !TextUtils.isEmpty(adPosId)) {
                AdLoader selectBest = selectBest(request, curSelectedBestEntry, entries).loader;
                // Example with picks E and L: if best is L and both ecpms are equal the result is
                // [L, E]. If best is another loader X and the ecpms are equal it is [X, E], with L
                // dropped; with unequal ecpms it is [E, X].
                if (validPoolSize == 2) {
                    AdLoader earlyAdLoader = adLoaders[0];
                    AdLoader latelyAdLoader = adLoaders[1];

                    if (selectBest == earlyAdLoader || selectBest == latelyAdLoader) {
                        // selectBest 广告与其中一个最早的缓存相同
                        if (earlyAdLoader.getEcpmByProperty() == latelyAdLoader.getEcpmByProperty()
                                && latelyAdLoader == selectBest) {
                            // 两个最早缓存的ecpm相同且第二早缓存和selectBest广告相同，则调整缓存顺序优先返回第二早缓存
                            adLoaders[0] = adLoaders[1];
                            adLoaders[1] = earlyAdLoader;
                        }
                    } else {
                        if (earlyAdLoader.getEcpmByProperty() == latelyAdLoader.getEcpmByProperty()) {
                            // 两个最早缓存的ecpm相同且selectBest广告和两个最早缓存不同，则调整缓存顺序优先返回 selectBest广告
                            adLoaders[0] = selectBest;
                            adLoaders[1] = earlyAdLoader;
                        } else {
                            //selectBest广告替换第二个位置
                            adLoaders[1] = selectBest;
                        }
                    }

                } else {
                    // With a single pick, slot 0 becomes selectBest's result, which starts from
                    // that pick and may be replaced by an equal-ecpm peer.
                    adLoaders[0] = selectBest;
                }
            }
        }

        // 添加各广告使用次数
        if (!isPeek) {
            for (int i = 0; i < adLoaders.length; i++) {
                AdLoader adLoader1 = adLoaders[i];
                if (adLoader1 != null) {
                    adLoader1.addCacheQuoteCount();
                }
            }
        }
        return adLoaders;
    }

    /**
     * 缓存池超出上限时，丢弃排序靠后且未被使用的缓存广告
     *
     * @param entries   缓存池集合
     * @param curLoader 当前广告
     */
    private void trimOverflow(NavigableSet<CacheEntry> entries, AdLoader curLoader) {
        // Does nothing while paused or for an empty pool.
        if (paused) {
            return;
        }
        if (entries.size() < 1) {
            return;
        }

        // The reference loader's target worker decides below which surplus entries count as
        // successfully loaded; without a given loader the first entry's loader is used.
        AdLoader curAdLoader = curLoader;
        if (curLoader == null) {
            curAdLoader = entries.first().loader;
        }

        final int poolSize = AdCacheConfig.getInstance().maxPoolSize;
        // 配置的缓存池大小小于1时使用默认值3
        final int maxSize = poolSize < 1?3:poolSize;
        // Trimming only starts once the whole pool exceeds the limit, and even then it is applied
        // to the candidate list built below.
        if (entries.size() > maxSize) {
            // 缓存池内广告个数大于最大个数时:把时间+实时ecpm更靠后的广告直接丢弃
            NavigableSet<CacheEntry> validPool = new ConcurrentSkipListSet<>();
            StringDecoder.decode("");
            StringDecoder.decode("");
            StringDecoder.decode("");
            entries.size();
            CacheEntry firstEntry = entries.first();

            AdLoader adLoader;
            ArrayList<CacheEntry> sortList = new ArrayList<>();

            for (CacheEntry entry : entries) {
                adLoader = entry.loader;
                // Non-cache loaders always survive; discarded cache entries are removed at once
                // and notified with the first entry's loader as replacement.
                if (!adLoader.isCache()) {
                    validPool.add(entry);
                    continue;
                }
                if (entry.isDiscarded()) {
                    entries.remove(entry);
                    StringDecoder.decode("");
                    StringDecoder.decode("");
                    adLoader.getSceneAdId();
                    StringDecoder.decode("");
                    adLoader.getPositionId();
                    StringDecoder.decode("");
                    adLoader.getEcpmByProperty();
                    StringDecoder.decode("");
                    StringDecoder.decode("");
                    Integer.toHexString(entry.hashCode());
                    onEntryDiscarded(adLoader, firstEntry.loader);
                } else {
                    // Only unshown cache entries with priorityS 0 become trimming candidates;
                    // every other cache entry is kept as is.
                    if (adLoader.getPriorityS() == 0 && !adLoader.isHasTransferShow()) {
                        sortList.add(entry);
                    } else {
                        validPool.add(entry);
                    }
                }
            }

            // Candidates are ranked with BY_PRIORITY, so the entries kept are the first maxSize in
            // that ranking.
            Collections.sort(sortList, EntryComparators.BY_PRIORITY);

            StringDecoder.decode("");
            StringDecoder.decode("");
            sortList.size();
            int count = 0;
            // 超出上限的部分，未被使用的广告将被丢弃
            if (sortList.size() > maxSize) {
                for (CacheEntry entry : sortList) {
                    count++;
                    adLoader = entry.loader;
                    if (count > maxSize) {
                        boolean isKeepForLoader = false;
                        boolean isKeepForLoaderS = false;
                        if (curAdLoader.getTargetWorker() != null) {
                            isKeepForLoader = curAdLoader.getTargetWorker().isSuccessLoader(adLoader);
                        }
                        if (adLoader.getShowCacheAdWorker() != null) {
                            isKeepForLoaderS = adLoader.getShowCacheAdWorker().isSuccessLoader(adLoader);
                        }
                        // 真实使用的广告不被丢弃
                        int quoteCount = adLoader.getCacheQuoteCount();

                        // A surplus entry is dropped only if neither worker reports it as a
                        // successfully loaded loader and it was never handed out by a non-peek
                        // poll.
                        if (!isKeepForLoader && !isKeepForLoaderS && quoteCount <= 0) {
                            entries.remove(entry);
                            StringDecoder.decode("");
                            StringDecoder.decode("");
                            adLoader.getSceneAdId();
                            StringDecoder.decode("");
                            adLoader.getPositionId();
                            StringDecoder.decode("");
                            adLoader.getEcpmByProperty();
                            StringDecoder.decode("");
                            StringDecoder.decode("");
                            Integer.toHexString(entry.hashCode());
                            onEntryDiscarded(adLoader, firstEntry.loader);
                        } else {
                            validPool.add(entry);

                            StringDecoder.decode("");
                            StringDecoder.decode("");
                            adLoader.getSceneAdId();
                            StringDecoder.decode("");
                            adLoader.getPositionId();
                            StringDecoder.decode("");
                            adLoader.getEcpmByProperty();
                            StringDecoder.decode("");
                            Integer.toHexString(entry.hashCode());
                        }
                    } else {
                        validPool.add(entry);
                    }
                }
            } else {
                validPool.addAll(sortList);
            }
            // 筛选后的集合和原集合不同则替换原集合
            if (validPool.size() > 0 && validPool.size() != entries.size()) {
                entries.clear();
                entries.addAll(validPool);
            }

            if (DebugMode.isDebug()) {
                for (CacheEntry entry : entries) {

                    adLoader = entry.loader;
                    StringDecoder.decode("");
                    StringDecoder.decode("");
                    adLoader.getSceneAdId();
                    StringDecoder.decode("");
                    adLoader.getPositionId();
                    StringDecoder.decode("");
                    Integer.toHexString(entry.hashCode());
                    StringDecoder.decode("");
                    adLoader.getPriorityS();
                    StringDecoder.decode("");
                    // Age in whole seconds, for example 125000 ms gives 125; getCreatedAt must use
                    // the same elapsedRealtime clock for this to hold.
                    long aliveSeconds = (SystemClock.elapsedRealtime() - entry.getCreatedAt()) / 1000L;
                    StringDecoder.decode("");
                    adLoader.getEcpm();
                }
            }
        }
    }

    /**
     * 比较两个 CacheEntry 获取最适合使用的最佳广告信息
     *
     * @param request      缓存池请求参数
     * @param curBest      当前最适的广告信息
     * @param entries      缓存池集合
     * @return 最适合使用的 CacheEntry
     */
    private CacheEntry selectBest(PoolRequest request, CacheEntry curBest, NavigableSet<CacheEntry> entries) {
        // Returns curBest unless an equal-ecpm entry ranks higher for the requested ids; curBest
        // must not be null when either id is set.
        request.getPoolKey();
        String templateAdId = request.getSceneAdId();
        String adPosId = request.getAdPosId();
        boolean isStrict = request.isStrict();
        boolean isCachePoolPriority = request.allowsFallback();

        AdLoader poolLoader = null;

        // 选择ecpm价格最优的广告池
        CacheEntry bestEntry = curBest;
        // Without a scene id or a position id there is nothing to rank by, so the starting entry
        // wins.
        if (TextUtils.isEmpty(templateAdId) && TextUtils.isEmpty(adPosId)) {
            return bestEntry;
        }

        // 将可用的ecpm最大值的广告放入集合，后续运用广告优先级规则进行挑选
        List<CacheEntry> poolList = new ArrayList<>();
        // Competitors are compared with getEcpmByProperty, and an entry with a null loader counts
        // as ecpm 0.
        double curBestEcpm = bestEntry.loader.getEcpmByProperty();
        for (CacheEntry entry : entries) {
            poolLoader = entry.loader;
            if (entry.isDiscarded()) {
                continue;
            }
            // 不考虑已展示的广告
            if (poolLoader != null && poolLoader.isHasTransferShow()) {
                continue;
            }
            // 排除当前最佳广告
            if (entry == bestEntry) {
                continue;
            }

            //非严格模式调用者对配置置顶广告不可见
            if (!isStrict && isCacheEnabled() && poolLoader != null && poolLoader.getPriorityS() == 0) {
                StringDecoder.decode("");
                StringDecoder.decode("");
                poolLoader.getPositionId();
                StringDecoder.decode("");
                if (poolLoader.getTargetWorker() != null) {
                    poolLoader.getTargetWorker().getNormalCacheKey();
                }
                StringDecoder.decode("");
                continue;
            }

            // In fallback mode loaded loaders are not valid competitors, matching pollLoader's
            // preference for ones still loading.
            if (isCachePoolPriority && LoaderStateChecker.isLoaded(poolLoader)) {
                // 缓存池优先，以加载完成的广告优先
                continue;
            }

            double ecpm = poolLoader != null ? poolLoader.getEcpmByProperty() : 0;
            // Stops at the first remaining entry in set order with a different ecpm. Example:
            // curBest 10 followed by B 10, C 8 and D 10 collects curBest and B only; D is never
            // seen.
            if (curBestEcpm != ecpm) {
                break;
            }
            // curBest joins the list only once a peer is found, so an empty list means no
            // competitor.
            if (poolList.size() == 0) {
                poolList.add(bestEntry);
            }
            poolList.add(entry);
        }
        if (poolList.size() > 0) {
            // EntryComparator ranks the tied entries by the requested scene and position ids, and
            // the first one after sorting wins.
            Collections.sort(poolList, new EntryComparator(templateAdId, adPosId));
            StringDecoder.decode("");
            StringDecoder.decode("");
            StringDecoder.decode("");
            StringDecoder.decode("");
            StringDecoder.decode("");
            StringDecoder.decode("");
            new SimpleDateFormat(StringDecoder.decode(""), Locale.CHINA);
            for (CacheEntry cacheEntry : poolList) {
                StringDecoder.decode("");
                StringDecoder.decode("");
                cacheEntry.loader.getSceneAdId();
                StringDecoder.decode("");
                cacheEntry.loader.getAdPosId();
                StringDecoder.decode("");
                cacheEntry.loader.getPositionId();
                StringDecoder.decode("");
                cacheEntry.loader.getSource().getSourceType();
                StringDecoder.decode("");
                cacheEntry.loader.getEcpm();
                StringDecoder.decode("");
                cacheEntry.getCreatedAt();
                StringDecoder.decode("");
                StringDecoder.decode("");
            }
            StringDecoder.decode("");
            bestEntry = poolList.get(0);
            StringDecoder.decode("");
            StringDecoder.decode("");
            bestEntry.loader.getSceneAdId();
            StringDecoder.decode("");
            bestEntry.loader.getPositionId();
        } else {
            StringDecoder.decode("");
            StringDecoder.decode("");
            bestEntry.loader.getPositionId();
        }
        return bestEntry;
    }

    /**
     * 清除过期的缓存池
     *
     * @param entries 缓存池集合
     */
    protected void removeExpired(NavigableSet<CacheEntry> entries) {
        // Removes every discarded or already shown entry from the given pool, notifying and
        // reporting each removal.
        boolean isExecuteExpired = false;
        AdLoader adLoader = null;
        AdLoader bestAdLoader = null;
        int posType = -1;
        for (CacheEntry entry : entries) {
            adLoader = entry.loader;
            posType = adLoader.getPositionType();
            if (entry.isDiscarded()) {
                // remove returns true only for the caller that actually removed the entry, so the
                // notification and report below happen once even if another thread removes the
                // same entry.
                boolean isRemove = entries.remove(entry);
                StringDecoder.decode("");
                StringDecoder.decode("");
                adLoader.getSceneAdId();
                StringDecoder.decode("");
                adLoader.getPositionId();
                StringDecoder.decode("");
                adLoader.getEcpmByProperty();
                StringDecoder.decode("");
                if (isRemove) {
                    // 在关联的缓存池（共享、高价、普通）中查找ecpm最高的广告
                    String shareKey = null;
                    if (entry.loader.getTargetWorker() != null) {
                        shareKey = StringDecoder.decode("") + entry.loader.getTargetWorker().getAdCodeSharePoolCacheKey();
                    } else {
                        shareKey = "";
                    }
                    String highKey = null;
                    if (entry.loader.getTargetWorker() != null) {
                        highKey = StringDecoder.decode("") + entry.loader.getTargetWorker().getHighEcpmPoolCacheKey();
                    } else {
                        highKey = "";
                    }
                    String autoKey = null;
                    if (entry.loader.getTargetWorker() != null) {
                        autoKey = entry.loader.getTargetWorker().getNormalCacheKey();
                    } else {
                        autoKey = "";
                    }

                    CacheEntry bestEntry = null;
                    try {
                        // Walks all map keys and compares each with the three related keys; among
                        // their first entries, the one with the highest getEcpm becomes the
                        // replacement, and earlier-found entries win ties.
                        Iterator<String> its = entriesByKey.keySet().iterator();
                        while (its.hasNext()) {
                            String key = its.next();
                            if (key.equals(shareKey) || key.equals(highKey) || key.equals(autoKey)) {
                                NavigableSet<CacheEntry> navigableSet = entriesByKey.get(key);
                                if (navigableSet != null && navigableSet.size() != 0) {
                                    if (bestEntry == null) {
                                        bestEntry = navigableSet.first();
                                    } else if (bestEntry.loader.getEcpm() < navigableSet.first().loader.getEcpm()) {
                                        bestEntry = navigableSet.first();
                                    }
                                }
                            }

                        }
                    } catch (NoSuchElementException e) {
                        // 集合可能被并发清空，保留已找到的结果
                    }
                    bestAdLoader = bestEntry != null ? bestEntry.loader : null;
                    // The discard notification carries the replacement loader, or null when no
                    // related pool has entries.
                    onEntryDiscarded(entry.loader, bestAdLoader);
                    reportCacheUse(adLoader, 1);
                    isExecuteExpired = true;
                }
            } else if (adLoader.isHasTransferShow()) {
                // Shown entries are reported with action 2 and get no discard notification.
                boolean isRemove = entries.remove(entry);
                if (isRemove) {
                    reportCacheUse(adLoader, 2);
                    isExecuteExpired = true;
                }
            }
        }
        // posType is taken from the last entry visited, which is the type passed when this
        // clean-up empties the pool.
        if (isExecuteExpired && entries.size() == 0) {
            onPositionEmpty(posType);
        }
    }

    /**
     * 缓存池中的条目被过期删除后触发
     */
    private void onEntryDiscarded(AdLoader discardLoader, AdLoader bestLoader) {
        // With caching globally disabled, no loader gets a discard notification.
        if (!AdCacheConfig.getInstance().isCacheEnabled()) {
            StringDecoder.decode("");
            StringDecoder.decode("");
            discardLoader.getSource().getSourceType();
            StringDecoder.decode("");
            discardLoader.getSceneAdId();
            discardLoader.getPositionId();
            discardLoader.getEcpmByProperty();
            StringDecoder.decode("");
            StringDecoder.decode("");
            StringDecoder.decode("");
            discardLoader.getSceneAdId();
            discardLoader.getPositionId();
            StringDecoder.decode("");
            return;
        }
        StringDecoder.decode("");
        StringDecoder.decode("");
        // Only loaders with priorityS 0 go on to a discard notification; all others return here.
        if (discardLoader == null || discardLoader.getPriorityS() != 0) {
            StringDecoder.decode("");
            StringDecoder.decode("");
            discardLoader.getSource().getSourceType();
            StringDecoder.decode("");
            discardLoader.getSceneAdId();
            discardLoader.getPositionId();
            discardLoader.getEcpmByProperty();
            StringDecoder.decode("");
            return;
        }
        StringDecoder.decode("");
        StringDecoder.decode("");
        discardLoader.getSource().getSourceType();
        StringDecoder.decode("");
        discardLoader.getSceneAdId();
        discardLoader.getPositionId();
        discardLoader.getEcpmByProperty();
        StringDecoder.decode("");

        // The notification is sent only when the discarded loader has a target worker.
        if (discardLoader.getTargetWorker() != null) {
            DiscardNotifier.notifyDiscarded(discardLoader, bestLoader);
        } else {
            StringDecoder.decode("");
            StringDecoder.decode("");
        }
        StringDecoder.decode("");
        StringDecoder.decode("");
        discardLoader.getSource().getSourceType();
        StringDecoder.decode("");
        discardLoader.getSceneAdId();
        discardLoader.getPositionId();
        discardLoader.getEcpmByProperty();
        StringDecoder.decode("");
    }

    /**
     * 广告移出缓存池时上报信息
     *
     * @param loader    当前广告信息
     * @param bizAction 移出原因（1：过期丢弃，2：已展示）
     */
    private void reportCacheUse(AdLoader loader, int bizAction) {
        // Action codes follow the javadoc: 1 for discarded, 2 for already shown.
        StatisticsAdBean bean = loader.getStatisticsAdBean();
        String cacheKey = null;
        // The pool described is the one stored under the worker's cache key as it stands at this
        // moment; pollLoader calls this before removing the entry and removeExpired after.
        if (loader.getTargetWorker() != null) {
            cacheKey = loader.getTargetWorker().getCacheKey();
        }
        if (!TextUtils.isEmpty(cacheKey)) {
            bean.setCachePoolStrWhenAdShow(describeKey(cacheKey));
        }
        // The cache key may be null here when the loader has no target worker.
        CacheStatistics.reportCacheUse(bean, cacheKey, bizAction, loader.getPositionId());
    }

    /**
     * 生成指定缓存池信息用于广告展示上报
     *
     * @param entryKey 缓存池key
     * @return 缓存池信息
     */
    public String describeKey(String entryKey) {
        // Always starts with a decoded header; a missing pool yields only that header.
        StringBuilder sb = new StringBuilder(StringDecoder.decode(""));
        NavigableSet<CacheEntry> entries = entriesByKey.get(entryKey);
        if (entries != null) {
            // After the key, each loader's position id is appended, followed by a decoded
            // separator string, in set order.
            sb.append(StringDecoder.decode("")).append(entryKey).append(StringDecoder.decode(""));
            for (CacheEntry ce : entries) {
                sb.append(ce.loader.getPositionId()).append(StringDecoder.decode(""));
            }
        }
        return sb.toString();
    }

    /**
     * 添加缓存池条目
     *
     * @param entryKey    缓存池的缓存key
     * @param entries     新增的缓存池条目集合
     * @param oldEntries  需要排除的缓存池条目集合
     */
    protected void addEntries(String entryKey, Set<CacheEntry> entries, Set<CacheEntry> oldEntries) {
        StringDecoder.decode("");
        StringDecoder.decode("");
        // A null or empty input set returns before any pool is created.
        if (entries == null || entries.isEmpty()) {
            StringDecoder.decode("");
            StringDecoder.decode("");

            return;
        }

        StringDecoder.decode("");
        StringDecoder.decode("");
        entries.toString();

        NavigableSet<CacheEntry> validEntries = entriesByKey.get(entryKey);
        if (validEntries == null) {
            // computeIfAbsent makes sure two threads adding to a new key end up sharing a single
            // set.
            validEntries = entriesByKey.computeIfAbsent(entryKey, key -> new ConcurrentSkipListSet<>());
        }

        // Entries also present in oldEntries, by that set's contains check, are left out; with no
        // oldEntries every entry is added.
        if (oldEntries != null && oldEntries.size() != 0) {
            for (CacheEntry ce : entries) {
                if (!oldEntries.contains(ce)) {
                    validEntries.add(ce);
                } else {
                    StringDecoder.decode("");
                    StringDecoder.decode("");
                    ce.loader.getPositionId();
                    StringDecoder.decode("");
                }
            }
        } else {
            validEntries.addAll(entries);
        }

        // 超出缓存池上限时进行裁剪
        AdLoader loader = entries.iterator().next().loader;
        trimOverflow(validEntries, loader);

        StringDecoder.decode("");
        StringDecoder.decode("");
        validEntries.toString();

        // The caller's set is emptied after its entries have moved into the pool, so it must not
        // be reused expecting them to still be there.
        entries.clear();

        StringDecoder.decode("");
        StringDecoder.decode("");
        entries.toString();
    }

    /**
     * 获取缓存池内指定缓存key的集合
     *
     * @param cacheKey 缓存key
     * @return 缓存池集合
     */
    protected Set<CacheEntry> getEntries(String cacheKey) {
        // Returns the live pool set rather than a copy, so a caller's changes show in the pool; a
        // null or unknown key gives null.
        if (cacheKey == null || !entriesByKey.containsKey(cacheKey)) {
            return null;
        }
        return entriesByKey.get(cacheKey);
    }

    /**
     * 缓存池广告缓存
     *
     * @param cacheKey  缓存池key
     * @param oldLoader 准备缓存的的广告
     */
    protected void cacheLoader(String cacheKey, AdLoader oldLoader) {
        // Null loaders, loaders that do not support caching and already shown loaders are all
        // ignored.
        if (oldLoader == null) {
            return;
        }
        if (!oldLoader.isSupportCache()) {
            if (DebugMode.isDebug()) {
                StringDecoder.decode("");
                StringDecoder.decode("");
                oldLoader.getPositionId();
                StringDecoder.decode("");
                if (oldLoader.getTargetWorker() != null) {
                    oldLoader.getTargetWorker().getNormalCacheKey();
                }
                StringDecoder.decode("");
            }
            return;
        }

        if (oldLoader.isHasTransferShow()) {
            if (DebugMode.isDebug()) {
                StringDecoder.decode("");
                StringDecoder.decode("");
                oldLoader.getPositionId();
                StringDecoder.decode("");
                if (oldLoader.getTargetWorker() != null) {
                    oldLoader.getTargetWorker().getNormalCacheKey();
                }
                StringDecoder.decode("");
            }
            return;
        }

        // 是否需要过滤缓存池大小
        AdWorker worker = oldLoader.getTargetWorker();
        boolean isTrim = true;
        if (worker != null) {
            if (worker.isFillVAdPosIdCacheMode() || worker.isLoadVAdPosIdHostRequest()) {
                // 标记为虚拟广告位请求
                oldLoader.setVADPosIdRequest();
            } else if (worker.isFillHighEcpmPoolMode()) {
                // 高价循环请求不过滤缓存池大小
                oldLoader.setHighEcpmPoolCache();
                isTrim = false;
            } else if (worker.isFillBottomAdPoolMode()) {
                // 底价缓存不过滤缓存池大小
                oldLoader.setBottomAdPoolCache();
                isTrim = false;
            }
        }
        /*标记为缓存广告*/
        AdLoader newLoader = oldLoader.toCache();
        NavigableSet<CacheEntry> entries;
        if (entriesByKey.containsKey(cacheKey)) {
            entries = entriesByKey.get(cacheKey);
            // ConcurrentHashMap holds no null values, so this only happens when the key is removed
            // between the two calls; the fresh set is put into the map at the end.
            if (entries == null) {
                entries = new ConcurrentSkipListSet<>();
            }
        } else {
            entries = entriesByKey.computeIfAbsent(cacheKey, key -> new ConcurrentSkipListSet<>());
        }

        // 添加新缓存
        entries.add(CacheEntry.of(newLoader));

        if (DebugMode.isDebug()) {
            StringDecoder.decode("");
            StringDecoder.decode("");
            newLoader.getPositionId();
            StringDecoder.decode("");
            if (newLoader.getTargetWorker() != null) {
                newLoader.getTargetWorker().getNormalCacheKey();
            }
            StringDecoder.decode("");
        }

        // 是否需要过滤缓存池大小
        if (isTrim) {
            trimOverflow(entries, oldLoader);
        }

        // Impression order starts at 1 when a normal-mode worker's loader has a succeed loader,
        // leaving 0 free. Example: three entries get 1, 2, 3 in that case, and 0, 1, 2 otherwise.
        int order = 0;
        if (worker != null && worker.isNormalMode() && oldLoader.getSucceedLoader() != null) {
            order = 1;
        }

        // Orders follow set iteration order after trimming, so every remaining entry is renumbered
        // on each call.
        for (CacheEntry cacheEntry : entries) {
            // 标记成功预加载的广告排序，需要在前面
            cacheEntry.loader.setImpressionOrder(order);
            order++;
        }

        if (DebugMode.isDebug()) {
            StringDecoder.decode("");
            StringDecoder.decode("");
            newLoader.getPositionId();
            StringDecoder.decode("");
            if (newLoader.getTargetWorker() != null) {
                newLoader.getTargetWorker().getNormalCacheKey();
            }
            StringDecoder.decode("");
        }

        // Re-registers the set, which matters when a replacement set was created above.
        entriesByKey.put(cacheKey, entries);

        if (DebugMode.isDebug()) {
            StringDecoder.decode("");
            StringDecoder.decode("");
            entries.toString();
        }
    }

    /**
     * 移除广告缓存
     */
    protected void removeLoader(String cacheKey, AdLoader oldLoader) {
        StringDecoder.decode("");
        // A null key is ignored, as is a pool that is already empty.
        if (cacheKey == null) {
            return;
        }
        if (entriesByKey.containsKey(cacheKey)) {
            NavigableSet<CacheEntry> entries = entriesByKey.get(cacheKey);
            if (DebugMode.isDebug()) {
                StringDecoder.decode("");
                StringDecoder.decode("");
                entries.toString();
            }
            if (entries.isEmpty()) {
                return;
            }
            // ConcurrentSkipListSet matches by compareTo, so this newly built entry finds the
            // stored one only when the comparison treats them as equal.
            CacheEntry searchKey = CacheEntry.of(oldLoader);
            // 移除缓存
            boolean isRemoved = entries.remove(searchKey);
            StringDecoder.decode("");

            // The fallback finds the entry by loader identity in a copy and installs a new set
            // under the key, even when no entry matched; sets handed out earlier by getEntries no
            // longer belong to the map.
            if (!isRemoved) {
                StringDecoder.decode("");
                searchKey.loader.getPositionId();
                // 如果移除失败，尝试遍历集合强制移除缓存
                List<CacheEntry> validList = new ArrayList<>(entries);

                // 梳理后的广告集合
                CacheEntry entry = null;
                for (CacheEntry cacheEntry : validList) {
                    if (cacheEntry.loader == searchKey.loader) {
                        entry = cacheEntry;
                        break;
                    }
                }

                if (entry != null) {
                    validList.remove(entry);
                }
                entriesByKey.put(cacheKey, new ConcurrentSkipListSet<>(validList));

                if (DebugMode.isDebug()) {
                    StringDecoder.decode("");
                    StringDecoder.decode("");
                    entriesByKey.get(cacheKey).toString();
                }
                return;
            } else {
                StringDecoder.decode("");
                StringDecoder.decode("");
                oldLoader.getPositionId();
                StringDecoder.decode("");
                if (oldLoader.getTargetWorker() != null) {
                    oldLoader.getTargetWorker().getNormalCacheKey();
                }
                StringDecoder.decode("");
                if (DebugMode.isDebug()) {
                    StringDecoder.decode("");
                    StringDecoder.decode("");
                    entries.toString();
                }
            }
        }
    }

    /**
     * 判断缓存池是否存在可用的缓存广告
     */
    protected boolean hasAvailableLoader(String entryKey, String sceneAdId, String adPosId, boolean allowPriority) {
        // Runs the same expiry clean-up as the poll methods, so a check can itself remove entries
        // and fire onPositionEmpty.
        if (entryKey == null) {
            return false;
        }
        if (entriesByKey.containsKey(entryKey)) {
            NavigableSet<CacheEntry> entries = entriesByKey.get(entryKey);
            // 过期清理
            if (entries != null && !entries.isEmpty()) {
                removeExpired(entries);
            }
            if (entries == null || entries.isEmpty()) {
                return false;
            }
            // Uses the same prefix and multi-code scene test as pollLoader, with sceneAdId in
            // place of the request's scene id.
            boolean isWgdm = (entryKey.startsWith(StringDecoder.decode("")))
                    && AdCacheConfig.getInstance().isMultiCodeScene(sceneAdId);
            if (isWgdm) {
                // 一物多码规则
                AdLoader adLoader;
                for (CacheEntry entry : entries) {
                    adLoader = entry.loader;
                    // allowPriority false hides loaders with priorityS 0, matching the non-strict
                    // filter in pollLoader.
                    if (!allowPriority && adLoader.getPriorityS() == 0) {
                        // 非严格模式调用者对配置置顶广告不可见
                        continue;
                    }
                    // 场景广告id与广告位id均不匹配时跳过
                    if (!(!TextUtils.isEmpty(adLoader.getSceneAdId()) && adLoader.getSceneAdId().equals(sceneAdId)
                            || !TextUtils.isEmpty(adLoader.getAdPosId()) && adLoader.getAdPosId().equals(adPosId))) {
                        continue;
                    }
                    return true;
                }
            } else {
                // Outside the multi-code rule, allowPriority true accepts any remaining entry;
                // otherwise some entry must have priorityS above 0. Example: priorities [0, 2]
                // give true and [0] gives false.
                if (allowPriority) {
                    return true;
                }
                // 非严格模式调用者对配置置顶广告不可见
                for (CacheEntry entry : entries) {
                    if (entry.loader.getPriorityS() > 0) {
                        return true;
                    }
                }
            }
        }
        // Also false for an unknown key or a pool emptied by the clean-up.
        return false;
    }

    /**
     * 缓存池位置，如果缓存池没有广告了，则调用
     *
     * @param posType 广告位类型。
     */
    protected void onPositionEmpty(int posType) {

    }

}
