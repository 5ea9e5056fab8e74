/*
 * Loads a single scene banner ad into the FrameLayout bound in init and makes this view visible
 * once the ad has loaded. The public showAd(Activity) stores the activity and runs the private
 * showAd. That method checks AdPolicy, wraps mAd in AdWorkerParams, creates an AdWorker and starts
 * loading. The listener then shows the ad and forwards ad clicks to the Runnable given to
 * setOnClick.
 */
package com.quavafen.callmodule.ui.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.quavafen.callmodule.R;
import com.quavafen.callshow.StringDecoder;
import com.xm.ark.adcore.ad.listener.AdEventListener;
import com.xm.ark.adcore.core.AdWorker;
import com.xm.ark.adcore.core.AdWorkerParams;
import com.xm.ark.base.common.ad.SceneAdRequest;

import unnamed.AdPolicy;

public class AdView extends BaseView {

    private Activity mActivity;
    private static final String TAG = AdView.class.getSimpleName();

    private FrameLayout mAd;
    private ImageView mImagePoster;
    private Button mDownloadButton;
    private AdWorker mAdWorker;
    private static final int AD_COUNT = 1;
    /**
     * Click callback supplied by setOnClick; it may stay null, and then ad clicks do nothing here.
     */
    private Runnable onClick;

    public AdView(Context context) {
        super(context);
    }

    private void onClickAd() {
        if (onClick != null) {
            onClick.run();
        }
    }

    private void setCSAppSceneAdResult(boolean result) {
    }

    /**
     * Returns without loading when ads are not allowed or are blocked, and leaves visibility
     * untouched. Each call builds a new AdWorker and overwrites mAdWorker, so the listener's show
     * call acts on the newest worker.
     */
    private void showAd() {
        // 判断广告是否显示
        if (!AdPolicy.isAdAllowed() || AdPolicy.isAdBlocked()) {
            return;
        }

        // 构造参数
        AdWorkerParams adWorkerParams = new AdWorkerParams();
        adWorkerParams.setBannerContainer(mAd);

        // 拉取广告
        mAdWorker = new AdWorker(mActivity, new SceneAdRequest(StringDecoder.decode("HAgF")), adWorkerParams, new AdEventListener() {
            @Override
            public void onAdClicked() {
                onClickAd();
            }

            @Override
            public void onAdShowed() {
                super.onAdShowed();
                trackCSAppExposure();
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                // show needs mActivity, which showAd(Activity) set before loading started; the
                // view only turns visible here, after a successful load.
                mAdWorker.show(mActivity);
                setVisibility(View.VISIBLE);
                setCSAppSceneAdResult(true);
            }

            @Override
            public void onAdFailed(String errorMessage) {
                super.onAdFailed(errorMessage);
                setCSAppSceneAdResult(false);
            }
        });
        mAdWorker.load();
    }

    private void trackCSAppExposure() {
    }


    @Override
    public int getLayoutId() {
        return R.layout.view_callended_ad;
    }

    @Override
    public void init() {
        // This is the only assignment of mAd. showAd passes mAd to the worker as the banner
        // container, so the container is null unless init has already run.
        mAd = findViewById(R.id.dialog_ad);
    }

    public void setOnClick(Runnable onClick) {
        this.onClick = onClick;
    }

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AdView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void showAd(Activity activity) {
        mActivity = activity;
        showAd();
    }
}
