/*
 * Shows a full-screen dialog that counts down and then runs a caller-supplied callback, either
 * when the countdown ends or when the open button is tapped. show() sets the label text and starts
 * a coroutine flow that writes each countdown step into liveTime, and the time view displays those
 * writes. Both paths end in requestPermission(), which dismisses the dialog and invokes block.
 * Analytics events are sent when the dialog is displayed and, while the NEW_PEOPLE flag reads
 * true, when the countdown ends or the button is tapped.
 */
package com.quavafen.callmodule.ui.dialog.newprocess

import android.app.Activity
import android.os.Build
import android.view.View
import android.view.WindowManager
import callshow.common.util.MessageUtil
import com.blankj.utilcode.util.AppUtils
import com.blankj.utilcode.util.RomUtils
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI
import com.quavafen.base.ext.live.bind
import com.quavafen.base.ext.onClick
import com.quavafen.callmodule.R
import com.quavafen.callmodule.databinding.DialogAutoPermissionApplyBinding
import com.quavafen.callmodule.ui.dialog.BindingDialog
import com.quavafen.callshow.StringDecoder
import com.obraren.tool.base.live.Live
import com.obraren.tool.utils.FeatureFlags
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onCompletion
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch
import org.json.JSONObject

class AutoPermissionApplyDialog(
    val activity: Activity
) : BindingDialog<DialogAutoPermissionApplyBinding>(activity) {

    /**
     * Set through setBlock. If it is never set, requestPermission only dismisses the dialog and
     * clears the text.
     */
    private var block: (() -> Unit)? = null
    private var liveTime = Live<String>()
    /**
     * The completion handler checks whether this was cancelled, to tell a finished countdown from
     * one stopped by dismiss() or by the button.
     */
    private var job: Job? = null

    // Counts down one step per second, then requests the permission unless the countdown was cancelled
    private fun permissionCountDown(){
        GlobalScope.launch {
            // Three values are emitted, each after a one-second delay, so the text changes at
            // about 1 s, 2 s and 3 s, and completion runs about 3 s after show(). flowOn(Main)
            // runs these upstream steps, including the liveTime writes, on the main thread.
            job = flowOf(StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""))
                .onEach {
                    delay(1000)
                }
                .onEach {
                    liveTime.value = it + StringDecoder.decode("")
                }
                .onCompletion { cause ->
                    if (job?.isCancelled == true) {
                        return@onCompletion
                    }
                    val process_name = StringDecoder.decode("")
                    val process_state = StringDecoder.decode("")
                    // show() writes this flag false right after starting the countdown, so this
                    // event is sent only if the flag reads true again by now.
                    if (FeatureFlags.getBoolean("NEW_PEOPLE", true)) {
                        try {
                            val jsonObject = JSONObject()
                            jsonObject.put("process_name", process_name)
                            jsonObject.put("process_state", process_state)
                            SensorsDataAPI.sharedInstance().track("newuser_process", jsonObject)
                        } catch (e: Exception) {
                            "异常" + e.message
                        }
                    }
                    requestPermission()
                }
                .flowOn(Dispatchers.Main)
                .launchIn(this)
        }
    }

    private fun requestPermission() {
        // dismiss() also cancels job. The text is cleared before the callback runs.
        dismiss()
        liveTime.value = ""
        block?.invoke()
    }

    override fun dismiss() {
        super.dismiss()
        job?.cancel()
    }

    override fun initBinding() {
        binding = DialogAutoPermissionApplyBinding.inflate(layoutInflater)
    }

    override fun initView() {
        val title = StringDecoder.decode("")
        try {
            val jsonObject = JSONObject()
            jsonObject.put("title", title)
            jsonObject.put("screen_name", activity.localClassName)
            jsonObject.put("app_version", AppUtils.getAppVersionCode())
            SensorsDataAPI.sharedInstance().track("AppViewScreen", jsonObject)
        } catch (e: Exception) {
            "异常" + e.message
        }
        binding.tvTime.bind(liveTime)
        binding.btnOpen.onClick {
            // Cancelling first makes the flow's completion handler return early, so the callback
            // below runs once.
            job?.cancel()
            val process_name = StringDecoder.decode("")
            val process_state = StringDecoder.decode("")
            if (FeatureFlags.getBoolean("NEW_PEOPLE", true)) {
                try {
                    val jsonObject = JSONObject()
                    jsonObject.put("process_name", process_name)
                    jsonObject.put("process_state", process_state)
                    SensorsDataAPI.sharedInstance().track("newuser_process", jsonObject)
                } catch (e: Exception) {
                    "异常" + e.message
                }
            }
            requestPermission()
        }

        // The head image is shown only on Android 12 or later running on an OPPO or Vivo ROM.
        // Otherwise it keeps its layout visibility.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S && (RomUtils.isOppo() || RomUtils.isVivo())) {
            binding.ivHead.visibility = View.VISIBLE
        }

    }

    fun setBlock(block: () -> Unit) {
        this.block = block
    }

    override fun setWindowSize() {
        // The window fills the screen with a transparent background and no decor padding. The
        // content behind it is dimmed by 0.3.
        val lp = window?.attributes
        lp?.width = WindowManager.LayoutParams.MATCH_PARENT
        lp?.height = WindowManager.LayoutParams.MATCH_PARENT
        window?.attributes = lp
        window?.decorView?.setPadding(0, 0, 0, 0)
        window?.setBackgroundDrawableResource(R.color.transparent)
        window?.setDimAmount(0.3f)
    }



    override fun show() {
        super.show()
        // This sets the label before the first one-second tick. The countdown starts only after
        // super.show() has run.
        liveTime.value = StringDecoder.decode("")
        permissionCountDown()
        MessageUtil.send(StringDecoder.decode(""))
        FeatureFlags.putBoolean("NEW_PEOPLE", false)
    }
}
