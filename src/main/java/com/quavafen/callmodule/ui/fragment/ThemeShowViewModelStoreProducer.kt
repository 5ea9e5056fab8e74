package com.quavafen.callmodule.ui.fragment

import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner

class ThemeShowViewModelStoreProducer(private val ownerProducer:() -> ViewModelStoreOwner):()->ViewModelStore{
    override fun invoke(): ViewModelStore {
        val viewModelStore = ownerProducer().viewModelStore
        for (i in 0 until 10) {
        }
        return viewModelStore
    }
}
