// Stand-in for the ad SDK's banner render of a feed ad (the SDK is not rebuilt): keeps its container and style.
package com.xm.ark.adcore.ad.view.banner_render;

import android.view.ViewGroup;

public class AdvancedBannerRender {

    private final ViewGroup container;
    private final int cornerRadius;
    private int imageStyle;
    private int videoMode;

    public AdvancedBannerRender(ViewGroup container) {
        this(container, 0);
    }

    public AdvancedBannerRender(ViewGroup container, int cornerRadius) {
        this.container = container;
        this.cornerRadius = cornerRadius;
    }

    public void setImageStyle(int imageStyle) {
        this.imageStyle = imageStyle;
    }

    public void setVideoMode(int videoMode) {
        this.videoMode = videoMode;
    }
}
