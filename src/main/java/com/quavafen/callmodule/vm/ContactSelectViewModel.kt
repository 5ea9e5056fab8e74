/*
 * Sets one theme for a chosen set of contacts. The page supplies themeData, the picked contacts
 * and the ring flag, then calls startSetTheme. That downloads the video on the IO dispatcher,
 * optionally extracts its audio as a ringtone, writes one ThemeData row per contact number through
 * bindThemeToContacts, and posts true or false to themeResult. The top-level helpers do the file
 * and database work on the caller's thread.
 */
package com.quavafen.callmodule.vm

import android.content.Context
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import callshow.common.util.VideoFileUtils
import com.blankj.utilcode.util.FileUtils
import com.blankj.utilcode.util.Utils
import com.quavafen.callmodule.data.local.dao.ThemeDao
import com.quavafen.callmodule.data.model.ContactInfo
import com.quavafen.callmodule.data.model.ThemeData
import com.quavafen.callmodule.data.model.ThemeData_
import com.quavafen.callmodule.data.repository.CallShowRepository
import com.quavafen.callmodule.util.SystemUtil
import io.objectbox.query.QueryBuilder
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import unnamed.FilePathUtils
import unnamed.LikedThemeStore

/**
 * Sets a theme (and, when asked, its sound as ringtone) for the contacts picked on the contact page.
 */
class ContactSelectViewModel : ViewModel() {

    /**
     * Must be assigned before startSetTheme, which reads it first; otherwise the lateinit access
     * throws UninitializedPropertyAccessException.
     */
    lateinit var themeData: ThemeData

    private val repository = CallShowRepository()
    private var selectedContacts: List<ContactInfo> = emptyList()
    private var ring = false
    private val themeResultLiveData = MutableLiveData<Boolean>()
    private val selectedChangedLiveData = MutableLiveData<Boolean>()

    fun themeResult(): LiveData<Boolean> = themeResultLiveData

    fun selectedChanged(): LiveData<Boolean> = selectedChangedLiveData

    fun setSelectedContacts(contacts: List<ContactInfo>) {
        // Copied, so later changes to the caller's list do not reach a job already running;
        // selectedChanged only signals that a change happened.
        selectedContacts = contacts.toList()
        selectedChangedLiveData.postValue(true)
    }

    fun setRing(ring: Boolean) {
        this.ring = ring
    }

    /** Downloads the theme video, then binds it to every picked contact; the result goes to [themeResult]. */
    fun startSetTheme() {
        // Snapshots theme and contacts before launching, so calls made while the download runs do
        // not change this job.
        val theme = themeData
        val contacts = selectedContacts
        viewModelScope.launch(Dispatchers.IO) {
            repository.downThemeVideo(theme.videoUrl, LikedThemeStore.getVideoPathById(theme.id))
                .collect { file ->
                    if (file == null || contacts.isEmpty()) {
                        themeResultLiveData.postValue(false)
                        return@collect
                    }
                    // The ringtone is "" when ring is off or extraction fails, and
                    // bindThemeToContacts then leaves the contacts' ringtones alone.
                    val ringtone = if (ring) extractRingtone(file, theme) else ""
                    bindThemeToContacts(theme, contacts, ringtone, Utils.getApp())
                    themeResultLiveData.postValue(true)
                }
        }
    }
}

/**
 * Extracts the sound of the downloaded theme video as the theme's ringtone file; "" when it fails.
 */
internal fun extractRingtone(video: File, theme: ThemeData): String {
    // Both target files are prepared before extraction, and only the final path is returned, and
    // only on success.
    val ringtonePath = LikedThemeStore.getRingtonePath(theme.title)
    val tempRingtonePath = LikedThemeStore.getTempRingtonePath()
    FilePathUtils.prepareFile(ringtonePath)
    FilePathUtils.prepareFile(tempRingtonePath)
    return if (VideoFileUtils.extractAudio(video.absolutePath, ringtonePath, tempRingtonePath)) ringtonePath else ""
}

/**
 * Puts [file] where the call screen looks for it, when the download went elsewhere.
 */
internal fun copyToPath(file: File, path: String?) {
    // Skipped when path is null or empty, or when it resolves to the same file; for example, both
    // resolving to /a/b.mp4 copies nothing.
    if (!path.isNullOrEmpty() && File(path).absolutePath != file.absolutePath) {
        FileUtils.copy(file.absolutePath, path)
    }
}

/**
 * One theme row per contact number: old rows of the number are replaced; [ringtone], when given,
 * becomes the contact's ringtone too.
 */
internal fun bindThemeToContacts(theme: ThemeData, contacts: List<ContactInfo>, ringtone: String, context: Context) {
    val box = ThemeDao.getThemeDataBox()
    for (contact in contacts) {
        // Old rows for the number are removed first, matched case-insensitively, so each number
        // keeps at most one theme row; a number listed twice ends with the row from the later
        // entry.
        box.query()
            .equal(ThemeData_.phoneNumber, contact.phoneNum, QueryBuilder.StringOrder.CASE_INSENSITIVE)
            .build()
            .remove()
        val row = theme.clone()
        // the row stands for this contact only
        row.entityId = 0
        row.phoneNumber = contact.phoneNum
        row.isTheme = true
        row.isCurrentTheme = false
        row.isLike = false
        row.classifyId = ""
        // Marked as downloaded because startSetTheme binds only after the download produced a
        // file.
        row.isVideoDownloadSuccess = true
        if (ringtone.isNotEmpty()) {
            // If setting the system ringtone fails, the error is printed and the row is still
            // saved, just without a ringtone.
            val set = try {
                SystemUtil.setContactRingtone(context, ringtone, contact.contactId)
            } catch (e: Exception) {
                e.printStackTrace()
                false
            }
            if (set) {
                row.ringtone = ringtone
            }
        }
        ThemeDao.put(row)
    }
}
