/*
 * A wrap-content progress dialog built on the base class's layout and init hooks. init finds a
 * LoadingView and a title in the inflated layout, may replace the title text and the background,
 * and starts the loading animation. dismiss stops that animation again.
 */
package com.quavafen.callmodule.ui.dialog

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import callshow.common.view.LoadingView

import com.quavafen.callmodule.R
import com.quavafen.callshow.StringDecoder

class LoadingDialog(
    val activity: Activity,
    private val loadingText: String,
    private val showBackground: Boolean
) : AppCompatDialog(activity) {

    /**
     * Held so that dismiss can stop the animation started in init; it stays null if init never
     * ran.
     */
    private var loadingView: LoadingView? = null

    override fun dismiss() {
        loadingView?.stopLoading()
        // When the host activity is finishing or destroyed, the base dismiss is skipped, but the
        // animation has already been stopped above.
        if (activity.isDestroyed || activity.isFinishing) {

            return
        }
        // Any exception from the base dismiss is caught and printed, so it never reaches the
        // caller.
        try {
            super.dismiss()
        } catch (e: Exception) {

            StringDecoder.decode("")
            StringDecoder.decode("")
            e.printStackTrace()
        }
    }

    override fun getLayout(): Int {

        return R.layout.dialog_call_load
    }

    override fun init(view: View) {
        // A dim amount of 0.2 darkens the screen behind the dialog only slightly.
        window?.setDimAmount(0.2f)
        loadingView = view.findViewById(R.id.loading_view)

        val tvMsg: TextView = view.findViewById(R.id.dialog_video_loading_title)

        // An empty loadingText leaves the layout's default title in place.
        if (loadingText.isNotEmpty()) {
            tvMsg.text = loadingText
        }
        if (showBackground) {
            loadingView?.setBackgroundResource(R.drawable.bg_dialog_loading)
        }

        loadingView?.startLoading()
    }

    override fun getDialogWidth(): Int {

        return ViewGroup.LayoutParams.WRAP_CONTENT
    }

    override fun getDialogHeight(): Int {

        return ViewGroup.LayoutParams.WRAP_CONTENT
    }
}
