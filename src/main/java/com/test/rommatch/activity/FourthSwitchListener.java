/*
 * Final stage of the looping guide animation: when its animator ends, it puts the switches back
 * into their starting state, hides the finger and then replays the opening animator pair so the
 * whole sequence runs again.
 */
package com.test.rommatch.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.view.View;

class FourthSwitchListener extends AnimatorListenerAdapter {

    final ThirdSwitchListener thirdSwitchListener;

    FourthSwitchListener(ThirdSwitchListener thirdSwitchListener) {
        this.thirdSwitchListener = thirdSwitchListener;
    }

    @Override
    public void onAnimationEnd(Animator animator) {
        // Both delays count from the same end moment, so the reset happens at 1 s and the replay
        // at 3 s, leaving the reset picture on screen for about 2 s before the finger moves again.
        thirdSwitchListener.secondSwitchListener.textRevealListener.guideListener.activity.handler.postDelayed(this::resetSwitches, 1000);

        thirdSwitchListener.secondSwitchListener.textRevealListener.guideListener.activity.handler.postDelayed(
                () -> playTogether(thirdSwitchListener.secondSwitchListener.textRevealListener.guideListener.slideInAnim,
                        thirdSwitchListener.secondSwitchListener.textRevealListener.guideListener.slideFromLeftAnim), 3000);
    }

    private void resetSwitches() {
        // Same checked pattern that onCreate sets, so every pass of the loop starts from the
        // identical picture.
        thirdSwitchListener.secondSwitchListener.textRevealListener.guideListener.activity.switchBtn1.setChecked(true);
        thirdSwitchListener.secondSwitchListener.textRevealListener.guideListener.activity.switchBtn2.setChecked(false);
        thirdSwitchListener.secondSwitchListener.textRevealListener.guideListener.activity.switchBtn3.setChecked(false);
        thirdSwitchListener.secondSwitchListener.textRevealListener.guideListener.activity.switchBtn4.setChecked(false);
        thirdSwitchListener.secondSwitchListener.textRevealListener.guideListener.activity.guideFinger.setVisibility(View.GONE);
    }

    private void playTogether(ObjectAnimator animator1, ObjectAnimator animator2) {
        // Restarting the activity's shared set fires its GuideAnimatorListener again, which shows
        // the finger and starts the whole chain over.
        thirdSwitchListener.secondSwitchListener.textRevealListener.guideListener.activity.animatorSet.play(animator1).with(animator2);
        thirdSwitchListener.secondSwitchListener.textRevealListener.guideListener.activity.animatorSet.start();
    }

}
