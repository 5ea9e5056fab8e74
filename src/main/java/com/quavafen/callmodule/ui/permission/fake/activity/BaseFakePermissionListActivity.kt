/*
 * Base for floating, dialog-style permission-list activities. onCreate sizes the window from
 * overridable hooks, and two protected methods play a guide clip and request the floating-window
 * (code 1) or system-setting (code 31) permission. onActivityResult reports each return, lets the
 * subclass refresh through changeUiState and re-checks. Subclasses supply the binding and
 * changeUiState and wire their buttons to the jump methods. Back press and a passing check both
 * return RESULT_OK.
 */
package com.quavafen.callmodule.ui.permission.fake.activity

import android.app.Activity
import android.content.Intent
import android.graphics.Rect
import android.os.Bundle
import android.view.Gravity
import android.view.ViewGroup
import android.view.WindowManager
import androidx.viewbinding.ViewBinding
import callshow.common.function.player.XPlayer
import callshow.common.util.videoringtone.VideoRingtoneHelper
import com.blankj.utilcode.util.RomUtils
import com.imusic.ringshow.accessibilitysuper.permissionfix.AccessibilityPermissionChecker
import com.imusic.ringshow.accessibilitysuper.util.AccessibilityServiceChecker
import com.quavafen.callmodule.R
import com.quavafen.callshow.StringDecoder
import com.test.rommatch.util.PermissionManager
import com.test.rommatch.util.PermissionReporter
import com.obraren.tool.base.activity.AbstractActivity
import unnamed.ApplicationHolder

abstract class BaseFakePermissionListActivity<VB : ViewBinding> : AbstractActivity<VB>() {

    override fun onCreate(savedInstanceState: Bundle?) {
        // Runs before super.onCreate, so the size hooks are called before the parent's create
        // logic and must not depend on state set there.
        configWindow()
        super.onCreate(savedInstanceState)
    }

    /**
     * 窗口的 padding 距离
     */
    protected open fun getPadding(): Rect {
        // Values are pixels passed straight to setPadding; the default leaves the decor view edge
        // to edge.
        return Rect(0, 0, 0, 0)
    }

    /**
     * 窗口宽度
     */
    protected open fun getWidthParams(): Int {
        return ViewGroup.LayoutParams.MATCH_PARENT
    }

    /**
     * 窗口高度
     */
    protected open fun getHeightParams(): Int {
        return ViewGroup.LayoutParams.WRAP_CONTENT
    }

    /**
     * 窗口位置
     */
    protected open fun getGravity(): Int {
        return Gravity.CENTER
    }

    private fun configWindow() {
        //获取Window窗口对象
        window.apply {
            val padding = getPadding()
            // FLAG_NOT_TOUCH_MODAL below lets touches outside this padded window reach the windows
            // behind it.
            decorView.setPadding(padding.left, padding.top, padding.right,
                padding.bottom)
            val lp = attributes
            // Reassigning attributes is what applies the changed width, height and gravity to the
            // window.
            attributes = lp.apply {
                width = getWidthParams()
                height = getHeightParams()
                gravity = getGravity()
            }
            setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL,
                WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL)
        }
    }

    /**
     * Called after a code 31 return so the subclass can update its buttons to match the
     * permissions now held.
     */
    abstract fun changeUiState()

    protected fun checkPermission() {
        if (AccessibilityPermissionChecker.hasSystemSettingPermission(this)) {
            // Example: setting held, ringtone unsupported, floating window held, so the activity
            // finishes; without the floating window it stays open.
            if (VideoRingtoneHelper.isSupported(this) || AccessibilityServiceChecker.hasFloatWindowPermission(this)) {
                setResult(Activity.RESULT_OK)
                finish()
            }
        }
    }

    /**
     *悬浮窗
     */
    protected fun jumpToFlowWindowPage() {
        // OPPO gets its own guide clip. The missing-application throw stops the flow before
        // request code 1 is sent; that code must match onActivityResult.
        if (RomUtils.isOppo()) {
            XPlayer
                .play(ApplicationHolder.getApplication()
                    ?: throw UninitializedPropertyAccessException(StringDecoder.decode("")),
                    R.raw.guide_permission_flow_oppo)
        } else {
            XPlayer
                .play(ApplicationHolder.getApplication()
                    ?: throw UninitializedPropertyAccessException(StringDecoder.decode("")),
                    R.raw.guide_permission_flow)
        }
        PermissionManager
            .getInstance().requestPermission(this,
                1,
                1)
    }

    /**
     * 跳转至系统设置页
     */
    protected fun jumpToSystemSettingPage() {
        // Plays the clip before requesting code 31, which onActivityResult answers by refreshing
        // the UI and re-checking.
        XPlayer.play(ApplicationHolder.getApplication()
            ?: throw UninitializedPropertyAccessException(StringDecoder.decode("")),
            R.raw.guide_permission_system_setting)
        PermissionManager
            .getInstance()
            .requestPermission(this, 31, 31)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only RESULT_OK returns are handled. Code 1 skips changeUiState, so floating-window state
        // reaches the UI only through a later code 31 return.
        if (resultCode == Activity.RESULT_OK) {
            when (requestCode) {
                1 -> {
                    PermissionReporter.report()
                    checkPermission()
                }
                31 -> {
                    PermissionReporter.report()
                    changeUiState()
                    checkPermission()
                }
            }
        }
    }

    override fun onBackPressed() {
        // Set before super so the result is recorded before the back press finishes the activity.
        setResult(Activity.RESULT_OK)
        super.onBackPressed()
    }
}
