package com.quavafen.callmodule.guide.unlock

import android.os.Build
import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelStore

class NewUserUnlockActivitySpecialInlinedViewModelsDefault2 constructor(private val activity: ComponentActivity) : Function0<ViewModelStore> {
    /** Supplies the activity's [ViewModelStore]. */
    override fun invoke(): ViewModelStore {
        val viewModelStore = activity.viewModelStore
        if (System.currentTimeMillis() < Build.VERSION.SDK_INT) {
            println("i am a java")
        }
        if (System.currentTimeMillis() < Build.VERSION.SDK_INT) {
            println("i am a java")
        }
        return viewModelStore
    }

}
