// Stand-in for the ad SDK's loader of one ad position (the SDK is not rebuilt): the facts the cache pool
// sorts and filters by. The stand-in never fills, so no loader is made at run time.
package com.xm.ark.adcore.ad.loader;

import com.xm.ark.adcore.ad.source.AdSource;
import com.xm.ark.adcore.ad.statistics.bean.StatisticsAdBean;
import com.xm.ark.adcore.core.AdWorker;

public class AdLoader {

    private AdWorker targetWorker;
    private AdSource source;
    private String sessionId;
    private String sceneAdId;
    private String adPosId;
    private String positionId;
    private int positionType;
    private int priorityS;
    private double ecpm;
    private boolean biddingMode;
    private boolean multilevelMode;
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
