// Stand-in for the ad SDK's loader of one ad position (the SDK is not rebuilt): the facts the cache pool
// sorts and filters by. The stand-in never fills, so no loader is made at run time.
package com.xm.ark.adcore.ad.loader;

import com.xm.ark.adcore.ad.source.AdSource;
import com.xm.ark.adcore.ad.statistics.bean.StatisticsAdBean;
import com.xm.ark.adcore.core.AdWorker;

public class AdLoader {

    private final AdWorker targetWorker;
    private final AdSource source;
    private final String sessionId;
    private final String sceneAdId;
    private final String adPosId;
    private final String positionId;
    private final int positionType;
    private final int priorityS;
    private final double ecpm;
    private final boolean biddingMode;
    private final boolean multilevelMode;
    private final StatisticsAdBean statisticsAdBean = new StatisticsAdBean();

    private boolean supportCache = true;
    private boolean cache;
    private boolean hasTransferShow;
    private int cacheQuoteCount;
    private int impressionOrder;
    private boolean vAdPosIdRequest;
    private boolean highEcpmPoolCache;
    private boolean bottomAdPoolCache;
    private AdWorker showCacheAdWorker;
    private AdLoader succeedLoader;

    public AdLoader(AdWorker targetWorker, AdSource source, String sessionId, String sceneAdId, String adPosId,
                    String positionId, int positionType, int priorityS, double ecpm,
                    boolean biddingMode, boolean multilevelMode) {
        this.targetWorker = targetWorker;
        this.source = source;
        this.sessionId = sessionId;
        this.sceneAdId = sceneAdId;
        this.adPosId = adPosId;
        this.positionId = positionId;
        this.positionType = positionType;
        this.priorityS = priorityS;
        this.ecpm = ecpm;
        this.biddingMode = biddingMode;
        this.multilevelMode = multilevelMode;
    }

    public AdWorker getTargetWorker() {
        return targetWorker;
    }

    public AdSource getSource() {
        return source;
    }

    public String getSessionId() {
        return sessionId;
    }

    public String getSceneAdId() {
        return sceneAdId;
    }

    public String getAdPosId() {
        return adPosId;
    }

    public String getPositionId() {
        return positionId;
    }

    public int getPositionType() {
        return positionType;
    }

    /** 0 marks an ad the configuration puts on top. */
    public int getPriorityS() {
        return priorityS;
    }

    public double getEcpm() {
        return ecpm;
    }

    /** The eCPM the pool ranks by; the stand-in keeps one eCPM per loader. */
    public double getEcpmByProperty() {
        return ecpm;
    }

    public boolean isBiddingMode() {
        return biddingMode;
    }

    public boolean isMultilevelMode() {
        return multilevelMode;
    }

    public StatisticsAdBean getStatisticsAdBean() {
        return statisticsAdBean;
    }

    public boolean isSupportCache() {
        return supportCache;
    }

    public boolean isCache() {
        return cache;
    }

    /** Marks this loader as a cached ad and hands it to the pool. */
    public AdLoader toCache() {
        cache = true;
        return this;
    }

    public boolean isHasTransferShow() {
        return hasTransferShow;
    }

    public int getCacheQuoteCount() {
        return cacheQuoteCount;
    }

    public void addCacheQuoteCount() {
        cacheQuoteCount++;
    }

    public void setImpressionOrder(int impressionOrder) {
        this.impressionOrder = impressionOrder;
    }

    public void setVADPosIdRequest() {
        vAdPosIdRequest = true;
    }

    public void setHighEcpmPoolCache() {
        highEcpmPoolCache = true;
    }

    public void setBottomAdPoolCache() {
        bottomAdPoolCache = true;
    }

    public AdWorker getShowCacheAdWorker() {
        return showCacheAdWorker;
    }

    /** The loader whose load succeeded for this position, or null. */
    public AdLoader getSucceedLoader() {
        return succeedLoader;
    }
}
