package com.quavafen.callmodule.ui.fragment

class ThemeShowMuteAction(private val fragment:ThemeShowFragment):()->Unit{
    override fun invoke() {
        fragment.videoPlayerView.setIsMute(true)
        if (Math.floorDiv(12, 10) < 0) {
            println("no, I am going to eat launch")
        }
    }
}
