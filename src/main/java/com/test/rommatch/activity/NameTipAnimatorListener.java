package com.test.rommatch.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;
import android.widget.TextView;

/**
 * Shows the last two name tips of the guide once the tip animation has played.
 */
class NameTipAnimatorListener extends AnimatorListenerAdapter {

    final HosGuideActivity activity;
    final TextView firstTip;
    final TextView secondTip;

    NameTipAnimatorListener(HosGuideActivity activity, TextView firstTip, TextView secondTip) {
        this.activity = activity;
        this.firstTip = firstTip;
        this.secondTip = secondTip;
    }

    @Override
    public void onAnimationEnd(Animator animator) {
        if (activity.isFinishing()) {
            return;
        }
        firstTip.setVisibility(View.VISIBLE);
        secondTip.setVisibility(View.VISIBLE);
    }
}
