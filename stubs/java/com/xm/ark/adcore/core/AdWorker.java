// Stand-in for the ad SDK's ad worker (the SDK is not rebuilt): no ad network is reached, so every
// load is answered "no fill" on the main thread and nothing is ever ready or shown.
package com.xm.ark.adcore.core;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.xm.ark.adcore.ad.listener.AdEventListener;
import com.xm.ark.adcore.ad.loader.AdLoader;
import com.xm.ark.base.common.ad.SceneAdRequest;

public class AdWorker {

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private final SceneAdRequest request;
    private final AdEventListener listener;
    private boolean destroyed;

    public AdWorker(Context context, SceneAdRequest request, AdWorkerParams params, AdEventListener listener) {
        this.request = request;
        this.listener = listener;
    }

    public void load() {
        MAIN.post(() -> {
            if (!destroyed && listener != null) {
                listener.onAdFailed("no fill");
            }
        });
    }

    /** Nothing was loaded, so there is nothing to show. */
    public void show(Activity activity) {
    }

    /** As {@link #show(Activity)}, rendered into the params' container. */
    public void show(Activity activity, AdWorkerParams params) {
    }

    public boolean isReady() {
        return false;
    }

    public void destroy() {
        destroyed = true;
    }

    public boolean isDestroy() {
        return destroyed;
    }

    // Cache pool keys and modes, read by the preload pool.

    public String getNormalCacheKey() {
        return request != null ? request.getAdProductId() : null;
    }

    public String getCacheKey() {
        return getNormalCacheKey();
    }

    public String getAdCodeSharePoolCacheKey() {
        return getNormalCacheKey();
    }

    public String getHighEcpmPoolCacheKey() {
        return getNormalCacheKey();
    }

    public boolean isNormalMode() {
        return true;
    }

    public boolean isFillVAdPosIdCacheMode() {
        return false;
    }

    public boolean isLoadVAdPosIdHostRequest() {
        return false;
    }

    public boolean isFillHighEcpmPoolMode() {
        return false;
    }

    public boolean isFillBottomAdPoolMode() {
        return false;
    }

    /** No loader of this worker ever succeeds. */
    public boolean isSuccessLoader(AdLoader loader) {
        return false;
    }
}
