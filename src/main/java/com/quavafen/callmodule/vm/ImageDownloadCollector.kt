package com.quavafen.callmodule.vm

import java.io.File
import kotlinx.coroutines.flow.FlowCollector
import unnamed.LikedThemeStore

/**
 * Sets a downloaded image theme as the current call show.
 */
internal class ImageDownloadCollector(private val model: ThemeShowViewModel) : FlowCollector<File?> {

    override suspend fun emit(value: File?) {
        if (value == null) {
            model.setThemeLiveData.postValue(false)
            return
        }
        copyToPath(value, LikedThemeStore.getCurrentImagePath())
        model.theme.isImageDownloadSuccess = true
        model.saveCurrentTheme()
        model.setThemeLiveData.postValue(true)
    }
}
