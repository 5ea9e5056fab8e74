package com.quavafen.callmodule.vm

import androidx.fragment.app.FragmentActivity
import java.io.File
import kotlinx.coroutines.flow.FlowCollector

/**
 * Applies the downloaded video as the WeChat call show once the download ends.
 * [activity] and [requestCode] belong to the page that asked for it.
 */
internal class WxVideoCollector(
    private val activity: FragmentActivity,
    private val requestCode: Int,
    private val model: ThemeShowViewModel
) : FlowCollector<File?> {

    override suspend fun emit(value: File?) {
        if (activity.isFinishing) {
            return
        }
        model.applyWechatShow(value != null)
    }
}
