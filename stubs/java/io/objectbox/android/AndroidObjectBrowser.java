// Stand-in for ObjectBox's Android data browser (objectbox-android-objectbrowser is not served here):
// a debug tool that serves the store over HTTP on the device; here it starts nothing.
package io.objectbox.android;

import android.content.Context;
import io.objectbox.BoxStore;

public class AndroidObjectBrowser {
    /**
     * The store is ignored; ObjectBox's browser serves it.
     */
    public AndroidObjectBrowser(BoxStore store) {
    }

    /** Returns whether the browser started: never, in this stand-in. */
    public boolean start(Context context) {
        return false;
    }
}
