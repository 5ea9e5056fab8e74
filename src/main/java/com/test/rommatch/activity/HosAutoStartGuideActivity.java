/*
 * Shows a one- or two-step guide screen with Lottie animations, tip text and the app's name and
 * icon, chosen by the static guideState that launch sets. onCreate builds the layout for the
 * current state and then subscribes checkPermissionState to a one-second interval. On a tick in
 * state 1 where AdUtils.checkState passes, it starts a new instance of this activity and moves the
 * state to 2. On a later passing tick in state 2, the instance that did the launching moves the
 * state back to 1. Tapping the root view or the open button finishes the screen.
 */
package com.test.rommatch.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Html;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.airbnb.lottie.LottieAnimationView;
import com.quavafen.callshow.StringDecoder;
import com.test.rommatch.R;
import com.test.rommatch.util.PermissionManager;

import io.reactivex.Observable;

import java.util.concurrent.TimeUnit;

import unnamed.AdUtils;
import unnamed.AppInfoUtils;
import unnamed.HandlerScheduler;

/**
 * 允许关联启动引导界面
 */
public class HosAutoStartGuideActivity extends AppCompatActivity {

    public static final int STATE_NONE = 0;

    /**
     * Shared by every instance and set by launch. 1 selects the step-one layout and animation, and
     * 2 selects step two. Any other value gets the step-one layout but matches no case in
     * onCreate, so lv_tip plays with no animation set here.
     */
    private static int guideState = 1;

    public static void launch(Context context, int state) {
        Intent intent = new Intent(context, HosAutoStartGuideActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
        // This is assigned after startActivity, and the new activity still reads it because its
        // onCreate runs later on the main thread.
        guideState = state;
    }

    /**
     * Per instance. Only the instance that opened the step-two screen has this set, so only it
     * moves the shared state back to 1.
     */
    private boolean waitingReturn = false;

    public void checkPermissionState(Long tick) {
        if (AdUtils.checkState(this, StringDecoder.decode("")) && guideState == 1) {
            waitingReturn = true;
            Intent intent = new Intent(HosAutoStartGuideActivity.this, HosAutoStartGuideActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
            guideState = 2;
        } else if (AdUtils.checkState(this, StringDecoder.decode("")) && guideState == 2) {
            if (waitingReturn) {
                guideState = 1;
                waitingReturn = false;
            }
        }
        StringDecoder.decode("");
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (guideState != 2) {
            setContentView(R.layout.activity_hos_start_guide_1);
        } else {
            setContentView(R.layout.activity_hos_start_guide_2);
        }
        HandlerScheduler.of(findViewById(R.id.lv_tip)).ifPresent(view -> {
            // Read once and captured by the step-two text and name setters.
            String label = AppInfoUtils.getAppName(getApplicationContext(), getPackageName());
            switch (guideState) {
                case 1:
                    ((LottieAnimationView) view).setImageAssetsFolder(StringDecoder.decode(""));
                    ((LottieAnimationView) view).setAnimation(StringDecoder.decode(""));

                    TextView tips = findViewById(R.id.tv_tip);
                    HandlerScheduler.of(tips).ifPresent(new AutoStartTipTextConsumer(this));
                    break;
                case 2:
                    ((LottieAnimationView) view).setImageAssetsFolder(StringDecoder.decode(""));
                    ((LottieAnimationView) view).setAnimation(StringDecoder.decode(""));

                    final TextView tip1 = findViewById(R.id.tv_tip1);
                    // The app name fills the string resource's placeholder, and the result is
                    // parsed as HTML.
                    HandlerScheduler.of(tip1)
                            .ifPresent(tip1Text -> tip1Text.setText(Html.fromHtml(getString(R.string.pmos_battery_optimize_step3_1, label))));
                    final TextView tip2 = findViewById(R.id.tv_tip2);
                    HandlerScheduler.of(tip2)
                            .ifPresent(tip2Text -> tip2Text.setText(Html.fromHtml(getString(R.string.pmos_battery_optimize_step3_2))));
                    // 设置app信息
                    Drawable icon = AppInfoUtils.getAppIcon(getApplicationContext(), getPackageName());
                    TextView name = findViewById(R.id.tv_name);
                    HandlerScheduler.of(name).ifPresent(nameIns -> nameIns.setText(label));
                    ImageView iv = findViewById(R.id.iv_icon);
                    HandlerScheduler.of(iv).ifPresent(ivIns -> ivIns.setImageDrawable(icon));

                    ((LottieAnimationView) view).addAnimatorListener(new AutoStartAnimatorListener(this));
                    LottieAnimationView tipAnim = findViewById(R.id.lv_tip2);
                    // The second animation, lv_tip2, is shown and started by AutoStartTipConsumer
                    // while lv_tip plays.
                    HandlerScheduler.of(tipAnim).ifPresent(new AutoStartTipConsumer(this));
                    break;
            }
            ((LottieAnimationView) view).playAnimation();
        });
        HandlerScheduler.of((ViewGroup) findViewById(R.id.cl_root)).ifPresent(root -> root.setOnClickListener(v -> finish()));
        HandlerScheduler.of(findViewById(R.id.tv_open)).ifPresent(openButton -> openButton.setOnClickListener(v -> {
            finish();
        }));
        // Ticks at once and then every second on RxJava's computation scheduler. The subscription
        // is only stored in the shared PermissionManager.disposables, and this class never
        // disposes it.
        PermissionManager.disposables.add(Observable.interval(0, 1, TimeUnit.SECONDS).subscribe(this::checkPermissionState));
    }

}
