/*
 * Process-wide singleton shared by the InCallService and the call screens. The service adds and
 * removes calls and hands itself over with setService. The newest call still held is the current
 * one, and answer, reject, hang-up and mute act on it. The muted flag is kept here, forwarded to
 * the service, and reset when the last call leaves.
 */
package com.quavafen.callmodule.call;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.telecom.Call;
import android.telecom.InCallService;
import android.telecom.TelecomManager;
import android.telecom.VideoProfile;
import android.telephony.PhoneNumberUtils;

import androidx.annotation.RequiresApi;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the calls that the InCallService hands over and acts on them.
 */
@RequiresApi(api = Build.VERSION_CODES.M)
public class CallManager {

    /**
     * volatile lets the double-checked lock in getInstance publish a fully built instance to other
     * threads.
     */
    private static volatile CallManager instance;

    private final List<Call> calls = new ArrayList<>();
    private InCallService service;
    private int callState;
    private boolean muted;

    private CallManager() {
    }

    public static CallManager getInstance() {
        // The unlocked check lets later calls skip synchronising; the second check inside the lock
        // stops two racing threads from each creating one.
        if (instance == null) {
            synchronized (CallManager.class) {
                if (instance == null) {
                    instance = new CallManager();
                }
            }
        }
        return instance;
    }

    public void setService(InCallService service) {
        this.service = service;
    }

    public void addCall(Call call) {
        // Null and duplicate calls are ignored, so each call appears once, in order of first
        // arrival.
        if (call != null && !calls.contains(call)) {
            calls.add(call);
        }
    }

    public void removeCall(Call call) {
        calls.remove(call);
        if (calls.isEmpty()) {
            muted = false;
        }
    }

    public void setCallState(int callState) {
        this.callState = callState;
    }

    /**
     * The latest call still held, or null.
     */
    public Call getCurrentCall() {
        // Example: with calls [A, B] this returns B; after removeCall(B) it returns A again.
        return calls.isEmpty() ? null : calls.get(calls.size() - 1);
    }

    /**
     * The number of the current call, normalised; "" when there is none.
     */
    public String getCurrentNumber() {
        Call call = getCurrentCall();
        if (call == null || call.getDetails() == null) {
            return "";
        }
        Uri handle = call.getDetails().getHandle();
        if (handle == null || handle.getSchemeSpecificPart() == null) {
            return "";
        }
        // the form contact theme rows are stored in: no spaces or separators
        return PhoneNumberUtils.normalizeNumber(handle.getSchemeSpecificPart());
    }

    public boolean isMuted() {
        return muted;
    }

    public void setMuted(boolean muted) {
        this.muted = muted;
        // Before setService has run, only the local flag changes.
        if (service != null) {
            service.setMuted(muted);
        }
    }

    /**
     * The microphone is on while the call is not muted.
     */
    public boolean isVoiceEnabled() {
        return !muted;
    }

    /**
     * The notification's call button: answers a ringing call, otherwise hangs up.
     */
    public void handleCallAction() {
        Call call = getCurrentCall();
        if (call == null) {
            return;
        }
        if (call.getState() == Call.STATE_RINGING) {
            acceptCall(call);
        } else {
            endCall();
        }
    }

    /**
     * Answers the current call; with none held, asks the telecom service to answer the ringing one.
     */
    @SuppressWarnings("deprecation")
    public void answerCall(Activity activity) {
        Call call = getCurrentCall();
        if (call != null) {
            acceptCall(call);
            return;
        }
        // The fallback needs API 26 (O) and a granted ANSWER_PHONE_CALLS permission; otherwise
        // nothing is answered.
        if (activity != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                && ContextCompat.checkSelfPermission(activity, Manifest.permission.ANSWER_PHONE_CALLS)
                == PackageManager.PERMISSION_GRANTED) {
            TelecomManager telecomManager = (TelecomManager) activity.getSystemService(Context.TELECOM_SERVICE);
            if (telecomManager != null) {
                telecomManager.acceptRingingCall();
            }
        }
    }

    public void acceptCall(Call call) {
        if (call != null) {
            // Always answers as audio only, never with video.
            call.answer(VideoProfile.STATE_AUDIO_ONLY);
        }
    }

    public void rejectCall(Call call) {
        if (call != null) {
            // false with a null message rejects without sending a text reply.
            call.reject(false, null);
        }
    }

    /**
     * Rejects the current call while it rings, otherwise hangs it up.
     */
    public void endCall() {
        Call call = getCurrentCall();
        if (call == null) {
            return;
        }
        if (call.getState() == Call.STATE_RINGING) {
            rejectCall(call);
        } else {
            call.disconnect();
        }
    }
}
