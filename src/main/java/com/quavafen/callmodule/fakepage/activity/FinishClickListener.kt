/*
 * Click listener that finishes the given activity, whatever view was tapped.
 */
package com.quavafen.callmodule.fakepage.activity

import android.app.Activity
import android.view.View

/**
 * Closes the fake page.
 */
class FinishClickListener(private val activity: Activity) : View.OnClickListener {

    override fun onClick(v: View) {
        activity.finish()
    }
}
