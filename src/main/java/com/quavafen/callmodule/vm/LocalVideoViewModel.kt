/*
 * Holds the result flags posted by the local theme extensions, and both are created lazily on
 * first access.
 */
package com.quavafen.callmodule.vm

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

class LocalVideoViewModel : ViewModel() {

    // 设置当前主题的结果
    val setThemeCurrentContactLiveData by lazy<MutableLiveData<Boolean>> { MutableLiveData() }

    // 为联系人设置主题的结果
    val setThemeContactLiveData by lazy<MutableLiveData<Boolean>> { MutableLiveData() }
}
