/*
 * Hides this panel with a 500 ms animation that fades it to fully transparent while sliding it up
 * by its own height, then sets it to GONE.
 */
package com.quavafen.callmodule.ui.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout

/**
 * The one-key fix panel; flung up, it fades out upwards and is gone.
 */
class OnekeyFixConstraintLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    fun slowlyDisappear() {
        // Cancels any running animation first, so a second call restarts from the current alpha
        // and offset.
        animate().cancel()
        animate()
            .alpha(0f)
            .translationY(-height.toFloat())
            .setDuration(DISAPPEAR_DURATION)
            .withEndAction {
                visibility = View.GONE
                // Alpha and offset are restored after hiding, so the panel shows in place once it
                // is made visible again.
                alpha = 1f
                translationY = 0f
            }
            .start()
    }

    companion object {
        private const val DISAPPEAR_DURATION = 500L
    }
}
