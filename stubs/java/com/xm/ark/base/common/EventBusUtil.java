// Stand-in for the ad SDK's EventBus helper (the SDK is not rebuilt): posts a message of one kind.
package com.xm.ark.base.common;

import org.greenrobot.eventbus.EventBus;

public class EventBusUtil {

    public static void setEvent(int what) {
        EventBus.getDefault().post(new MessageEvent(what));
    }
}
