package com.test.rommatch.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

/**
 * Replays the steps of the auto-start guide while the page is open.
 */
class AutoStartAnimatorListener extends AnimatorListenerAdapter {

    final HosAutoStartGuideActivity activity;

    AutoStartAnimatorListener(HosAutoStartGuideActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAnimationEnd(Animator animator) {
        if (activity.isFinishing() || activity.isDestroyed()) {
            return;
        }
        animator.start();
    }
}
