/*
 * Bridges the video download flow to ringtone setup: each emitted file, or null on failure, goes
 * to setVideoRingtone together with the caller's result callback.
 */
package com.quavafen.callmodule.guide

import androidx.fragment.app.FragmentActivity
import java.io.File
import kotlinx.coroutines.flow.FlowCollector

class VideoFileCollector(
    private val activity: FragmentActivity,
    private val function: (Boolean) -> Unit
) : FlowCollector<File?> {
    override suspend fun emit(value: File?) {
        SettingCallShowManager.setVideoRingtone(activity, value, function)
    }

}
