/*
 * Opens the app's feedback page from anywhere.
 */
package callshow.common.bean

import com.blankj.utilcode.util.ActivityUtils
import com.quavafen.callmodule.ui.activity.FeedbackActivity

/**
 * Entry points of the app's secondary functions.
 */
object FunctionManager {

    /** Opens the page where the user reports a problem. */
    fun question() {
        ActivityUtils.startActivity(FeedbackActivity::class.java)
    }
}
