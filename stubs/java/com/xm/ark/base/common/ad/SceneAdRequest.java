// Stand-in for the ad SDK's scene request (the SDK is not rebuilt): names the ad position to load.
package com.xm.ark.base.common.ad;

public class SceneAdRequest {

    private final String adProductId;

    public SceneAdRequest(String adProductId) {
        this.adProductId = adProductId;
    }

    public String getAdProductId() {
        return adProductId;
    }
}
