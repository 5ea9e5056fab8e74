/*
 * Fourth link in the guide chain: when its animator ends, it checks the fourth switch and
 * schedules two animators at once.
 */
package com.test.rommatch.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

class ThirdSwitchListener extends AnimatorListenerAdapter {

    final SecondSwitchListener secondSwitchListener;

    ThirdSwitchListener(SecondSwitchListener secondSwitchListener) {
        this.secondSwitchListener = secondSwitchListener;
    }

    @Override
    public void onAnimationEnd(Animator animator) {
        secondSwitchListener.textRevealListener.guideListener.activity.switchBtn4.setChecked(true);
        secondSwitchListener.textRevealListener.guideListener.activity.startAnimatorDelayed(secondSwitchListener.textRevealListener.guideListener.stepAnim3, new StepAnimListener(this));

        // Both posts use the same 200 ms delay, so the two animators start at about the same
        // moment, and this one's end hands over to FourthSwitchListener, which restarts the loop.
        secondSwitchListener.textRevealListener.guideListener.activity.startAnimatorDelayed(secondSwitchListener.textRevealListener.guideListener.slideOutAnim, new FourthSwitchListener(this));
    }

}
