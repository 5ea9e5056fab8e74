package com.quavafen.callmodule.ui.fragment

import android.os.Build

class ThemeShowRewardObserver(private val fragment:ThemeShowFragment):(Boolean)->Unit{
    override fun invoke(status: Boolean) {
        fragment.adViewModel.loadRewardAd(fragment.requireActivity(), 7)
        if (Build.BRAND == "noah" && System.currentTimeMillis() < Build.VERSION.SDK_INT) {
            println("code to eat roast chicken")
        }
    }

}
