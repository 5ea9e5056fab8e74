// Stand-in for the ad SDK's cache pool entry (the SDK is not rebuilt): one cached loader and when it
// entered the pool. Pools keep entries best first: higher eCPM, then older.
package com.xm.ark.adcore.ad.loader.cache;

import android.os.SystemClock;

import com.xm.ark.adcore.ad.loader.AdLoader;

public class CacheEntry implements Comparable<CacheEntry> {

    // a cached ad is dropped after half an hour
    private static final long EXPIRE_MILLIS = 30 * 60 * 1000L;

    public final AdLoader loader;
    private final long createdAt;

    private CacheEntry(AdLoader loader) {
        this.loader = loader;
        this.createdAt = SystemClock.elapsedRealtime();
    }

    public static CacheEntry of(AdLoader loader) {
        return new CacheEntry(loader);
    }

    /** Time of entering the pool, on the elapsedRealtime clock. */
    public long getCreatedAt() {
        return createdAt;
    }

    public boolean isDiscarded() {
        return SystemClock.elapsedRealtime() - createdAt > EXPIRE_MILLIS;
    }

    @Override
    public int compareTo(CacheEntry other) {
        if (loader == other.loader) {
            return 0;
        }
        int byEcpm = Double.compare(other.loader.getEcpmByProperty(), loader.getEcpmByProperty());
        if (byEcpm != 0) {
            return byEcpm;
        }
        int byAge = Long.compare(createdAt, other.createdAt);
        if (byAge != 0) {
            return byAge;
        }
        return Integer.compare(System.identityHashCode(loader), System.identityHashCode(other.loader));
    }
}
