/*
 * Walks the user through up to three guide screens chosen by the static guideState, each a fresh
 * instance started by launch. A 99 ms RxJava interval calls checkPermissionState. When
 * AdUtils.checkState passes, it launches step 2 from state 1, or launches step 3 from state 2 and
 * sets waitingReturn. In state 3, the instance that launched step 3 sets the state back to 2.
 * onCreate picks the layout and Lottie content for the state, and tapping the root view or the
 * open button finishes the screen.
 */
package com.test.rommatch.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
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
public class HosGuideActivity extends AppCompatActivity {

    public static final int STATE_NONE = 0;
    /**
     * 2 and 3 select their own layouts, while 1 and any other value fall to the default layout and
     * animation.
     */
    private static int guideState = 1;

    public static void launch(Context context, int state) {
        Intent intent = new Intent(context, HosGuideActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
        guideState = state;
    }

    /**
     * Set only by the instance that launched step 3, so only that instance resets the shared state
     * from 3 back to 2.
     */
    private boolean waitingReturn = false;

    public void checkPermissionState(Long tick) {
        if (AdUtils.checkState(this, StringDecoder.decode(""))
                && guideState == 1) {
            // launch sets guideState to 2, so the next passing tick goes to the second branch
            // instead of launching step 2 again.
            launch(HosGuideActivity.this, 2);
        } else if (AdUtils.checkState(this, StringDecoder.decode(""))
                && guideState == 2) {
            launch(HosGuideActivity.this, 3);
            // Set after launch, so the state is already 3 when this flag turns true.
            waitingReturn = true;
        } else if (AdUtils.checkState(this, StringDecoder.decode(""))
                && guideState == 3) {
            if (waitingReturn) {
                waitingReturn = false;
                guideState = 2;
            }
        }
        StringDecoder.decode("");
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        switch (guideState) {
            case 2:
                setContentView(R.layout.activity_hos_guide_2);
                break;
            case 3:
                setContentView(R.layout.activity_hos_guide_3);
                break;
            default:
                setContentView(R.layout.activity_hos_guide);
                break;
        }
        // The asset folder is set for every state, and case 3 sets it again before choosing its
        // animation.
        HandlerScheduler.of(findViewById(R.id.lv_tip)).ifPresent(view -> {
            ((LottieAnimationView) view).setImageAssetsFolder(StringDecoder.decode(""));
            // 设置app信息
            String label = AppInfoUtils.getAppName(getApplicationContext(), getPackageName());
            switch (guideState) {
                case 2:
                    ((LottieAnimationView) view).setAnimation(StringDecoder.decode(""));
                    final Drawable icon = AppInfoUtils.getAppIcon(getApplicationContext(), getPackageName());
                    TextView name = findViewById(R.id.tv_name);
                    HandlerScheduler.of(name).ifPresent(nameIns -> nameIns.setText(label));
                    TextView name1 = findViewById(R.id.tv_name1);
                    HandlerScheduler.of(name1).ifPresent(nameIns -> nameIns.setText(label));
                    ImageView iv = findViewById(R.id.iv_icon);
                    HandlerScheduler.of(iv).ifPresent(ivIns -> ivIns.setImageDrawable(icon));
                    break;
                case 3:
                    LottieAnimationView tipAnim = findViewById(R.id.lv_tip2);
                    // Case 3 uses these views directly without ifPresent, so layout 3 must define
                    // lv_tip2 and tv_name1 to tv_name4, or the calls below throw.
                    final TextView tip1 = findViewById(R.id.tv_name1);
                    final TextView tip2 = findViewById(R.id.tv_name2);
                    final TextView tip3 = findViewById(R.id.tv_name3);
                    final TextView tip4 = findViewById(R.id.tv_name4);

                    ((LottieAnimationView) view).setImageAssetsFolder(StringDecoder.decode(""));
                    ((LottieAnimationView) view).setAnimation(StringDecoder.decode(""));
                    tip1.setText(StringDecoder.decode("") + label + StringDecoder.decode(""));
                    tip1.setVisibility(View.VISIBLE);
                    tip2.setText(StringDecoder.decode("") + label + StringDecoder.decode(""));
                    tip2.setVisibility(View.VISIBLE);
                    // tip3 and tip4 get text but are not made visible here;
                    // NameTipAnimatorListener receives them along with the second animation.
                    tip3.setText(StringDecoder.decode("") + label + StringDecoder.decode(""));
                    tip4.setText(StringDecoder.decode("") + label + StringDecoder.decode(""));

                    tipAnim.setImageAssetsFolder(StringDecoder.decode(""));
                    tipAnim.setAnimation(StringDecoder.decode(""));
                    tipAnim.addAnimatorListener(new NameTipAnimatorListener(this, tip3, tip4));
                    // lv_tip2 starts first, and lv_tip plays once the switch ends.
                    tipAnim.playAnimation();
                    break;
                default:
                    ((LottieAnimationView) view).setAnimation(StringDecoder.decode(""));
                    break;
            }

            ((LottieAnimationView) view).playAnimation();

        });
        HandlerScheduler.of((ViewGroup) findViewById(R.id.cl_root)).ifPresent(root -> root.setOnClickListener(v -> finish()));
        HandlerScheduler.of(findViewById(R.id.tv_open)).ifPresent(openButton -> openButton.setOnClickListener(v -> {
            finish();
        }));
        // The first tick comes at once and then every 99 ms on RxJava's computation scheduler. The
        // Disposable goes to the shared PermissionManager.disposables, and this class never
        // disposes it.
        PermissionManager.disposables.add(Observable.interval(0, 99, TimeUnit.MILLISECONDS).subscribe(this::checkPermissionState));
    }
}
