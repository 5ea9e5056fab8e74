// Stand-in for the ad SDK's statistics record of one ad (the SDK is not rebuilt): the cache pool facts it reports.
package com.xm.ark.adcore.ad.statistics.bean;

public class StatisticsAdBean {

    private double adPoolCachePlacementEcpm;
    private String cachePoolStrWhenAdShow;

    public void setAdPoolCachePlacementEcpm(double adPoolCachePlacementEcpm) {
        this.adPoolCachePlacementEcpm = adPoolCachePlacementEcpm;
    }

    public void setCachePoolStrWhenAdShow(String cachePoolStrWhenAdShow) {
        this.cachePoolStrWhenAdShow = cachePoolStrWhenAdShow;
    }
}
