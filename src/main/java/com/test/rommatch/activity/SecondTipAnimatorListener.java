package com.test.rommatch.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

import com.airbnb.lottie.LottieAnimationView;

/**
 * Hides the second tip of the auto-start guide once it has played.
 */
class SecondTipAnimatorListener extends AnimatorListenerAdapter {

    final HosAutoStartGuideActivity activity;
    final LottieAnimationView tipAnim;

    SecondTipAnimatorListener(HosAutoStartGuideActivity activity, LottieAnimationView tipAnim) {
        this.activity = activity;
        this.tipAnim = tipAnim;
    }

    @Override
    public void onAnimationEnd(Animator animator) {
        if (activity.isFinishing()) {
            return;
        }
        tipAnim.setVisibility(View.GONE);
    }
}
