// Stand-in for the ad SDK's request to a cache pool (the SDK is not rebuilt).
package com.xm.ark.adcore.ad.loader.cache;

import com.xm.ark.adcore.ad.loader.AdLoader;

public class PoolRequest {

    private String poolKey;
    private String sceneAdId;
    private String adPosId;
    private AdLoader loader;
    private boolean peek;
    private boolean fallback;
    private boolean strict;

    public String getPoolKey() {
        return poolKey;
    }

    public String getSceneAdId() {
        return sceneAdId;
    }

    public String getAdPosId() {
        return adPosId;
    }

    /** The loader that asks, or null. */
    public AdLoader getLoader() {
        return loader;
    }

    public boolean isPeek() {
        return peek;
    }

    public boolean allowsFallback() {
        return fallback;
    }

    public boolean isStrict() {
        return strict;
    }
}
