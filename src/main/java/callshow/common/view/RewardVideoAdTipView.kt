/*
 * A full-width strip added straight to an activity's decor view, holding one rounded label near
 * the top. show fills in the text, attaches the view on first use and can slide it down. dismiss
 * cancels that slide and detaches the view, so one instance can be shown and dismissed again and
 * again.
 */
package callshow.common.view

import android.app.Activity
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import callshow.common.util.ext.dpToPx

/**
 * A tip laid over the top of a reward video ad, telling what watching it unlocks.
 */
class RewardVideoAdTipView @JvmOverloads constructor(
    private val activity: Activity,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(activity, attrs, defStyleAttr) {

    private val tipText = TextView(activity).apply {
        setTextColor(Color.WHITE)
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f)
        gravity = Gravity.CENTER
        setPadding(16.dpToPx(), 8.dpToPx(), 16.dpToPx(), 8.dpToPx())
        background = GradientDrawable().apply {
            setColor(Color.parseColor("#99000000"))
            cornerRadius = 18.dpToPx().toFloat()
        }
    }

    init {
        addView(tipText, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER_HORIZONTAL))
        // The 48 dp top padding pushes the label down from the top edge of the decor view.
        setPadding(0, 48.dpToPx(), 0, 0)
    }

    /** Shows [tip] over the top activity; with [animate] it slides in from above. */
    fun show(tip: String, animate: Boolean) {
        tipText.text = tip
        // Only the first show attaches the view; later calls just change the text.
        if (parent == null) {
            // An activity without a window returns silently, after the text has been set.
            val decor = activity.window?.decorView as? ViewGroup ?: return
            decor.addView(
                this,
                FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.TOP)
            )
        }
        if (animate) {
            // Starts 80 dp above its place and slides into it in 300 ms.
            translationY = -80.dpToPx().toFloat()
            animate().translationY(0f).setDuration(300L).start()
        }
    }

    /** Removes the tip. */
    fun dismiss() {
        // A slide still running is cancelled first; when the view is not attached, nothing is
        // removed.
        animate().cancel()
        (parent as? ViewGroup)?.removeView(this)
    }

    fun hide() = dismiss()

    fun close() = dismiss()
}
