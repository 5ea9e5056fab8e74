/*
 * Plays a looping guide in which a finger image moves and two switches turn on, and brings this
 * activity's task to the front after 500 ms. animatorSet runs the first two moves together for 600
 * ms. When it ends, switch two is checked and the third move starts 200 ms later. When that ends,
 * switch three is checked, finish is posted at 1000 ms and a restart at 2000 ms. onDestroy drops
 * the pending callbacks and cancels every animator.
 */
package com.test.rommatch.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.quavafen.callshow.StringDecoder;
import com.test.rommatch.R;
import com.test.rommatch.util.PermissionManager;
import com.test.rommatch.view.Switch;

import java.util.ArrayList;
import java.util.List;

import unnamed.AdUtils;
import unnamed.HandlerScheduler;

public class PermissionOppoA10AutoStartGuideActivity extends AppCompatActivity {

    public static final int STATE_NONE = 0;
    private TextView tipsText1;
    private AnimatorSet animatorSet;
    Switch switchBtn2;
    ImageView guideFinger;
    Switch switchBtn3;

    /**
     * Holds all three finger animators, including objectAnimator3, which is not part of
     * animatorSet, so onDestroy can cancel each one.
     */
    private List<ObjectAnimator> animators = new ArrayList<ObjectAnimator>(10);
    /**
     * Created on the thread running onCreate, so every delayed step here runs on the main thread,
     * and one removeCallbacksAndMessages call in onDestroy drops them all.
     */
    private Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_permission_open_oppo_a11_autostart_guide);
        // Captured before the 500 ms delay so the runnable brings this activity's own task to the
        // front.
        final int taskId = getTaskId();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                PermissionManager.getInstance().moveTaskToFront(taskId);
            }
        }, 500);

        HandlerScheduler.of((TextView) findViewById(R.id.tips_tv2)).ifPresent(tipsText2 -> tipsText2.setOnClickListener(v -> {
            finish();
        }));

        tipsText1 = findViewById(R.id.tips_tv1);
        SpannableString ss = new SpannableString(StringDecoder.decode(""));
        // Colours characters 4 to 7 with the theme colour of the current style. The text must be
        // at least 8 characters long, or setSpan throws IndexOutOfBoundsException.
        ss.setSpan(new ForegroundColorSpan(AdUtils.getThemeColor(PermissionManager.getInstance().getStyle())),
                4, 8, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        tipsText1.setText(ss);

        guideFinger = findViewById(R.id.guide_finger);
        guideFinger.setImageResource(AdUtils.getFingerIcon(PermissionManager.getInstance().getStyle()));

        switchBtn2 = findViewById(R.id.switch_btn_2);
        switchBtn2.setColors(Color.parseColor(StringDecoder.decode("")),
                Color.parseColor(StringDecoder.decode("")),
                Color.parseColor(StringDecoder.decode("")),
                Color.parseColor(StringDecoder.decode(""))
                );
        switchBtn3 = findViewById(R.id.switch_btn_3);
        switchBtn3.setColors(Color.parseColor(StringDecoder.decode("")),
                Color.parseColor(StringDecoder.decode("")),
                Color.parseColor(StringDecoder.decode("")),
                Color.parseColor(StringDecoder.decode("")));

        startFingerAnimation();
    }

    private void startFingerAnimation() {
        // Moves the finger back to its start position, because a repeat run starts 2000 ms after
        // the previous run's last move.
        guideFinger.setTranslationX(0);
        guideFinger.setTranslationY(0);
        // Built once, so later calls reuse the same set and its single listener, and restarting
        // never stacks listeners.
        if (animatorSet == null) {
            animatorSet = new AnimatorSet();
            animatorSet.setInterpolator(new LinearInterpolator());
            ObjectAnimator objectAnimator1 = ObjectAnimator.ofFloat(guideFinger, StringDecoder.decode(""), AdUtils.dpToPx(10), 0);
            objectAnimator1.setDuration(600);
            animators.add(objectAnimator1);
            ObjectAnimator objectAnimator2 = ObjectAnimator.ofFloat(guideFinger, StringDecoder.decode(""), -AdUtils.dpToPx(100), 0);
            objectAnimator2.setDuration(600);
            animators.add(objectAnimator2);
            ObjectAnimator objectAnimator3 =
                    ObjectAnimator.ofFloat(guideFinger, StringDecoder.decode(""), 0, AdUtils.dpToPx(50));
            objectAnimator3.setDuration(500);
            animators.add(objectAnimator3);
            // Only the first two moves run together, for 600 ms; the third is started separately
            // after the set ends.
            animatorSet.play(objectAnimator1).with(objectAnimator2);
            animatorSet.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                    guideFinger.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    // Stays checked on later loops, because nothing here unchecks either switch.
                    switchBtn2.setChecked(true);

                    animateAfterDelay(PermissionOppoA10AutoStartGuideActivity.this, objectAnimator3, new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            switchBtn3.setChecked(true);
                            // finish is posted at 1000 ms and a restart at 2000 ms. If onDestroy
                            // runs first, removeCallbacksAndMessages drops the restart.
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    finish();
                                }
                            }, 1000);
                            handler.postDelayed(() -> startFingerAnimation(), 2000);
                        }
                    });
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                }

                @Override
                public void onAnimationRepeat(Animator animation) {
                }
            });
        }
        animatorSet.start();
    }

    /**
     * Posts to the activity's own handler, so onDestroy removes the delayed start along with the
     * other callbacks. Example: the set ends at 600 ms, the wait adds 200 ms and the third move
     * takes 500 ms, so switch three turns on about 1300 ms after the start.
     */
    static void animateAfterDelay(final PermissionOppoA10AutoStartGuideActivity autoStartGuideActivity, final ObjectAnimator animator, final Animator.AnimatorListener listener) {
        autoStartGuideActivity.handler.postDelayed(new DelayedAnimatorStarter(animator,listener), 200);
    }

    @Override
    public void finish() {
        super.finish();
    }

    /**
     * Finishes first, then reports the click to Sensors analytics.
     */
    @SensorsDataInstrumented
    public void onClick(View view) {
        finish();
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    @Override
    protected void onDestroy() {
        // Cleared first so that no pending delayed start, finish or restart runs after
        // destruction.
        handler.removeCallbacksAndMessages(null);
        if (animatorSet != null) {
            // Listeners are removed before cancel because cancel still delivers onAnimationEnd,
            // which would check a switch and post the next step.
            animatorSet.removeAllListeners();
            animatorSet.cancel();
            StringDecoder.decode("");
            StringDecoder.decode("");
        }
        if (!animators.isEmpty()) {
            for (ObjectAnimator animator : animators) {
                animator.removeAllListeners();
                animator.cancel();
            }
            animators.clear();
            StringDecoder.decode("");
            StringDecoder.decode("");
        }
        super.onDestroy();
    }

}
