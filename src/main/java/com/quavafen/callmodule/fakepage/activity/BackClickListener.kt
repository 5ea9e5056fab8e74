/*
 * Passes a tap to the activity's own back handling, so it behaves like the system back key.
 */
package com.quavafen.callmodule.fakepage.activity

import android.app.Activity
import android.view.View

/**
 * Back button of a fake page: acts like the system back key.
 */
class BackClickListener(private val activity: Activity) : View.OnClickListener {

    override fun onClick(v: View) {
        activity.onBackPressed()
    }
}
