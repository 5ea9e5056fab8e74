package com.quavafen.callmodule.vm

import androidx.lifecycle.MutableLiveData

internal object SetWallpaperLiveDataFactory : Function0<MutableLiveData<Boolean>> {
    override fun invoke() = MutableLiveData<Boolean>()
}
