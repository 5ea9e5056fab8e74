/*
 * Shows a new-user guide with a theme preview and a setting button, and both react to a tap in the
 * same way. Each tap dismisses the dialog, sends a tracking event when the NEW_PEOPLE flag is on,
 * then runs the block given to setSettingBlock. Showing the dialog also reports an event through
 * MessageUtil.
 */
package com.quavafen.callmodule.ui.dialog.newprocess

import android.app.Activity

import callshow.common.util.MessageUtil

import com.sensorsdata.analytics.android.sdk.SensorsDataAPI
import com.quavafen.base.ext.onClick
import com.quavafen.callmodule.databinding.DialogNewProcessBBinding
import com.quavafen.callshow.StringDecoder
import com.obraren.tool.utils.FeatureFlags

import org.json.JSONObject

/**
 * 新用户引导弹窗
 */
class NewPeopleBDialog(activity: Activity) : NewPeopleDialog<DialogNewProcessBBinding>(activity) {

    /**
     * Stays null until setSettingBlock is called; without it, a tap only dismisses and tracks.
     */
    private var setCallShowBlock: (() -> Unit) ? = null

    override fun initBinding() {
        binding = DialogNewProcessBBinding.inflate(layoutInflater)
    }

    override fun initView() {
        super.initView()
        binding.themeView.setThemeResource(false)
        binding.themeView.onClick {
            // The dialog is dismissed before tracking, so the caller's block always runs after the
            // dialog has closed.
            dismiss()
            val settingName = StringDecoder.decode("")
            val settingState = StringDecoder.decode("")
            // A missing flag counts as true, so tracking is on unless the flag is explicitly
            // false.
            if (FeatureFlags.getBoolean("NEW_PEOPLE", true)) {
                // JSONObject.put can throw; any failure is caught here, so the callback below
                // still runs.
                try {
                    val jsonObject = JSONObject()
                    jsonObject.put("process_name", settingName)
                    jsonObject.put("process_state", settingState)
                    SensorsDataAPI.sharedInstance().track("newuser_process", jsonObject)
                } catch (e: Exception) {
                    "异常" + e.message
                }
            }
            setCallShowBlock?.invoke()
        }

        // Repeats the theme view's sequence step for step; any change to one handler must be made
        // in both.
        binding.btnSetting.onClick {
            dismiss()
            val settingName = StringDecoder.decode("")
            val settingState = StringDecoder.decode("")
            if (FeatureFlags.getBoolean("NEW_PEOPLE", true)) {
                try {
                    val jsonObject = JSONObject()
                    jsonObject.put("process_name", settingName)
                    jsonObject.put("process_state", settingState)
                    SensorsDataAPI.sharedInstance().track("newuser_process", jsonObject)
                } catch (e: Exception) {
                    "异常" + e.message
                }
            }
            setCallShowBlock?.invoke()
        }
    }

    fun setSettingBlock(block: () -> Unit) {
        setCallShowBlock = block
    }

    override fun show() {
        super.show()
        MessageUtil.report(StringDecoder.decode(""))
    }
}
