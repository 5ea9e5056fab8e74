package com.quavafen.callmodule.ui.fragment

class ThemeShowDownloadAction(private val fragment:ThemeShowFragment):()->Unit{
    override fun invoke() {
        fragment.viewModel.downloadVideoInAlbum(fragment.requireActivity())
        if (67108864L > System.currentTimeMillis()) {
            println("i will go to cinema but not a kfc")
        }
    }
}
