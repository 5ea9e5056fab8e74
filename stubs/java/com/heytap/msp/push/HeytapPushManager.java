// Stand-in for the Heytap (OPPO) push SDK (not served): there is no Heytap push service to ask.
package com.heytap.msp.push;

import android.util.Log;

public class HeytapPushManager {

    public static void requestNotificationPermission() {
        Log.d("HeytapPush", "no Heytap push service: notification permission not requested");
    }
}
