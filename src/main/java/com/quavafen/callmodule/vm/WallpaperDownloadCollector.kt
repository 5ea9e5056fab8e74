package com.quavafen.callmodule.vm

import java.io.File
import kotlinx.coroutines.flow.FlowCollector
import unnamed.LikedThemeStore

/**
 * Takes the downloaded wallpaper video to the path the theme show page sets as live wallpaper.
 */
internal class WallpaperDownloadCollector(private val model: ThemeShowViewModel) : FlowCollector<File?> {

    override suspend fun emit(value: File?) {
        if (value == null) {
            model.setWallpaperLiveData.postValue(false)
            return
        }
        copyToPath(value, LikedThemeStore.getVideoPath(model.theme.title))
        model.setWallpaperLiveData.postValue(true)
    }
}
