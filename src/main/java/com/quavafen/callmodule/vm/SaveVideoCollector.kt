/*
 * Saves a theme video into the public DCIM folder and reports the result through the view model's
 * download LiveData. Each file that is emitted ends in one of three ways: it is already at its
 * target path (true), it is copied there and a broadcast is sent (true), or the copy fails
 * (false). A null emission posts false and shows a long toast.
 */
package com.quavafen.callmodule.vm

import android.content.Intent
import android.net.Uri

import androidx.fragment.app.FragmentActivity

import com.blankj.utilcode.util.FileUtils
import com.blankj.utilcode.util.PathUtils
import com.blankj.utilcode.util.ToastUtils
import com.quavafen.callshow.StringDecoder

import java.io.File

import kotlinx.coroutines.flow.FlowCollector

/**
 * 负责将选中的视频保存到相册
 * 1、保存过则直接返回成功
 * 2、没有保存过则先复制到相册指定目录，并发送相册变更广播
 */
internal class SaveVideoCollector(private val model: ThemeShowViewModel,
                                  private val activity: FragmentActivity
) : FlowCollector<File?> {

    override suspend fun emit(value: File?) {
        if (value != null) {
            // The file name includes the current theme's id, so each theme has a single target
            // file, and theme must be non-null here or the assertion throws.
            val targetFile = File(PathUtils.getExternalDcimPath(),
                StringDecoder.decode("") + model.theme!!.id + StringDecoder.decode(""))
            // An existing target counts as already saved, so no copy is made.
            if (targetFile.exists()) {
                model.downloadLiveData.postValue(true)
            } else {
                if (FileUtils.copy(value.absolutePath, targetFile.absolutePath)) {
                    activity.sendBroadcast(Intent(StringDecoder.decode(""),
                        Uri.parse(StringDecoder.decode("") + targetFile.absolutePath)))
                    model.downloadLiveData.postValue(true)
                } else {
                    model.downloadLiveData.postValue(false)
                    ToastUtils.showShort(StringDecoder.decode(""))
                }
            }
        } else {
            model.downloadLiveData.postValue(false)
            ToastUtils.showLong(StringDecoder.decode(""))
        }
    }
}
