// Stand-in for the ad SDK's loader state check (the SDK is not rebuilt).
package com.xm.ark.adcore.ad.loader;

public class LoaderStateChecker {

    /** A loader is loaded when its load has succeeded. */
    public static boolean isLoaded(AdLoader loader) {
        return loader != null && loader.getSucceedLoader() != null;
    }
}
