/*
 * Debounces taps: each click disables the target view, runs the dialog's stored callback, then
 * posts a ClickResetRunnable that re-enables the view after delayMillis, for example 1000 ms.
 */
package com.quavafen.callmodule.guide.unlock

import android.view.View
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented
import com.quavafen.callshow.StringDecoder
import unnamed.DebugLog

// Blocks further clicks on the target view until the delay has passed.
internal class SingleClickListener
    (
    private val targetView: View,
    private val delayMillis: Long,
    private val dialog: UnlockSuccessDialog,
) : View.OnClickListener {
    @SensorsDataInstrumented
    override fun onClick(v: View) {
        // Set first, so taps that arrive while the callback runs or before the delay ends are
        // dropped.
        targetView.isClickable = false
        DebugLog.logClick(StringDecoder.decode(""), StringDecoder.decode(""))
        dialog.getOnClickCallback()?.invoke()
        targetView.postDelayed(ClickResetRunnable(targetView), delayMillis)
        SensorsDataAutoTrackHelper.trackViewOnClick(v)
    }
}
