// Stand-in for the ad SDK's base of app-drawn feed ads (the SDK is not rebuilt): inflates the app's
// layout and asks the subclass for its views. Built only when an ad fills, which the stand-in never does.
package com.xm.ark.adcore.ad.view.style;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.xm.ark.adcore.ad.view.banner_render.AdvancedBannerRender;

public abstract class BaseFeedRender {

    private final Context context;
    protected ViewGroup mAdContainer;
    private AdvancedBannerRender bannerRender;

    public BaseFeedRender(Context context, ViewGroup rootView) {
        this.context = context;
        mAdContainer = (ViewGroup) LayoutInflater.from(context).inflate(getAdContainerLayout(), rootView, false);
        initBannerRender();
    }

    public Context getContext() {
        return context;
    }

    protected void setBannerRender(AdvancedBannerRender bannerRender) {
        this.bannerRender = bannerRender;
    }

    public abstract int getAdContainerLayout();

    public abstract ViewGroup getBannerContainer();

    protected abstract void initBannerRender();

    public abstract ImageView getBannerIV();

    public abstract View getCloseBtn();

    public abstract ImageView getIconIV();

    public abstract ImageView getAdTagIV();

    public abstract TextView getAdTitleTV();

    public abstract TextView getDesTV();

    public abstract TextView getBtnTV();

    public abstract View getClickView();
}
