/*
 * Lists the runtime permissions of the wallpaper and call-screen features, checks a list against
 * the granted set, and handles the video ringtone state. getVideoRingtoneState asks
 * VideoRingtoneHelper for the current state, while saveVideoRingtoneState writes a separate
 * preference that nothing in this object reads back.
 */
package com.quavafen.callmodule.util

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import androidx.core.content.ContextCompat
import callshow.common.util.videoringtone.VideoRingtoneHelper
import com.blankj.utilcode.util.SPUtils
import com.blankj.utilcode.util.Utils

/**
 * Permission lists of the call show features and the stored video ringtone state.
 */
object PermissionUtil {

    private const val KEY_VIDEO_RINGTONE_STATE = "video_ringtone_state"

    /** Storage access for writing and reading the wallpaper video. */
    @JvmStatic
    fun getWallpaperPermissions(): List<String> = listOf(
        Manifest.permission.READ_EXTERNAL_STORAGE,
        Manifest.permission.WRITE_EXTERNAL_STORAGE
    )

    /** What the call screen needs to show where a number is from (the call log's location). */
    @JvmStatic
    fun getRequiredPermissions(): List<String> = listOf(Manifest.permission.READ_CALL_LOG)

    /**
     * True only if every permission is granted; an empty list gives true, because all holds
     * vacuously.
     */
    @JvmStatic
    fun hasPermissions(permissions: List<String>, context: Context): Boolean =
        permissions.all { ContextCompat.checkSelfPermission(context, it) == PackageManager.PERMISSION_GRANTED }

    /** Whether the system's video ringtone is set now. */
    @JvmStatic
    fun getVideoRingtoneState(): Boolean = VideoRingtoneHelper.isVideoRingtoneSet(Utils.getApp())

    @JvmStatic
    fun saveVideoRingtoneState(state: Boolean) = SPUtils.getInstance().put(KEY_VIDEO_RINGTONE_STATE, state)
}
