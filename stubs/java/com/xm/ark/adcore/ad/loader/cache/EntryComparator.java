// Stand-in for the ad SDK's choice among ads of equal eCPM (the SDK is not rebuilt): the scene's own ad
// first, then the asked ad position, then the older entry.
package com.xm.ark.adcore.ad.loader.cache;

import android.text.TextUtils;

import java.util.Comparator;

public class EntryComparator implements Comparator<CacheEntry> {

    private final String sceneAdId;
    private final String adPosId;

    public EntryComparator(String sceneAdId, String adPosId) {
        this.sceneAdId = sceneAdId;
        this.adPosId = adPosId;
    }

    @Override
    public int compare(CacheEntry a, CacheEntry b) {
        int byMatch = Integer.compare(rank(b), rank(a));
        return byMatch != 0 ? byMatch : Long.compare(a.getCreatedAt(), b.getCreatedAt());
    }

    private int rank(CacheEntry entry) {
        if (!TextUtils.isEmpty(sceneAdId) && sceneAdId.equals(entry.loader.getSceneAdId())) {
            return 2;
        }
        if (!TextUtils.isEmpty(adPosId) && adPosId.equals(entry.loader.getAdPosId())) {
            return 1;
        }
        return 0;
    }
}
