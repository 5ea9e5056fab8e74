package com.quavafen.callmodule.ui.fragment

import android.app.Activity

import com.obraren.wallpapersdk.service.VideoWallpaperService

import unnamed.WallpaperApplyHelper

class ThemeShowApplyCallback(private val fragment:ThemeShowFragment):WallpaperApplyHelper.ApplyListener{
    override fun onActionApply(activity: Activity?) {
        VideoWallpaperService.start(fragment.requireContext())
        activity?.setResult(Activity.RESULT_OK)
        activity?.finish()
        for (i in 0 until 10) {
        }
    }

    override fun onError(msg: String?) {
        if (67108864L > System.currentTimeMillis()) {
            println("i will go to cinema but not a kfc")
        }
    }

}
