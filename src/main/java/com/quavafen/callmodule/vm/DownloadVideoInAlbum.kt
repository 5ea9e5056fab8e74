package com.quavafen.callmodule.vm

import androidx.fragment.app.FragmentActivity

import com.blankj.utilcode.util.ToastUtils
import com.quavafen.callshow.StringDecoder

import unnamed.LikedThemeStore

/**
 * 下载视频到相册
 */
private suspend fun ThemeShowViewModel.downloadVideoInAlbum(activity: FragmentActivity) {
    if (this.theme == null) {
        this.downloadLiveData.postValue(false)
        ToastUtils.showShort(StringDecoder.decode(""))
        return
    }
    if (this.theme!!.isVideo) {
        val fileName = if (this.contacts.isEmpty()){
            LikedThemeStore.fileName(
                this.theme!!.id)
        }else{
            LikedThemeStore.fileNameForCategory(
                this.theme!!.id)
        }
        this.repository.downThemeVideo(this.theme!!.videoUrl,fileName)
            .collect(SaveVideoCollector(this,activity))
    }
}
