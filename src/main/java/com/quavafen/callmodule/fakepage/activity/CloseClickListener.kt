package com.quavafen.callmodule.fakepage.activity

import android.app.Activity
import android.view.View

/**
 * Close button of a fake page.
 */
class CloseClickListener(private val activity: Activity) : View.OnClickListener {

    override fun onClick(v: View) {
        activity.finish()
    }
}
