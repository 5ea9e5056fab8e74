package com.test.rommatch.activity;

import android.animation.Animator;
import android.animation.ObjectAnimator;

/**
 * Starts an animator with its listener; posted with a delay by the guide pages.
 */
final class DelayedAnimatorStarter implements Runnable {

    final ObjectAnimator animator;
    final Animator.AnimatorListener listener;

    DelayedAnimatorStarter(ObjectAnimator animator, Animator.AnimatorListener listener) {
        this.animator = animator;
        this.listener = listener;
    }

    @Override
    public void run() {
        animator.addListener(listener);
        animator.start();
    }
}
