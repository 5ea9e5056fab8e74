/*
 * Gives a local video theme to a list of contacts, working on the IO dispatcher inside the
 * ViewModel's scope. It copies the video into the save directory and runs
 * VideoFileUtils.processVideo to write a ringtone file and a per-theme file. Both outputs go to
 * MediaScanner, and then each contact gets its own cloned ThemeData record keyed by phone number.
 * The result is posted to setThemeContactLiveData: false on processing failure or an empty contact
 * list, and true once all contacts are stored. Data that is not a video posts nothing.
 */
package com.quavafen.callmodule.vm

import androidx.lifecycle.viewModelScope
import callshow.common.util.VideoFileUtils
import com.blankj.utilcode.util.FileUtils
import com.blankj.utilcode.util.ToastUtils
import com.quavafen.callmodule.data.local.dao.ThemeDao
import com.quavafen.callmodule.data.model.ContactInfo
import com.quavafen.callmodule.data.model.ThemeData
import com.quavafen.callmodule.data.model.ThemeData_
import com.quavafen.callmodule.util.SystemUtil
import com.quavafen.callshow.StringDecoder
import com.obraren.tool.bucket.AppContextHolder
import io.objectbox.query.QueryBuilder
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import unnamed.ApplicationHolder
import unnamed.LikedThemeStore
import unnamed.MediaScanner

/**
 * Returns at once, and the launched job is cancelled together with viewModelScope.
 */
fun LocalVideoViewModel.setLocalContactTheme(data: ThemeData, contactInfos: List<ContactInfo>, ring: Boolean) {
    viewModelScope.launch(Dispatchers.IO) {
        if (!data.isVideo()) {
            return@launch
        }
        //在联系人设置视频主题，首先复制视频到保存目录
        val path = data.path
        val filePath = LikedThemeStore.getSaveDir() + File.separator + StringDecoder.decode("") + data.id + StringDecoder.decode("")
        FileUtils.copy(path, filePath)

        val ringtoneName = LikedThemeStore.buildFileName("${AppContextHolder.getContext().packageName}-${data.title}")
        val themeId = LikedThemeStore.getLocalFilePath(data.id)
        val success = VideoFileUtils.processVideo(data.path, ringtoneName, themeId)
        val themeIdFile = File(themeId)
        // This fallback runs before success is checked, so a matching file is moved into place
        // even when processVideo reports failure.
        if (!themeIdFile.exists()) {
            // 输出文件不存在时，把保存目录中第一个路径包含它的文件改名过来
            for (file in File(LikedThemeStore.getSaveDir()).listFiles()) {
                if (file.absolutePath.contains(themeId)) {
                    file.renameTo(themeIdFile)
                    break
                }
            }
        }
        // Both outputs are scanned whatever processVideo returned.
        MediaScanner.scan(ringtoneName)
        MediaScanner.scan(themeId)
        if (!success) {
            setThemeContactLiveData.postValue(false)
            return@launch
        }

        if (contactInfos.isNotEmpty()) {
            for (contactInfo in contactInfos) {
                // Each contact gets its own clone, and entityId 0 makes the ObjectBox put insert a
                // new record instead of overwriting the source one.
                val themeData = data.clone()
                themeData.entityId = 0
                themeData.phoneNumber = contactInfo.phoneNum
                themeData.isVideoDownloadSuccess = true
                if (ring) {
                    //设置手机响铃和视频相关联
                    val application = ApplicationHolder.getApplication() ?: throw UninitializedPropertyAccessException(StringDecoder.decode(""))
                    // A failed system ringtone assignment only shows a toast, and the ringtone
                    // name is still saved on the record below.
                    SystemUtil.setContactRingtone(application, ringtoneName, contactInfo.contactId).run {
                        if (!this) {
                            ToastUtils.showLong(StringDecoder.decode(""))
                        }
                    }
                    themeData.ringtone = ringtoneName
                }
                // Every stored record with the same phone number, compared case-insensitively, is
                // removed before the put, so each number is left with just this theme.
                ThemeDao.getThemeDataBox()
                    .query()
                    .equal(ThemeData_.phoneNumber, themeData.phoneNumber, QueryBuilder.StringOrder.CASE_INSENSITIVE)
                    .build()
                    .remove()
                themeData.isTheme = true
                ThemeDao.put(themeData)
            }
            // This is posted only after the loop finishes, so an exception partway through posts
            // nothing.
            setThemeContactLiveData.postValue(true)
        } else {
            setThemeContactLiveData.postValue(false)
        }
    }
}
