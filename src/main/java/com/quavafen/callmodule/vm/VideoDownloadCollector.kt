package com.quavafen.callmodule.vm

import android.content.Context
import java.io.File
import kotlinx.coroutines.flow.FlowCollector
import unnamed.LikedThemeStore

/**
 * Sets a downloaded video theme as the call show: for everyone, or for the contacts chosen on the page.
 * Its sound becomes the theme's ringtone file. The download's end is posted as a [DownloadState].
 */
internal class VideoDownloadCollector(
    private val model: ThemeShowViewModel,
    private val context: Context
) : FlowCollector<File?> {

    override suspend fun emit(value: File?) {
        if (value == null) {
            model.downloadStateLiveData.postValue(DownloadState.Error)
            model.setThemeLiveData.postValue(false)
            return
        }
        model.downloadStateLiveData.postValue(DownloadState.Success(value.absolutePath))
        val theme = model.theme
        val ringtone = extractRingtone(value, theme)
        theme.ringtone = ringtone
        val contacts = model.getContacts()
        if (contacts.isEmpty()) {
            model.saveCurrentTheme()
            copyToPath(value, LikedThemeStore.getCurrentVideoPath())
        } else {
            copyToPath(value, LikedThemeStore.getVideoPathById(theme.id))
            bindThemeToContacts(theme, contacts, if (model.getRingEnabled()) ringtone else "", context)
        }
        model.setThemeLiveData.postValue(true)
    }
}
