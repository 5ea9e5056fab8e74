package com.quavafen.callmodule.guide.unlock

import android.view.View

// Makes the view clickable again.
internal class ClickResetRunnable(private val view: View) :
    Runnable {
    override fun run() {
        view.setClickable(true)
    }
}
