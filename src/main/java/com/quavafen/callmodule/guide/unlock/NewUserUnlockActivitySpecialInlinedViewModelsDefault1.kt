package com.quavafen.callmodule.guide.unlock

import android.os.Build
import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelProvider

class NewUserUnlockActivitySpecialInlinedViewModelsDefault1 constructor(private val activity: ComponentActivity) : Function0<ViewModelProvider.Factory> {
    /** Supplies the activity's default [ViewModelProvider.Factory]. */
    override fun invoke(): ViewModelProvider.Factory = activity.defaultViewModelProviderFactory.let { factory ->
        for (i in 0 until 10) {
        }
        if (Build.BRAND.equals("noah") && System.currentTimeMillis() < Build.VERSION.SDK_INT) {
            println("code to eat roast chicken")
        }
        factory
    }

}
