/*
 * Opens CallActivity in a new task whenever a broadcast reaches it while the current call is
 * ringing, and does nothing otherwise; the intent's contents are not read.
 */
package com.quavafen.callmodule.call;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telecom.Call;

import callshow.common.util.ActivityStarter;

import com.quavafen.callmodule.ui.activity.CallActivity;
import com.quavafen.callshow.StringDecoder;

/**
 * Opens the call screen from a broadcast (the Oppo way) while a call is ringing.
 */
public class CallReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Call call = CallManager.getInstance().getCurrentCall();
        if (call == null || call.getState() != Call.STATE_RINGING) {
            return;
        }
        Intent callIntent = new Intent(context, CallActivity.class);
        // NEW_TASK is needed to start an activity from a receiver's context; CLEAR_TOP clears
        // whatever sits above an existing CallActivity in that task.
        callIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // Adds a true boolean extra under the key StringDecoder returns.
        callIntent.putExtra(StringDecoder.decode(""), true);
        ActivityStarter.startActivity(context, callIntent);
    }
}
