/*
 * Screen that shows the app's name and icon with two highlighted tip lines and loops a guide
 * finger animation over four switches. onCreate fills in the texts, sets the starting switch
 * states and calls startAnimation, which builds one AnimatorSet and seven ObjectAnimators once.
 * Each animator's end reaches a listener that flips a switch and starts the next animator through
 * startAnimatorDelayed and the shared handler; the last listener resets everything and restarts
 * the set. onDestroy breaks the chain by clearing pending posts and cancelling the animators.
 */
package com.test.rommatch.activity;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.test.rommatch.R;
import com.test.rommatch.util.DimenUtil;
import com.test.rommatch.util.EventTracker;
import com.test.rommatch.util.ThemeProvider;
import com.test.rommatch.view.Switch;
import com.obraren.step_obraren.EngineApi;

import java.util.ArrayList;
import java.util.List;

import unnamed.AppInfoUtils;
import unnamed.ColorUtil;

/**
 * 华为机型权限引导页面
 */
public class PermissionHwGuideActivity extends AppCompatActivity {
    /**
     * Package-visible so the guide listeners can flip the switches directly; only switchBtn1
     * starts checked, matching the state FourthSwitchListener restores.
     */
    Switch switchBtn1;
    Switch switchBtn2;
    Switch switchBtn3;
    Switch switchBtn4;

    ImageView guideFinger;

    private TextView tipsTv1;
    private TextView tipsTv2;
    AnimatorSet animatorSet;
    /**
     * Collects all seven animators so cancelAnimations can stop each one and drop its listeners.
     */
    private List<ObjectAnimator> animators = new ArrayList<>(10);

    /**
     * Bound to the thread that creates the activity; every delayed guide step is posted here so
     * onDestroy can drop them all in one call.
     */
    Handler handler = new Handler();

    public static void start(Context context) {
        Intent intent = new Intent(context, PermissionHwGuideActivity.class);
        // Needed because the caller may pass a non-Activity context, and Android requires a new
        // task to start an activity from one.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_permission_hw_guide);

        String appName = AppInfoUtils.getAppName(getApplicationContext(), getPackageName());
        Drawable appIcon = AppInfoUtils.getAppIcon(getApplicationContext(), getPackageName());

        tipsTv1 = findViewById(R.id.tips_tv1);
        String tipsString1 = EngineApi.decode("")+appName+EngineApi.decode("");
        // Both markers are looked up in the finished text; if either is missing, indexOf gives -1
        // and the text is shown uncoloured.
        int appNameStart = tipsString1.indexOf(EngineApi.decode(""));
        int appNameEnd = tipsString1.indexOf(EngineApi.decode(""));
        if (appNameStart >= 0 && appNameEnd >=0) {
            SpannableString spannableString = new SpannableString(tipsString1);
            ForegroundColorSpan colorSpan = new ForegroundColorSpan(
                    ColorUtil.parseColor(ThemeProvider.
                    getInstance().
                    getThemeColor()));// 改变文本颜色
            // Colours only the characters strictly between the two markers: with the first at
            // index 4 and the second at 10, characters 5 through 9 get the theme colour. The
            // second marker must lie after the first, or setSpan rejects the range.
            spannableString.setSpan(colorSpan, appNameStart + 1, appNameEnd, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            tipsTv1.setText(spannableString);
        } else {
            tipsTv1.setText(tipsString1);
        }

        String tipsString2 = EngineApi.decode("");
        tipsTv2 = findViewById(R.id.tips_tv2);
        SpannableString spannableString = new SpannableString(tipsString2);
        ForegroundColorSpan colorSpan = new ForegroundColorSpan(
            ColorUtil.parseColor(ThemeProvider.
            getInstance().
            getThemeColor()));// 改变文本颜色
        // The fixed range colours only the character at index 8, so the decoded text must be at
        // least 9 characters long or setSpan throws.
        spannableString.setSpan(colorSpan, 8, 9, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        tipsTv2.setText(spannableString);

        TextView appNameTv = findViewById(R.id.tv_app_name);
        ImageView appIconIv = findViewById(R.id.iv_app_icon);
        appNameTv.setText(appName);
        appIconIv.setImageDrawable(appIcon);
        guideFinger = findViewById(R.id.guide_finger);

        switchBtn1 = findViewById(R.id.switch_btn_1);
        switchBtn1.setChecked(true);
        // Color.parseColor throws IllegalArgumentException for a string it cannot parse, which
        // would abort onCreate.
        switchBtn1.setColors(
                Color.parseColor(EngineApi.decode("")),
                Color.parseColor(EngineApi.decode("")),
                Color.parseColor(EngineApi.decode("")),
                Color.parseColor(EngineApi.decode(""))
        );

        switchBtn2 = findViewById(R.id.switch_btn_2);
        switchBtn2.setChecked(false);
        switchBtn2.setColors(
                Color.parseColor(EngineApi.decode("")),
                Color.parseColor(EngineApi.decode("")),
                Color.parseColor(EngineApi.decode("")),
                Color.parseColor(EngineApi.decode(""))
        );

        switchBtn3 = findViewById(R.id.switch_btn_3);
        switchBtn3.setChecked(false);
        switchBtn3.setColors(
                Color.parseColor(EngineApi.decode("")),
                Color.parseColor(EngineApi.decode("")),
                Color.parseColor(EngineApi.decode("")),
                Color.parseColor(EngineApi.decode(""))
        );

        switchBtn4 = findViewById(R.id.switch_btn_4);
        switchBtn4.setChecked(false);
        switchBtn4.setColors(
                Color.parseColor(EngineApi.decode("")),
                Color.parseColor(EngineApi.decode("")),
                Color.parseColor(EngineApi.decode("")),
                Color.parseColor(EngineApi.decode(""))
        );

        startAnimation();
    }

    @Override
    protected void onDestroy() {
        // Pending steps are removed first so that no delayed runnable can start an animator after
        // the cancel below.
        handler.removeCallbacksAndMessages(null);
        cancelAnimations();
        super.onDestroy();
    }

    @Override
    public void finish() {
        // Tracked here rather than in onClick so every call to finish is recorded.
        EventTracker.track(EngineApi.decode(""));
        super.finish();
    }

    @SensorsDataInstrumented
    public void onClick(View view) {
        finish();
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    private void cancelAnimations() {
        if (animatorSet != null) {
            // Listeners are removed before cancel because cancelling also reports the animation's
            // end, and the chain's end handlers would otherwise schedule the next step.
            animatorSet.removeAllListeners();
            animatorSet.cancel();
            EngineApi.decode("");
            EngineApi.decode("");

        }

        if (!animators.isEmpty()) {
            for (ObjectAnimator animator :
                    animators) {
                animator.removeAllListeners();
                animator.cancel();
            }
            animators.clear();
            EngineApi.decode("");
            EngineApi.decode("");

        }
    }

    private void startAnimation() {
        if (isDestroyed() || isFinishing()) {
            return;
        }

        guideFinger.setTranslationX(0);
        guideFinger.setTranslationY(0);
        // The animators are created only on the first call; later calls just restart the existing
        // set.
        if (animatorSet == null) {
            animatorSet = new AnimatorSet();
            animatorSet.setInterpolator(new LinearInterpolator());
            // Each value pair is in dp converted to pixels; this one runs from 10 dp to 0 over 600
            // ms, alongside animator2 from -100 dp to 0.
            ObjectAnimator animator1 = ObjectAnimator.ofFloat(guideFinger, EngineApi.decode(""), DimenUtil.dp2px(10), 0);
            animator1.setDuration(600);
            animators.add(animator1);

            ObjectAnimator animator2 = ObjectAnimator.ofFloat(guideFinger, EngineApi.decode(""), -DimenUtil.dp2px(100), 0);
            animator2.setDuration(600);
            animators.add(animator2);

            // animator3 to animator6 follow one another through the listener chain: 0 to 142 dp
            // over 1 s, then 138 to 182, 182 to 227 and 227 to 274 dp at 500 ms each.
            ObjectAnimator animator3 = ObjectAnimator.ofFloat(guideFinger, EngineApi.decode(""), 0, DimenUtil.dp2px(142));
            animator3.setDuration(1000);
            animators.add(animator3);

            ObjectAnimator animator4 = ObjectAnimator.ofFloat(guideFinger, EngineApi.decode(""), DimenUtil.dp2px(138), DimenUtil.dp2px(182));
            animator4.setDuration(500);
            animators.add(animator4);

            ObjectAnimator animator5 = ObjectAnimator.ofFloat(guideFinger, EngineApi.decode(""), DimenUtil.dp2px(182), DimenUtil.dp2px(227));
            animator5.setDuration(500);
            animators.add(animator5);

            ObjectAnimator animator6 = ObjectAnimator.ofFloat(guideFinger, EngineApi.decode(""), DimenUtil.dp2px(227), DimenUtil.dp2px(274));
            animator6.setDuration(500);
            animators.add(animator6);

            ObjectAnimator animator7 = ObjectAnimator.ofFloat(guideFinger, EngineApi.decode(""), 0, -DimenUtil.dp2px(100));
            animator7.setDuration(500);
            animators.add(animator7);

            animatorSet.play(animator1).with(animator2);
            // The argument order sets the roles: animator3 runs first in the chain, animator4 to
            // animator7 follow, and animator1 and animator2 are kept for the replay.
            GuideAnimatorListener animatorListener = new GuideAnimatorListener(this, animator3, animator4, animator5, animator6, animator7, animator1, animator2);
            animatorSet.addListener(animatorListener);
        }

        animatorSet.start();
    }


    /**
     * Every chain step goes through here. The listener is attached only when the 200 ms post runs,
     * just before the animator starts, and the post is dropped if onDestroy clears the handler
     * first.
     */
    final void startAnimatorDelayed(ObjectAnimator animator, Animator.AnimatorListener listener) {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                animator.addListener(listener);
                animator.start();
            }
        }, 200);
    }
}
