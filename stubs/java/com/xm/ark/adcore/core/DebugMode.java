// Stand-in for the ad SDK's debug switch (the SDK is not rebuilt): on when the app is debuggable.
package com.xm.ark.adcore.core;

import android.content.pm.ApplicationInfo;

import com.blankj.utilcode.util.Utils;

public class DebugMode {

    public static boolean isDebug() {
        return (Utils.getApp().getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }
}
