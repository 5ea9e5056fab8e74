// Stand-in for Tencent MMKV: served, but its native library is built for Android only and cannot load on the JVM.
// Only its start-up, which makes the storage folder.
package com.tencent.mmkv;

import android.content.Context;

import java.io.File;

public class MMKV {

    /** Makes the MMKV folder under the app's files and returns its path. */
    public static String initialize(Context context) {
        File root = new File(context.getFilesDir(), "mmkv");
        root.mkdirs();
        return root.getAbsolutePath();
    }
}
