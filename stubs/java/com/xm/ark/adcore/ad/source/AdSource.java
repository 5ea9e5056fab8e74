// Stand-in for the ad SDK's ad source (the ad network a loader belongs to); the SDK is not rebuilt.
package com.xm.ark.adcore.ad.source;

public class AdSource {

    private String sourceType;

    public String getSourceType() {
        return sourceType;
    }
}
