// Stand-in for the ad SDK's cache pool settings (the SDK is not rebuilt). The real values come from the
// ad server, which is not reached: caching is off, no scene has several codes, pools hold 3 ads.
package com.xm.ark.adcore.ad.loader.config;

public class AdCacheConfig {

    private static final AdCacheConfig INSTANCE = new AdCacheConfig();

    public int maxPoolSize = 3;

    public static AdCacheConfig getInstance() {
        return INSTANCE;
    }

    public boolean isCacheEnabled() {
        return false;
    }

    public boolean isMultiCodeScene(String sceneAdId) {
        return false;
    }
}
