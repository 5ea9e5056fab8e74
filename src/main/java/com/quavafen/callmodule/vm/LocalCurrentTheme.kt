/*
 * Makes a local video the theme for all calls, running on the IO dispatcher. The flow matches the
 * per-contact variant, except that processVideo writes to the default theme path. The passed
 * ThemeData object itself is then marked as the current theme and stored, replacing any earlier
 * current record. The outcome goes to setThemeCurrentContactLiveData, and non-video data posts
 * nothing.
 */
package com.quavafen.callmodule.vm

import androidx.lifecycle.viewModelScope
import callshow.common.util.VideoFileUtils
import com.blankj.utilcode.util.FileUtils
import com.quavafen.callmodule.data.local.dao.ThemeDao
import com.quavafen.callmodule.data.model.ThemeData
import com.quavafen.callmodule.data.model.ThemeData_
import com.quavafen.callshow.StringDecoder
import com.obraren.tool.bucket.AppContextHolder
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import unnamed.LikedThemeStore
import unnamed.MediaScanner
import unnamed.RingtoneHelper

fun LocalVideoViewModel.setLocalCurrentTheme(data: ThemeData, ring: Boolean) {
    viewModelScope.launch(Dispatchers.IO) {
        if (!data.isVideo()) {
            return@launch
        }

        val path = data.path
        val filePath = LikedThemeStore.getFilePathForTitle(data.title)
        FileUtils.copy(path, filePath)

        val ringtoneName = LikedThemeStore.buildRingtoneName("${AppContextHolder.getContext().packageName}-${data.title}")
        //绑定默认使用的路径
        val currentTheme = LikedThemeStore.getDefaultFilePath()
        val success = VideoFileUtils.processVideo(data.path, ringtoneName, currentTheme)
        val currentFile = File(currentTheme)
        if (!currentFile.exists()) {
            // 输出文件不存在时，把保存目录中第一个路径包含它的文件改名过来
            for (file in File(LikedThemeStore.getSaveDir()).listFiles()) {
                if (file.absolutePath.contains(currentTheme)) {
                    file.renameTo(currentFile)
                    break
                }
            }
        }
        MediaScanner.scan(ringtoneName)
        MediaScanner.scan(currentTheme)
        if (!success) {
            setThemeCurrentContactLiveData.postValue(false)
            return@launch
        }

        if (ring) {
            // The ringtone name is recorded only when ring is requested, and the helper then looks
            // it up by the theme title.
            data.ringtone = ringtoneName
            RingtoneHelper.setRingtoneByName(StringDecoder.decode(""), data.title)
        }

        // All records flagged as current are removed first, so after the put this record is the
        // only current one.
        ThemeDao.getThemeDataBox()
            .query()
            .equal(ThemeData_.isCurrentTheme, true)
            .build()
            .remove()

        // The caller's object is changed in place and stored without cloning.
        data.isCurrentTheme = true
        data.isTheme = true
        data.isVideoDownloadSuccess = true
        ThemeDao.put(data)

        setThemeCurrentContactLiveData.postValue(true)
    }
}
