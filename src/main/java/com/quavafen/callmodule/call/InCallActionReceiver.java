/*
 * Handles broadcasts sent during a call. An intent whose action equals ACTION ends processing
 * early. Any other intent either toggles the microphone mute in CallManager and refreshes the
 * InCallNotifyViewAgent, or, when its string extra does not match, is passed to
 * CallManager.handleCallAction.
 */
package com.quavafen.callmodule.call;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.sensorsdata.analytics.android.sdk.aop.push.PushAutoTrackHelper;
import com.quavafen.callmodule.ui.view.InCallNotifyViewAgent;
import com.quavafen.callmodule.util.CapabilityUtil;
import com.quavafen.callshow.StringDecoder;

/**
 * Desc:  响应通话状态页面中的静音切换及挂断、接听操作
 */
public class InCallActionReceiver extends BroadcastReceiver {
    public static final String ACTION = StringDecoder.decode("");

    @Override
    public void onReceive(Context context, Intent intent) {
        // Reports the broadcast to the analytics helper before any branch, so every intent
        // received is tracked.
        PushAutoTrackHelper.onBroadcastReceiver(this, context, intent);
        if (TextUtils.equals(ACTION, intent.getAction())) {

            intent.getBooleanExtra(StringDecoder.decode(""), CapabilityUtil.isEnabled());
            StringDecoder.decode("");
            return;
        } else {
            if (StringDecoder.decode("").equals(intent.getStringExtra(StringDecoder.decode("")))) {//切换麦克风

                // Flips the current state: a muted microphone becomes unmuted, and an unmuted one
                // becomes muted.
                if (CallManager.getInstance().isMuted()) {
                    CallManager.getInstance().setMuted(false);
                } else {
                    CallManager.getInstance().setMuted(true);
                }

                // getInstance can return null when no agent exists, so the notification view is
                // refreshed only when one is present.
                if (InCallNotifyViewAgent.getInstance() != null) {
                    InCallNotifyViewAgent.getInstance().updateVoiceState();
                }

            } else {//挂断， 接听
                CallManager.getInstance().handleCallAction();
            }
        }
    }
}
