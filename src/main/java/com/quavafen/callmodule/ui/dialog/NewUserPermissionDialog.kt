/*
 * A consent dialog for new users that reports the choice through block: agree passes true and
 * refuse passes false, and each button then closes the dialog. Before the callback, each button
 * sends a newuser_process event to SensorsDataAPI with process_name and process_state properties,
 * guarded by the NEW_PEOPLE feature flag. A failure while building or sending that event is
 * caught, so the callback and dismiss still run.
 */
package com.quavafen.callmodule.ui.dialog

import android.app.Activity

import com.sensorsdata.analytics.android.sdk.SensorsDataAPI
import com.quavafen.callmodule.databinding.DialogNewUserPermissionBinding
import com.quavafen.callshow.StringDecoder
import com.obraren.tool.utils.FeatureFlags

import org.json.JSONObject

class NewUserPermissionDialog(
    val activity: Activity,
    val block: (Boolean) -> Unit
) : BindingDialog<DialogNewUserPermissionBinding>(activity) {

    override fun initBinding() {
        binding = DialogNewUserPermissionBinding.inflate(layoutInflater)
    }

    override fun initView() {
        // With back presses and outside taps disabled, the dialog closes only through the two
        // buttons, so block is always given an answer.
        setCancelable(false)

        binding.agreeButton.setOnClickListener {
            // 打点-新用户允许按钮点击事件
            val name = StringDecoder.decode("")
            val state = StringDecoder.decode("")
            // The flag defaults to true, so the event is sent unless the flag is set to false.
            if (FeatureFlags.getBoolean("NEW_PEOPLE", true)) {
                try {
                    val jsonObject = JSONObject()
                    jsonObject.put("process_name", name)
                    jsonObject.put("process_state", state)
                    SensorsDataAPI.sharedInstance().track("newuser_process", jsonObject)
                } catch (e: Exception) {
                    "\u5f02\u5e38" + e.message
                }
            }
            // Invoked before dismiss, so the caller receives the choice while the dialog is still
            // showing.
            block.invoke(true)
            dismiss()
        }
        binding.refuseButton.setOnClickListener {
            // 打点-新用户拒绝按钮点击事件
            val name = StringDecoder.decode("")
            val state = StringDecoder.decode("")
            // Uses the same flag check and event structure as the agree button, then reports
            // false.
            if (FeatureFlags.getBoolean("NEW_PEOPLE", true)) {
                try {
                    val jsonObject = JSONObject()
                    jsonObject.put("process_name", name)
                    jsonObject.put("process_state", state)
                    SensorsDataAPI.sharedInstance().track("newuser_process", jsonObject)
                } catch (e: Exception) {
                    "\u5f02\u5e38" + e.message
                }
            }
            block.invoke(false)
            dismiss()
        }
    }
}
