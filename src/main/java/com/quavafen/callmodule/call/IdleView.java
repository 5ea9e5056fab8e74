/*
 * Inflates the view_idle layout into this frame and turns clicks on it into UserActionListener
 * callbacks. All three constructors run initView, which attaches the click handler to the root,
 * idle area, close, call and SMS views, and routes the ad view's click to onAdClick. Every
 * callback is skipped while no listener is set, so clicks made before setOnUserActionListener
 * reach only the analytics call.
 */
package com.quavafen.callmodule.call;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.quavafen.callmodule.R;
import com.quavafen.callmodule.ui.view.AdView;

public class IdleView extends FrameLayout implements View.OnClickListener {
    private View rootView;
    private View idleView;
    private ImageView btnClose;
    private TextView phoneNumberView;
    private TextView callTimeView;
    private ImageView btnCall;
    private ImageView btnSms;
    private UserActionListener listener;
    private AdView adView;

    public IdleView(@NonNull Context context) {
        super(context);
        initView();
    }

    public IdleView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public IdleView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        // Inflated with a null parent and then added, so layout attributes on the layout's root
        // are ignored and addView gives it FrameLayout's default match-parent params. The
        // findViewById calls below then search that added subtree.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.view_idle, null);
        addView(view);
        rootView = findViewById(R.id.root_view);
        idleView = findViewById(R.id.idle_view);
        btnClose = findViewById(R.id.btn_close);
        phoneNumberView = findViewById(R.id.tv_phone_number);
        callTimeView = findViewById(R.id.tv_call_time);
        btnCall = findViewById(R.id.btn_call);
        btnSms = findViewById(R.id.btn_sms);
        rootView.setOnClickListener(this);
        // The idle area has a click listener but no branch in onClick, so taps on it reach only
        // the analytics call. Being clickable, it consumes those taps instead of letting them
        // reach root_view, which would close the view.
        idleView.setOnClickListener(this);
        btnClose.setOnClickListener(this);
        btnCall.setOnClickListener(this);
        btnSms.setOnClickListener(this);

        adView = findViewById(R.id.fry_ad_AdView);
        // Ad clicks go through onAdClick, whose default body is empty, so listeners that don't
        // override it ignore them.
        adView.setOnClick(() -> {
            if (listener != null) {
                listener.onAdClick();
            }
        });
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        int id = v.getId();
        // A tap on the bare background and a tap on the close button both lead to actionClose.
        if (id == R.id.root_view || id == R.id.btn_close) {
            if (listener != null) {
                listener.actionClose();
            }
        } else if (id == R.id.btn_call) {
            if (listener != null) {
                listener.actionCall();
            }
        } else if (id == R.id.btn_sms) {
            if (listener != null) {
                listener.actionSms();
            }
        }
        // Runs for every click, after any listener call, including idle_view taps that match no
        // branch.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }


    public void setOnUserActionListener(UserActionListener listener) {
        this.listener = listener;
    }

    /**
     * actionCall, actionSms and actionClose must be implemented; onAdClick is optional and does
     * nothing by default.
     */
    public interface UserActionListener {
        void actionCall();

        void actionSms();

        void actionClose();

        default void onAdClick() {
        }
    }
}
