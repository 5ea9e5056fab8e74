// Stand-in for the ad SDK's entry point (the SDK is not rebuilt): it has no device advertising id.
package com.xm.ark.adcore.core;

public class AdSdk {

    private static final AdSdk INSTANCE = new AdSdk();

    public static AdSdk getInstance() {
        return INSTANCE;
    }

    /** The OAID comes from the SDK's device service, which is not here. */
    public String getOaid() {
        return null;
    }
}
