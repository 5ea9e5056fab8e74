// Stand-in for the ad SDK's load parameters (the SDK is not rebuilt): where a banner goes and how a feed ad is drawn.
package com.xm.ark.adcore.core;

import android.content.Context;
import android.view.ViewGroup;

import com.xm.ark.adcore.ad.listener.AdEventListener;
import com.xm.ark.adcore.ad.view.style.BaseFeedRender;

public class AdWorkerParams {

    /** Builds the app's own render for a feed ad of the given style inside the container. */
    public interface CusStyleRenderFactory {
        BaseFeedRender getNewAdRender(int style, Context context, ViewGroup container, AdEventListener listener);
    }

    private ViewGroup bannerContainer;
    private CusStyleRenderFactory cusStyleRenderFactory;

    public ViewGroup getBannerContainer() {
        return bannerContainer;
    }

    public void setBannerContainer(ViewGroup bannerContainer) {
        this.bannerContainer = bannerContainer;
    }

    public void setCusStyleRenderFactory(CusStyleRenderFactory cusStyleRenderFactory) {
        this.cusStyleRenderFactory = cusStyleRenderFactory;
    }
}
