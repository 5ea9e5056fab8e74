/*
 * Shows a one-button dialog explaining the incoming-call flash over the top activity, and does
 * nothing when there is no top activity or it is finishing or destroyed.
 */
package unnamed

import android.app.AlertDialog
import com.blankj.utilcode.util.ActivityUtils

/**
 * Explains the flash settings in a dialog over the current screen.
 */
object FlashGuide {

    @JvmStatic
    fun show() {
        val activity = ActivityUtils.getTopActivity() ?: return
        if (activity.isFinishing || activity.isDestroyed) return
        AlertDialog.Builder(activity)
            .setTitle("来电闪光")
            .setMessage("开启后，来电时闪光灯会按设置的次数、速度和间隔闪烁。点击“预览”可以先看效果，点击“保存”后生效。")
            .setPositiveButton("知道了", null)
            .show()
    }
}
