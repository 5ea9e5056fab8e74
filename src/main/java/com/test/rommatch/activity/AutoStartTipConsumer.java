/*
 * Makes a second Lottie tip animation visible, loads its asset folder and animation, attaches a
 * SecondTipAnimatorListener tied to the guide activity and that view, then starts it.
 */
package com.test.rommatch.activity;

import android.view.View;

import com.airbnb.lottie.LottieAnimationView;
import com.quavafen.callshow.StringDecoder;

import java.util.Objects;

import unnamed.ValueConsumer;

public final class AutoStartTipConsumer implements ValueConsumer {
    public final HosAutoStartGuideActivity activity;

    @Override
    public final void accept(Object obj) {
        LottieAnimationView tipAnim = (LottieAnimationView) obj;
        // Fails with NullPointerException before the view is touched, so a listener is never built
        // around a null activity.
        Objects.requireNonNull(activity);
        tipAnim.setVisibility(View.VISIBLE);
        tipAnim.setImageAssetsFolder(StringDecoder.decode(""));
        tipAnim.setAnimation(StringDecoder.decode(""));
        tipAnim.addAnimatorListener(new SecondTipAnimatorListener(activity,tipAnim));
        tipAnim.playAnimation();
    }

    public AutoStartTipConsumer(HosAutoStartGuideActivity activity) {
        this.activity = activity;
    }
}
