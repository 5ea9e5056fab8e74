/*
 * Third link in the guide chain: when its animator ends, it checks the third switch and, after the
 * activity's 200 ms delay, starts the next step animator with a ThirdSwitchListener attached.
 */
package com.test.rommatch.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

class SecondSwitchListener extends AnimatorListenerAdapter {

    final TextRevealListener textRevealListener;

    SecondSwitchListener(TextRevealListener textRevealListener) {
        this.textRevealListener = textRevealListener;
    }

    @Override
    public void onAnimationEnd(Animator animator) {
        textRevealListener.guideListener.activity.switchBtn3.setChecked(true);
        textRevealListener.guideListener.activity.startAnimatorDelayed(textRevealListener.guideListener.stepAnim2, new ThirdSwitchListener(this));
    }

}
