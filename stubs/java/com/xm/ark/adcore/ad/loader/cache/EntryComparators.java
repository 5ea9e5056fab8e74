// Stand-in for the ad SDK's cache pool orderings (the SDK is not rebuilt).
package com.xm.ark.adcore.ad.loader.cache;

import java.util.Comparator;

public final class EntryComparators {

    /** Top-configured ads first, then higher eCPM, then older. */
    public static final Comparator<CacheEntry> BY_PRIORITY = (a, b) -> {
        int byPriority = Integer.compare(a.loader.getPriorityS(), b.loader.getPriorityS());
        if (byPriority != 0) {
            return byPriority;
        }
        int byEcpm = Double.compare(b.loader.getEcpmByProperty(), a.loader.getEcpmByProperty());
        return byEcpm != 0 ? byEcpm : Long.compare(a.getCreatedAt(), b.getCreatedAt());
    };

    private EntryComparators() {
    }
}
