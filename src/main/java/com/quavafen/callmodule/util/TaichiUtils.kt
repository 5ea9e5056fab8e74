/*
 * Calls CommonABTestManager.activities() for an activity that is not finishing; a finishing
 * activity is skipped.
 */
package com.quavafen.callmodule.util

import android.app.Activity
import callshow.common.function.ab.CommonABTestManager

/**
 * The A/B experiments ("taichi") a page depends on.
 */
object TaichiUtils {

    /** Refreshes the experiments when [activity] shows. */
    @JvmStatic
    fun update(activity: Activity) {
        if (!activity.isFinishing) {
            CommonABTestManager.activities()
        }
    }
}
