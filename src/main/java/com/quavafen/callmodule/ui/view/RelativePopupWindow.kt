package com.quavafen.callmodule.ui.view

import android.app.Activity
import android.widget.PopupWindow

/**
 * Base of the guide popups shown over an activity.
 */
open class RelativePopupWindow(context: Activity) : PopupWindow(context)
