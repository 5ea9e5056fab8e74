package com.quavafen.callmodule.vm

import androidx.fragment.app.FragmentActivity

import unnamed.LikedThemeStore

/**
 * 保存当前主题后下载其视频，下载结果交给 WxVideoCollector 处理
 */
private suspend fun ThemeShowViewModel.downWxVideo(activity: FragmentActivity,
                                                   requestCode: Int) {
    if (this.theme != null) {
        LikedThemeStore.saveTheme(this.theme!!)
        this.repository.downThemeVideo(this.theme!!.videoUrl,
            LikedThemeStore.fileName(this.theme!!.id)).collect(
            WxVideoCollector(activity,
                requestCode,
                this))
    }
}
