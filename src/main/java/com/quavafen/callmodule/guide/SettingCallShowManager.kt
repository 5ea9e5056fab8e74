/*
 * Singleton that keeps call-show setup state in process-wide fields: the chosen theme, whether a
 * video ringtone was applied, and whether an audio ringtone should still be stored.
 * startSettingCallShow picks a permission helper by device brand. Once permission is granted, it
 * launches a coroutine that downloads the theme video. Each downloaded file passes through
 * VideoFileCollector into setVideoRingtone, which extracts the audio, applies a video ringtone or
 * records a plain ringtone path, and then saves the theme through resetCurrentTheme.
 * setCurrentTheme must run before any getter or reset, because currentTheme is lateinit.
 */
package com.quavafen.callmodule.guide

import android.os.Build
import androidx.annotation.WorkerThread
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.lifecycleScope
import callshow.common.util.VideoFileUtils
import callshow.common.util.videoringtone.VideoRingtoneHelper
import com.blankj.utilcode.util.RomUtils
import com.quavafen.callmodule.data.local.dao.ThemeDao
import com.quavafen.callmodule.data.model.ThemeData
import com.quavafen.callmodule.data.model.ThemeData_
import com.quavafen.callmodule.data.repository.CallShowRepository
import com.quavafen.callmodule.guide.setting.NewUserSettingActivity
import com.quavafen.callmodule.ui.permission.HuaweiPermissionImpl
import com.quavafen.callmodule.ui.permission.ISettingPermission
import com.quavafen.callmodule.ui.permission.OVPermissionImpl
import com.quavafen.callmodule.ui.permission.XiaomiPermissionImpl
import com.quavafen.callshow.StringDecoder
import io.objectbox.query.QueryBuilder
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import unnamed.DebugLog
import unnamed.FilePathUtils
import unnamed.LikedThemeStore
import unnamed.RingtoneRecord
import unnamed.StateHolderManager

object SettingCallShowManager {

    /**
     * Set to true only in setVideoRingtone, just before the system video ringtone call, and stays
     * set even if that call fails.
     */
    private var videoApplied: Boolean = false
    private val repository = CallShowRepository()
    /**
     * Starts as true and is cleared only after a video ringtone succeeds; while true, the fallback
     * branch stores the extracted audio path on the theme.
     */
    private var ringtoneEnabled: Boolean = true
    /**
     * Reading this before setCurrentTheme throws, so the entry points check hasCurrentTheme or
     * isInitialized first.
     */
    private lateinit var currentTheme: ThemeData


    @JvmStatic
    fun isVideoApplied(): Boolean {
        return videoApplied
    }

    @JvmStatic
    fun setVideoApplied(videoApplied: Boolean) {
        SettingCallShowManager.videoApplied = videoApplied
    }


    @JvmStatic
    fun isRingtoneEnabled(): Boolean {
        return ringtoneEnabled
    }


    @JvmStatic
    fun setRingtoneEnabled(ringtoneEnabled: Boolean) {
        SettingCallShowManager.ringtoneEnabled = ringtoneEnabled
    }

    @JvmStatic
    fun getCurrentTheme(): ThemeData {
        return currentTheme
    }

    @JvmStatic
    fun hasCurrentTheme() = ::currentTheme.isInitialized

    @JvmStatic
    fun setCurrentTheme(currentTheme: ThemeData) {
        this.currentTheme = currentTheme
    }

    /**
     * 每次设置来电秀成功，修改视频的时候。都需要刷新currentTheme
     */
    @JvmStatic
    fun resetCurrentTheme() {
        //将其他无关联的主题去除
        ThemeDao.themeDataBox.query().equal(
            ThemeData_.isCurrentTheme,
            true
        ).build().remove()
        // Every stored row flagged as current has just been deleted, including any stored copy of
        // this theme, so the in-memory theme is flagged again before it is put back.
        currentTheme.isCurrentTheme = true
        currentTheme.isTheme = true
        currentTheme.isVideoDownloadSuccess = true
        // Only rows that survived the delete can match, meaning non-current rows flagged as the
        // WeChat theme whose video URL equals this one, ignoring case.
        currentTheme.isCurrentWechatTheme =
            (ThemeDao.themeDataBox.query().equal(ThemeData_.isCurrentWechatTheme, true)
                .and().equal(
                    ThemeData_.videoUrl,
                    currentTheme.videoUrl,
                    QueryBuilder.StringOrder.CASE_INSENSITIVE
                ).build().count() > 0)
        ThemeDao.put(currentTheme)
    }

    @JvmStatic
    fun getRepository(): CallShowRepository {
        return repository
    }


    // 开始设置来电秀
    @JvmStatic
    fun startSettingCallShow(activity: FragmentActivity, result: (Boolean) -> Unit) {
        // With no theme there is nothing to download, so the failure is logged and reported at
        // once on the caller's thread.
        if (!hasCurrentTheme()) {
            DebugLog.logEvent(
                StringDecoder.decode(""),
                ""
                , StringDecoder.decode(""),
                StringDecoder.decode("")
            )
            result(false)
            return
        }
        DebugLog.logEvent(
            StringDecoder.decode(""),
            getCurrentTheme().title,
            StringDecoder.decode(""),
            StringDecoder.decode("")
        )
        //1、首先申请权限
        //2、视频默认自动铃声、弹出权限弹框
        //3、开始下载视频，成功后，返回结果给页面。
        val settingPermission: ISettingPermission = if (RomUtils.isHuawei() || "HONOR".equals(Build.BRAND, true)) {
            // Huawei ROMs and devices whose brand is HONOR, compared ignoring case, share one
            // permission flow, and Xiaomi has its own; every other device uses OVPermissionImpl.
            HuaweiPermissionImpl(StringDecoder.decode(""))
        } else if (RomUtils.isXiaomi()) {
            XiaomiPermissionImpl(StringDecoder.decode(""))
        } else {
            OVPermissionImpl(StringDecoder.decode(""))
        }
        DebugLog.logStep(StringDecoder.decode(""))
        // On grant, the download runs on Dispatchers.IO in the activity's lifecycleScope, so it is
        // cancelled if the activity is destroyed, and result is then invoked from a background
        // thread.
        settingPermission.checkAndRequestPermission(activity) { granted ->
            if (granted) {
                activity.lifecycleScope.launch(Dispatchers.IO) {
                    downVideo(result, activity)
                }
            } else {
                result(false)
            }
        }
    }

    private suspend fun downVideo(result: (Boolean) -> Unit, activity: FragmentActivity) {
        // 根据类型，进行请求。
        if (!::currentTheme.isInitialized) {
            // The check is repeated here because this code runs later, on another thread, from the
            // lifecycle coroutine.
            result(false)
            return
        }
        if (getCurrentTheme().isVideo()) {
            // 视频，先下载，再设置
            val videoUrl = getCurrentTheme().videoUrl
            val videoCachePath = LikedThemeStore.getVideoCachePath(getCurrentTheme().id)
            val downThemeVideo = getRepository().downThemeVideo(videoUrl, videoCachePath)
            // collect suspends until the download flow completes, and every emitted file,
            // including null, is handed to setVideoRingtone.
            downThemeVideo.collect(VideoFileCollector(activity, result))
        } else {
            // Themes that are not videos have nothing to download and report failure.
            result(false)
        }
    }

    // 从下载好的视频生成铃声，并设置为视频铃声或普通铃声
    @WorkerThread
    @JvmStatic
    fun setVideoRingtone(activity: FragmentActivity, file: File?, result: (Boolean) -> Unit) {
        // A null file comes from a failed download and reports false; the audio extraction below
        // blocks, which is why the method is marked for a worker thread.
        if (file != null) {
            val ringtonePath = LikedThemeStore.getRingtonePath(getCurrentTheme().title)
            val tempRingtonePath = LikedThemeStore.getTempRingtonePath()
            FilePathUtils.prepareFile(ringtonePath)
            FilePathUtils.prepareFile(tempRingtonePath)
            // The recovery of the temp file below runs even when extraction reports failure.
            val extracted = VideoFileUtils.extractAudio(file.absolutePath, ringtonePath, tempRingtonePath)
            val tempRingtoneFile = File(tempRingtonePath)
            // 目标文件不存在时，在铃声目录中找到匹配的文件并重命名
            if (!tempRingtoneFile.exists()) {
                val ringtoneDir = File(LikedThemeStore.getRingtoneDir())
                val files = ringtoneDir.listFiles()
                if (files != null && files.isNotEmpty()) {
                    // Renames the first directory entry whose absolute path contains the temp path
                    // onto the temp file name; a failed rename is ignored.
                    for (child in ringtoneDir.listFiles()!!) {
                        if (child.absolutePath.contains(tempRingtonePath)) {
                            child.renameTo(tempRingtoneFile)
                            break
                        }
                    }
                }
            }
            if (!extracted) {
                result(false)
            } else if (VideoRingtoneHelper.isSupported(activity)) {
                // These three flags are set before the asynchronous system call, so they remain
                // set even when it reports failure.
                NewUserSettingActivity.setVideoRingtoneMode(true)
                StateHolderManager.getInstance().getCurrent()?.setActive(false)
                videoApplied = true
                VideoRingtoneHelper.setVideoRingtone(activity, file.absolutePath) { success ->
                    if (success) {
                        // Clearing this stops later fallback calls from storing an audio ringtone
                        // path.
                        setRingtoneEnabled(false)
                    }
                    // The theme is saved whether or not the video ringtone succeeded.
                    resetCurrentTheme()
                    result(success)
                }
            } else {
                // Fallback when video ringtones are unsupported: the audio path is stored only
                // while ringtoneEnabled is true, yet the result is true either way.
                if (ringtoneEnabled) {
                    getCurrentTheme().ringtone = ringtonePath
                    RingtoneRecord.save(StringDecoder.decode(""), getCurrentTheme().title)
                }
                resetCurrentTheme()
                result(true)
            }
        } else {
            result(false)
        }
    }


}
