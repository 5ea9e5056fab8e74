/*
 * Receives the platform's in-call callbacks and forwards them into the app. Binding registers this
 * service with CallManager and unbinding clears it, so CallManager holds the service only while
 * the system is bound to it. When a call is added, it is stored in CallManager with its current
 * state. Depending on that state, CallActivity is launched, or, for ringing calls where
 * RomUtils.isOppo() is true, a broadcast goes to CallReceiver instead. When a call is removed, it
 * is dropped from CallManager, the state is marked disconnected, a MessageEvent is posted on
 * EventBus and InCallActionReceiver is notified.
 */
package com.quavafen.callmodule.call;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.os.PowerManager;
import android.telecom.Call;
import android.telecom.CallAudioState;
import android.telecom.InCallService;

import androidx.annotation.RequiresApi;

import callshow.common.util.ActivityStarter;

import com.blankj.utilcode.util.RomUtils;
import com.quavafen.callmodule.ui.activity.CallActivity;
import com.quavafen.callmodule.util.CapabilityUtil;
import com.quavafen.callshow.StringDecoder;
import com.xm.ark.base.common.BaseEvent;
import com.xm.ark.base.common.MessageEvent;

import org.greenrobot.eventbus.EventBus;

/**
 * Marked for API 23 and up, so lint flags any use of this service from code that can run on lower
 * levels.
 */
@RequiresApi(api = Build.VERSION_CODES.M)
public class CallService extends InCallService {
    /**
     * 绑定时把服务交给CallManager
     */
    @Override
    public IBinder onBind(Intent intent) {
        // The service is stored before delegating; super.onBind supplies the binder the telecom
        // system uses.
        CallManager.getInstance().setService(this);
        return super.onBind(intent);
    }

    /**
     * 解绑时清除CallManager中的服务
     */
    @Override
    public boolean onUnbind(Intent intent) {
        // Cleared so that CallManager keeps no reference to a service the system has unbound.
        CallManager.getInstance().setService(null);
        return super.onUnbind(intent);
    }

    @Override
    public void onConnectionEvent(Call call, String event, Bundle extras) {
        super.onConnectionEvent(call, event, extras);
    }

    @Override
    public void onBringToForeground(boolean showDialer) {
        super.onBringToForeground(showDialer);

    }

    /**
     * 有来电（拨号）时回调
     */
    @Override
    public void onCallAdded(final Call call) {
        super.onCallAdded(call);

        // Only where RomUtils.isOppo() is true, a screen-dim wake lock with ACQUIRE_CAUSES_WAKEUP
        // turns the screen on. The timed acquire releases it on its own after 60 * 1000 = 60,000
        // ms.
        if (RomUtils.isOppo()) {
            PowerManager pm = (PowerManager) getApplicationContext()
                    .getSystemService(StringDecoder.decode(""));
            PowerManager.WakeLock wakeLock = pm
                    .newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK
                            | PowerManager.ACQUIRE_CAUSES_WAKEUP, StringDecoder.decode(""));
            wakeLock.acquire(60 * 1000L /*1 minute*/);//点亮屏幕
        }

        // 通知InCallActionReceiver
        Intent intentAction = new Intent(CallService.this, InCallActionReceiver.class);
        // Tells InCallActionReceiver that a call arrived, with the boolean extra fixed to false;
        // onCallRemoved sends a similar broadcast carrying CapabilityUtil.isEnabled() instead.
        intentAction.setAction(StringDecoder.decode(""));
        intentAction.putExtra(StringDecoder.decode(""), false);
        sendBroadcast(intentAction);

        // The state is read once and then used for both CallManager and the switch below, so the
        // UI follows the state at the moment of this callback.
        int callState = call.getState();
        StringDecoder.decode("");

        // 保存call和状态
        CallManager.getInstance().addCall(call);
        // The call and its state are recorded before the switch launches any UI, so they are in
        // place whichever branch runs.
        CallManager.getInstance().setCallState(callState);

        // Ringing, dialing, connecting and account-selection states open CallActivity. Holding,
        // active and disconnected calls open nothing here, and any other state matches no case and
        // does nothing.
        switch (callState) {
            case Call.STATE_RINGING: //来电
                // A ringing call starts CallActivity directly unless isOppo() is true. On those
                // devices the broadcast to CallReceiver replaces the launch, sent after the wake
                // lock above has lit the screen.
                if (!RomUtils.isOppo()) {
                    //根据状态，弹出通话控制界面
                    Intent intent = new Intent(this, CallActivity.class);
                    // FLAG_ACTIVITY_NEW_TASK is needed to start an activity from a service
                    // context. CLEAR_TOP brings an existing CallActivity in the task to the top
                    // and removes the activities above it, instead of stacking a second copy.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.putExtra(StringDecoder.decode(""), true);
                    ActivityStarter.startActivity(this, intent);
                } else {//针对oppo手机作出的兼容性处理
                    // 发广播给CallReceiver
                    Intent intent = new Intent(this, CallReceiver.class);
                    intent.setAction(StringDecoder.decode(""));
                    sendBroadcast(intent);
                }


                break;
            case Call.STATE_DIALING:
                //根据状态，弹出通话控制界面
                Intent dialingIntent = new Intent(this, CallActivity.class);
                dialingIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                dialingIntent.putExtra(StringDecoder.decode(""), true);
                ActivityStarter.startActivity(this, dialingIntent);

                break;
            // A held call is stored above but opens no screen.
            case Call.STATE_HOLDING:

                break;
            case Call.STATE_CONNECTING:
                //根据状态，弹出通话控制界面
                Intent connectingIntent = new Intent(this, CallActivity.class);
                connectingIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                connectingIntent.putExtra(StringDecoder.decode(""), true);
                ActivityStarter.startActivity(this, connectingIntent);
                break;
            case Call.STATE_SELECT_PHONE_ACCOUNT:
                //根据状态，弹出通话控制界面
                Intent selectAccountIntent = new Intent(this, CallActivity.class);
                selectAccountIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                selectAccountIntent.putExtra(StringDecoder.decode(""), true);
                ActivityStarter.startActivity(this, selectAccountIntent);
                break;
            case Call.STATE_ACTIVE:

                break;
            case Call.STATE_DISCONNECTED:
                //电话断开连接

                break;
        }

    }

    /**
     * 有来电（拨号）挂断时回调
     */
    @Override
    public void onCallRemoved(Call call) {
        super.onCallRemoved(call);

        StringDecoder.decode("");
        CallManager.getInstance().removeCall(call);
        //通知phone状态改变
        CallManager.getInstance().setCallState(Call.STATE_DISCONNECTED);

        // Posted on EventBus's default bus with what = 3, so subscribers that check for that code
        // are reached each time a call is removed.
        BaseEvent<String> event = new MessageEvent();
        event.setWhat(3);
        EventBus.getDefault().post(event);

        // 通知InCallActionReceiver
        Intent intent = new Intent(this, InCallActionReceiver.class);
        intent.setAction(StringDecoder.decode(""));
        // Unlike the broadcast in onCallAdded, whose extra is always false, this one carries the
        // current CapabilityUtil.isEnabled() value.
        intent.putExtra(StringDecoder.decode(""), CapabilityUtil.isEnabled());
        sendBroadcast(intent);

    }

    /**
     * 静音铃声
     */
    @Override
    public void onSilenceRinger() {
        super.onSilenceRinger();
    }

    /**
     * 通话音频状态发生改变时回调
     */
    @Override
    public void onCallAudioStateChanged(CallAudioState audioState) {
        super.onCallAudioStateChanged(audioState);


    }

    @Override
    public void onCanAddCallChanged(boolean canAddCall) {
        super.onCanAddCallChanged(canAddCall);
    }
}
