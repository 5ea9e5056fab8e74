/*
 * Shows a full-screen startup ad inside a clickable layout and tells a FinishCallback when the ad
 * flow is over. loadAd builds one AdWorker that renders into the inflated ad container, marks the
 * view LOADING and arms a 15-second timeout, after which the worker's listener callbacks or the
 * timeout move adState on. showPending, set by showAd or showWhenReady, decides whether a load
 * result shows the ad at once or ends the flow. Ending paths go through finishAd, which cancels
 * the timeout, destroys the worker and calls onFinish, while a displayed ad calls show on the
 * callback.
 */
package com.quavafen.callshow.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import callshow.common.util.MessageUtil;

import com.appare.or.R;
import com.rn.io.utils.StorageUtils;
import com.quavafen.callshow.StringDecoder;
import com.xm.ark.adcore.core.AdWorker;
import com.xm.ark.adcore.core.AdWorkerParams;
import com.xm.ark.adcore.core.AdLoadMonitor;
import com.xm.ark.adcore.ad.listener.AdEventListener;
import com.xm.ark.base.common.ad.SceneAdRequest;
import com.obraren.tool.statistics.StatisticsHelper;
import com.obraren.tool.utils.HandlerUtils;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.AdUtils;
import unnamed.AdPolicy;

public class StartupView extends RelativeLayout {

    private   FrameLayout adContainer;
    /**
     * Holds one of the State constants; it starts at NO_INIT, and loadAd builds a worker only
     * while it is still NO_INIT.
     */
    private volatile int adState = State.NO_INIT;
    private   AdWorker adWorker;
    /**
     * Reset on every loadAd call that passes the policy check, so costTime in onAdLoaded counts
     * from the latest such call.
     */
    private   long      loadTime;
    private   FinishCallback finishCallback;
    private volatile boolean showPending = false; // true: show the ad as soon as it is loaded

    // Runs when the ad has not loaded within 15 seconds
    private Runnable timeoutTask = new Runnable() {
        @Override
    public void run() {
            StorageUtils.launcher(StringDecoder.decode(""), StringDecoder.decode(""));
            JSONObject properties = new JSONObject();
                    try {
                    properties.put(StringDecoder.decode(""), 15000);
                    StatisticsHelper.trackEvent(StringDecoder.decode(""), properties);
                } catch (JSONException e) {
                e.printStackTrace();
            }

                        // Marking LOAD_FAILED sends a later showAd to its final branch, which ends
                        // the flow instead of waiting for a load that was abandoned.
                        destroyAd();
            adState = State.LOAD_FAILED;
            // The flow ends here only if a show was already requested; otherwise the next showAd
            // ends it.
            if (showPending) {
                                finishAd();
            }

    }
    };

    /**
     * Implemented by the host: onFinish runs when the startup ad flow ends, and show runs once the
     * ad has been displayed.
     */
    public interface FinishCallback {

        void onFinish();

        /**
         * launch 展示
         */
        void show();
    }

    /**
     * The timeout is cancelled first so it cannot fire and destroy or finish again after the flow
     * has ended.
     */
    private void finishAd() {
        HandlerUtils.removeCallbacks(timeoutTask);

        StringDecoder.decode("");
        destroyAd();
        if (finishCallback != null) {
            finishCallback.onFinish();
        }
    }

    private void destroyAd() {
        // Skips a worker that was never built, because loading was blocked or never started, and
        // one already destroyed, since the timeout and finishAd can both reach here.
        if (adWorker != null && !adWorker.isDestroy()) {
            adWorker.destroy();
        }

    }

    static void showFinishCallback(StartupView launchAdManager) {
        if (launchAdManager.finishCallback != null) {
            launchAdManager.finishCallback.show();
        }

    }

    /**
     * SOURCE retention means this annotation only groups the int state constants and is not kept
     * in compiled classes.
     */
    @Retention(RetentionPolicy.SOURCE)
    @interface State {

        int NO_INIT = -1;
        int LOADING = 0;
        int LOADED = 1;
        int SHOWING = 2;
        int LOAD_FAILED = 3;
        int SHOW_FAIL = 4;
        int VIDEO_FINISHED = 5;
        int CLOSE = 6;
    }

    public void showAd() {
        if (!AdUtils.isAdEnabled()) {
            StorageUtils.launcher(StringDecoder.decode(""), StringDecoder.decode(""));
            finishAd();
        } else {
            StorageUtils.launcher(StringDecoder.decode(""), StringDecoder.decode(""));
            // Example: loadAd ran and no callback has arrived, so adState is LOADING and
            // showPending lets onAdLoaded show the ad. If the policy blocked loadAd, adState is
            // still NO_INIT and the flow ends at the final branch.
            if (adState == State.LOADED) {
                // The cast needs the view to have been created with an Activity context; any other
                // context throws ClassCastException.
                adWorker.show((Activity) getContext());
            }else if (adState == State.LOADING) {
                showPending = true;
            }else {
                finishAd();
            }
        }

    }

    public StartupView(Context context) {
        super(context);
        initView();
    }

    protected void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.view_startup, this, true);
        // A clickable view consumes touches, so taps do not pass through to views behind the
        // startup screen.
        setClickable(true);
        adContainer = findViewById(R.id.ad_container);
    }

    /**
     * Setting the flag before loading lets onAdLoaded show the ad right away without a later
     * showAd call.
     */
    public void showWhenReady() {
        showPending = true;
        loadAd();
    }

    public void loadAd() {
StringDecoder.decode("");

        // 是否展示launch 广告
        boolean launchBlock = AdPolicy.isLaunchAdDisabled() || AdPolicy.isAdDisabled();
        if (launchBlock) {
            return;
        }

// The worker is built at most once; repeated calls only reset loadTime.
loadTime = System.currentTimeMillis();        if (adState == State.NO_INIT && adWorker == null) {

            AdWorkerParams params = new AdWorkerParams();
            params.setBannerContainer(adContainer);
            adWorker = new AdWorker((Activity) getContext(), new SceneAdRequest(StringDecoder.decode("")), params, new AdEventListener() {

                @Override
                public void onAdClosed() {
StringDecoder.decode("");
                    adState = State.CLOSE;
                    finishAd();
                }

                @Override
                public void onAdFailed(String s) {
// The timeout is cancelled so it cannot destroy the worker after a result has already arrived.
AdLoadMonitor.onLoadFinished();
                    HandlerUtils.removeCallbacks(timeoutTask);
                    StorageUtils.launcher(StringDecoder.decode(""), s);
StringDecoder.decode("");
String.format(StringDecoder.decode(""), s);
                    adState = State.LOAD_FAILED;
                    if (showPending) { StartupView.this.finishAd(); }

                }

                @Override
                public void onAdLoaded() {
StorageUtils.launcher(StringDecoder.decode(""), StringDecoder.decode(""));
AdLoadMonitor.onLoadFinished();
                    adState = State.LOADED;
                    HandlerUtils.removeCallbacks(timeoutTask);
                    long costTime = System.currentTimeMillis() - loadTime;
StringDecoder.decode("");
StringDecoder.decode("");
                    // A launch-ad policy that is disabled by the time the load completes wins: the
                    // loaded ad is dropped and the flow ends.
                    if (showPending && AdPolicy.isLaunchAdDisabled()) {
                        StorageUtils.launcher(StringDecoder.decode(""), StringDecoder.decode(""));
StartupView.this.finishAd();
                    } else if (showPending && adWorker != null && !adWorker.isDestroy()) {
                        adWorker.show((Activity) StartupView.this.getContext());
                    } else if (showPending) {
                        // 广告未准备，直接finish
                        StartupView.this.finishAd();
                    }

                }

                @Override
                public void onAdShowFailed() {
                    // 展示失败，直接finish
                    StringDecoder.decode("");
                    adState = State.SHOW_FAIL;
                    StartupView.this.finishAd();

                }

                @Override
                public void onAdShowed() {
MessageUtil.setFlag(StringDecoder.decode(""), true);
StorageUtils.launcher(StringDecoder.decode(""), StringDecoder.decode(""));
                    adState = State.SHOWING;
                    // Lets the host react to the ad being on screen; onFinish comes later from
                    // close, video finish or show failure.
                    StartupView.showFinishCallback(StartupView.this);

                }

                @Override
                public void onVideoFinish() {
StringDecoder.decode("");
                    adState = State.VIDEO_FINISHED;
                    StartupView.this.finishAd();

                }
            });
            adWorker.load();
            adState = State.LOADING;
 	StringDecoder.decode("");
            // Fires timeoutTask after 15,000 ms unless onAdLoaded or onAdFailed removes it first.
            HandlerUtils.postDelayed(timeoutTask, 15_000L);
        
        }

    }

    public void setFinishCallback(FinishCallback finishCallback) {
        this.finishCallback = finishCallback;

    }

    public StartupView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public StartupView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

}
