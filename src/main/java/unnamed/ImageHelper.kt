/*
 * Sets the visibility of a tab's icon and of its Lottie view; it never starts or stops the
 * animation itself.
 */
package unnamed

import android.view.View
import android.widget.ImageView
import com.airbnb.lottie.LottieAnimationView

/**
 * Shared look of the tab items: the icon and the Lottie mark of the selected tab.
 */
object ImageHelper {

    /** Tabs of this kind carry text only, so the icon is hidden. */
    @JvmStatic
    fun setup(icon: ImageView) {
        icon.visibility = View.GONE
    }

    /** Shows the mark of the selected tab; the caller starts it. */
    @JvmStatic
    fun playLottie(lottie: LottieAnimationView) {
        lottie.visibility = View.VISIBLE
    }

    /** Rewinds and hides the mark once the caller has stopped it. */
    @JvmStatic
    fun stopLottie(lottie: LottieAnimationView) {
        // Progress zero puts the first frame back, so the mark is at its start when it is shown
        // again.
        lottie.progress = 0f
        lottie.visibility = View.INVISIBLE
    }
}
