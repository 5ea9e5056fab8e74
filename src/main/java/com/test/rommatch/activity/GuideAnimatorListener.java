/*
 * Listener on the activity's opening animator set that starts the chain of guide steps. It holds
 * the activity and the seven animators, and every later listener reaches them through a reference
 * back to this object. When the set starts, the finger is shown. When the set ends, the first
 * switch is turned off and the next animator is started through the activity's 200 ms delay with a
 * TextRevealListener attached.
 */
package com.test.rommatch.activity;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.view.View;

import com.obraren.step_obraren.EngineApi;

class GuideAnimatorListener implements Animator.AnimatorListener {

    final PermissionHwGuideActivity activity;
    final ObjectAnimator moveDownAnim;
    final ObjectAnimator stepAnim1;
    final ObjectAnimator stepAnim2;
    final ObjectAnimator stepAnim3;
    final ObjectAnimator slideOutAnim;
    /**
     * The activity passes the set's own two animators here, and FourthSwitchListener replays them
     * to restart the loop.
     */
    final ObjectAnimator slideInAnim;
    final ObjectAnimator slideFromLeftAnim;

    GuideAnimatorListener(PermissionHwGuideActivity activity, ObjectAnimator moveDownAnim, ObjectAnimator stepAnim1, ObjectAnimator stepAnim2, ObjectAnimator stepAnim3, ObjectAnimator slideOutAnim, ObjectAnimator slideInAnim, ObjectAnimator slideFromLeftAnim) {
        this.activity = activity;
        this.moveDownAnim = moveDownAnim;
        this.stepAnim1 = stepAnim1;
        this.stepAnim2 = stepAnim2;
        this.stepAnim3 = stepAnim3;
        this.slideOutAnim = slideOutAnim;
        this.slideInAnim = slideInAnim;
        this.slideFromLeftAnim = slideFromLeftAnim;
    }

    @Override
    public void onAnimationStart(Animator animator) {
        activity.guideFinger.setVisibility(View.VISIBLE);
        EngineApi.decode("");
        EngineApi.decode("");
    }

    @Override
    public void onAnimationEnd(Animator animator) {
        EngineApi.decode("");
        EngineApi.decode("");
        activity.switchBtn1.setChecked(false);
        activity.startAnimatorDelayed(moveDownAnim, new TextRevealListener(this));
    }

    @Override
    public void onAnimationCancel(Animator animator) {

    }

    @Override
    public void onAnimationRepeat(Animator animator) {

    }

}
