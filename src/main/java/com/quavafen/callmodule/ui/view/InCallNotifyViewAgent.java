/*
 * Wraps the RemoteViews of the in-call notification. It wires the voice and hang-up buttons to
 * broadcasts for InCallActionReceiver and updates the number, state, timer and voice label text.
 * Each new agent becomes the static instance that getInstance returns. RemoteViews changes appear
 * only when a notification using them is posted again.
 */
package com.quavafen.callmodule.ui.view;

import android.annotation.SuppressLint;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;

import com.sensorsdata.analytics.android.sdk.aop.push.PushAutoTrackHelper;
import com.quavafen.callmodule.R;
import com.quavafen.callmodule.call.InCallActionReceiver;
import com.quavafen.callmodule.call.CallManager;
import com.quavafen.callshow.StringDecoder;

public class InCallNotifyViewAgent {

    private final RemoteViews mRemoteView;
    private static InCallNotifyViewAgent mInstance;

    @SuppressLint("UnspecifiedImmutableFlag")
    public InCallNotifyViewAgent(RemoteViews rv, Context context) {
        // getInstance returns null until the first agent is built, and each new agent replaces the
        // previous one.
        mInstance = this;
        mRemoteView = rv;
        // Sets the voice label from CallManager before any button is wired, so the first posted
        // notification already shows the current state.
        updateVoiceState();

        Intent voiceIntent = new Intent(context, InCallActionReceiver.class);
        voiceIntent.setComponent(new ComponentName(context.getPackageName(),
                StringDecoder.decode("")));
        voiceIntent.putExtra(StringDecoder.decode(""), StringDecoder.decode(""));

        Intent hangupIntent = new Intent(context, InCallActionReceiver.class);
        hangupIntent.putExtra(StringDecoder.decode(""), StringDecoder.decode(""));

        // The PushAutoTrackHelper calls around each getBroadcast are analytics SDK hooks and
        // receive the same context, request code and intent.
        PushAutoTrackHelper.hookIntentGetBroadcast(context, 1, voiceIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        // Request codes 1 and 10 keep the voice and hang-up PendingIntents apart. Under
        // FLAG_UPDATE_CURRENT, a matching intent with the same code would overwrite the other's
        // extras. FLAG_IMMUTABLE stops holders of the PendingIntent from altering the intent.
        PendingIntent voicePendingIntent = PendingIntent.getBroadcast(context, 1, voiceIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        PushAutoTrackHelper.hookPendingIntentGetBroadcast(voicePendingIntent, context, 1, voiceIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        rv.setOnClickPendingIntent(R.id.incall_voice_tv, voicePendingIntent);

        PushAutoTrackHelper.hookIntentGetBroadcast(context, 10, hangupIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        PendingIntent hangupPendingIntent = PendingIntent.getBroadcast(context, 10, hangupIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        PushAutoTrackHelper.hookPendingIntentGetBroadcast(hangupPendingIntent, context, 10, hangupIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        rv.setOnClickPendingIntent(R.id.incall_handup_tv, hangupPendingIntent);
    }

    public static InCallNotifyViewAgent getInstance() {
        return mInstance;
    }

    public RemoteViews getRemoteView() {
        return mRemoteView;
    }

    /**
     * Each text setter ignores the call when no RemoteViews was supplied.
     */
    public void setNumber(String txt) {
        if (mRemoteView != null) {
            mRemoteView.setTextViewText(R.id.incall_number_tv, txt);
        }
    }

    public void setState(String txt) {
        if (mRemoteView != null) {
            mRemoteView.setTextViewText(R.id.incall_state_tv, txt);
        }
    }

    public void updateTime(String timeStr) {
        if (mRemoteView != null) {
            mRemoteView.setTextViewText(R.id.incall_time_tv, timeStr);
        }
    }

    public void updateVoiceState() {
        if (CallManager.getInstance().isVoiceEnabled()) {
            mRemoteView.setTextViewText(R.id.incall_voice_tv, StringDecoder.decode(""));
        } else {
            mRemoteView.setTextViewText(R.id.incall_voice_tv, StringDecoder.decode(""));
        }
    }
}
