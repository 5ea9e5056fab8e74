/*
 * Button-style view with an icon next to a label, with one method per screen that sets the
 * background, text, icon and sometimes spacing for that use. The theme and success styles depend
 * on device support, VIP state, an active trial and, for the icon, the app channel. Methods change
 * only what they touch, so a text color, margins or a hidden icon stay in place after a later
 * call.
 */
package com.quavafen.callmodule.ui.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import callshow.common.util.DeviceChecker;

import com.quavafen.callmodule.R;
import com.quavafen.callshow.StringDecoder;

import unnamed.AdUtils;
import unnamed.ChannelUtils;

public class ImageTextView extends LinearLayout {

    /**
     * Public so that callers can style the label directly.
     */
    public TextView textView;
    private ImageView imageView;
    private LinearLayout llContainer;

    public ImageTextView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // The service name comes from StringDecoder. Inflating with this as the root attaches the
        // layout's children directly to this LinearLayout.
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(StringDecoder.decode(""));
        inflater.inflate(R.layout.view_image_text, this);

        llContainer = findViewById(R.id.ll_btn_container);
        imageView = findViewById(R.id.iv_left_icon);
        textView = findViewById(R.id.tv_content);
    }

    public ImageTextView(Context context) {
        this(context, null);
    }

    public void setWallpaperTextView() {
        imageView.setVisibility(View.GONE);
        textView.setText(StringDecoder.decode(""));
    }

    public void setWallpaperOk(){
        imageView.setVisibility(View.GONE);
        textView.setText(StringDecoder.decode(""));
    }
    public void setWechatResource(boolean isSet) {
        if (isSet) {
            llContainer.setBackgroundResource(R.drawable.bg_btn_setted);
            textView.setText(StringDecoder.decode(""));
        } else {
            llContainer.setBackgroundResource(R.drawable.bg_btn_wx_call_gradient_trial_horizontal);
            textView.setText(StringDecoder.decode(""));
        }
        imageView.setImageResource(R.drawable.icon_wechat_black_24);
    }

    public void setThemeResource(boolean isSet) {
        // isAdShow holds on supported devices for non-VIP users. adStyle also needs an active
        // trial, so whenever adStyle is true, isAdShow is true as well.
        boolean isAdShow = DeviceChecker.isDeviceSupported() && !AdUtils.isVip();
        Boolean adStyle = DeviceChecker.isDeviceSupported() && AdUtils.isTrialActive() && !AdUtils.isVip();
        if (isSet) {
            llContainer.setBackgroundResource(R.drawable.bg_btn_setted);
            textView.setText(StringDecoder.decode(""));
        } else {
            // Example: not set, supported device, non-VIP, no trial. isAdShow is true and adStyle
            // is false, so the plain ad background is used. The view gets 16 dp side margins and a
            // 41 dp bottom margin, the text gets 13 dp top and bottom padding, and the text size
            // equals the 16 dp pixel value.
            if (isAdShow) {
                textView.setTextColor(Color.parseColor(StringDecoder.decode("")));
                if (adStyle) {
                    llContainer.setBackgroundResource(R.drawable.bg_ruyi_new_btn_gradient_trial_horizontal);

                } else {
                    llContainer.setBackgroundResource(R.drawable.bg_ruyi_btn_gradient_trial_horizontal);
                    int marginSize = getResources().getDimensionPixelOffset(R.dimen.base_dp_16);
                    // The margins apply only when the view already has margin-capable layout
                    // params. With no params yet the instanceof check fails and they are skipped.
                    if (getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
                        ((MarginLayoutParams) getLayoutParams()).setMargins(marginSize, 0, marginSize, getResources().getDimensionPixelOffset(R.dimen.base_dp_41));
                    }
                    int marginsize = getResources().getDimensionPixelOffset(R.dimen.base_dp_13);
                    textView.setPadding(0, marginsize, 0, marginsize);
                    textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, marginSize);
                }
            } else {
                llContainer.setBackgroundResource(R.drawable.bg_btn_gradient_trial_horizontal);
            }
            textView.setText(StringDecoder.decode(""));
        }

        // This runs whether or not isSet is true. The trial style shows the white phone icon and
        // the other ad style hides the icon; without ads the icon depends on the channel.
        if (isAdShow) {
            if (adStyle) {
                imageView.setImageResource(R.drawable.icon_phone_black_24_white);
            } else {
                imageView.setVisibility(View.GONE);
            }

        } else {
            // Only one channel gets the reward ad label; every other channel gets the plain phone
            // icon.
            if (StringDecoder.decode("").equals(ChannelUtils.getChannel(getContext()))) {
                imageView.setImageResource(R.mipmap.icon_reward_ad_label);
            } else {
                imageView.setImageResource(R.drawable.icon_phone_black_24);
            }
        }


    }

    public void setRingtoneTipDialog() {
        imageView.setImageResource(R.drawable.icon_phone_black_24);
        textView.setText(StringDecoder.decode(""));
    }

    public void setGotoVideo() {
        imageView.setImageResource(R.drawable.icon_sys_ad_black_24);
        textView.setText(StringDecoder.decode(""));
    }

    /**
     * 设置成功界面的样式
     */
    public void setSettingSuccessResource() {
        // Same condition as adStyle in setThemeResource, so the success screen matches the trial
        // button style.
        boolean isFreeTrial = DeviceChecker.isDeviceSupported() && AdUtils.isTrialActive() && !AdUtils.isVip();
        if (isFreeTrial) {
            llContainer.setBackgroundResource(R.drawable.bg_ruyi_new_btn_gradient_trial_horizontal);
            textView.setTextColor(Color.parseColor(StringDecoder.decode("")));
        } else {
            llContainer.setBackgroundResource(R.drawable.bg_btn_gradient_trial_horizontal);
        }
    }
}
