package com.test.rommatch.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

/**
 * The finger has reached the last switch: it is hidden until the guide starts again.
 */
class StepAnimListener extends AnimatorListenerAdapter {

    final ThirdSwitchListener thirdSwitchListener;

    StepAnimListener(ThirdSwitchListener thirdSwitchListener) {
        this.thirdSwitchListener = thirdSwitchListener;
    }

    @Override
    public void onAnimationEnd(Animator animator) {
        thirdSwitchListener.secondSwitchListener.textRevealListener.guideListener.activity.guideFinger.setVisibility(View.GONE);
    }
}
