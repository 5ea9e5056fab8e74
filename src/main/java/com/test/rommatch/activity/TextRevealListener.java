/*
 * Second link in the guide chain: when its animator ends, it checks the second switch and
 * schedules the next step animator, passing itself on to a SecondSwitchListener.
 */
package com.test.rommatch.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

class TextRevealListener extends AnimatorListenerAdapter {

    final GuideAnimatorListener guideListener;

    TextRevealListener(GuideAnimatorListener guideListener) {
        this.guideListener = guideListener;
    }

    @Override
    public void onAnimationEnd(Animator animator) {
        guideListener.activity.switchBtn2.setChecked(true);
        guideListener.activity.startAnimatorDelayed(guideListener.stepAnim1, new SecondSwitchListener(this));
    }

}
