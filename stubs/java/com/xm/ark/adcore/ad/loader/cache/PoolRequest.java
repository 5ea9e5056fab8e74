// Stand-in for the ad SDK's request to a cache pool (the SDK is not rebuilt).
package com.xm.ark.adcore.ad.loader.cache;

import com.xm.ark.adcore.ad.loader.AdLoader;

public class PoolRequest {

    private final String poolKey;
    private final String sceneAdId;
    private final String adPosId;
    private final AdLoader loader;
    private final boolean peek;
    private final boolean fallback;
    private final boolean strict;

    /**
     * @param peek     look only: use counts are not raised
     * @param fallback the pool goes first: loaded ads elsewhere are passed over
     * @param strict   ads the configuration puts on top may be taken
     */
    public PoolRequest(String poolKey, String sceneAdId, String adPosId, AdLoader loader,
                       boolean peek, boolean fallback, boolean strict) {
        this.poolKey = poolKey;
        this.sceneAdId = sceneAdId;
        this.adPosId = adPosId;
        this.loader = loader;
        this.peek = peek;
        this.fallback = fallback;
        this.strict = strict;
    }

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
