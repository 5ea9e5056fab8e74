/*
 * Shows an in-app push as a full-width banner activity pinned to the top of the screen, reachable
 * through its ARouter path. The style value picks one of two icon and text sets when the view is
 * built. The banner closes in three ways: the close icon, a tap on the banner that also posts an
 * EventBus event, or a ten-second timer started on resume. Each path logs contentText before
 * finishing.
 */
package com.quavafen.callmodule.dialog

import android.view.Gravity
import android.view.LayoutInflater
import android.view.Window
import android.view.WindowManager
import androidx.lifecycle.lifecycleScope
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.quavafen.callmodule.R
import com.quavafen.callmodule.databinding.ActivityDialogInsidePushBinding
import com.quavafen.callshow.StringDecoder
import com.obraren.tool.base.activity.AbstractActivity
import com.obraren.tool.core.bus.EventBus
import kotlinx.coroutines.launch
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlin.jvm.JvmField
import unnamed.DebugLog

@Route(path = "/callshow/InsidePushDialog")
class InsidePushDialog : AbstractActivity<ActivityDialogInsidePushBinding>() {

    @Autowired
    @JvmField
    var style: Int = -1

    /**
     * Overriding the transition after super.finish gives the closing banner the pull_out exit
     * animation and no enter animation.
     */
    override fun finish() {
        super.finish()
        overridePendingTransition(0, R.anim.pull_out)
    }

    override fun getBinding(inflater: LayoutInflater): ActivityDialogInsidePushBinding {
        return ActivityDialogInsidePushBinding.inflate(inflater)
    }

    override fun initView() {
        val window: Window = window
        // Insets the content on the left, top and right, leaving the bottom edge flush.
        window.decorView.setPadding(
            resources.getDimensionPixelOffset(R.dimen.base_dp_13),
            resources.getDimensionPixelOffset(R.dimen.base_dp_24),
            resources.getDimensionPixelOffset(R.dimen.base_dp_13), 0
        )
        val layoutParams: WindowManager.LayoutParams = window.attributes
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT
        layoutParams.gravity = Gravity.TOP
        // Reassigning the attributes applies the width, height and gravity changes.
        window.attributes = layoutParams
        // Lets touches outside the banner reach the windows behind it.
        window.setFlags(
            WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL,
            WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
        )
        binding.ivClose.setOnClickListener {
            DebugLog.log(StringDecoder.decode(""), contentText, StringDecoder.decode(""))
            finish()

        }
        DebugLog.log(StringDecoder.decode(""), contentText, StringDecoder.decode(""))
        // Any value other than 1, including the default -1, selects the second style.
        if (style == 1) {
            binding.ivIcon.setImageResource(R.mipmap.ic_inside_push_style1)
            binding.tvTitle.text = StringDecoder.decode("")
            binding.tvContent.text = StringDecoder.decode("")
        } else {
            binding.ivIcon.setImageResource(R.mipmap.ic_inside_push_style2)
            binding.tvTitle.text = StringDecoder.decode("")
            binding.tvContent.text =
                StringDecoder.decode("")
        }
        // The close icon consumes its own clicks, so this runs only for taps elsewhere on the
        // banner.
        binding.root.setOnClickListener {
            DebugLog.log(StringDecoder.decode(""), contentText, StringDecoder.decode(""))
            EventBus.post(StringDecoder.decode(""), "")
            finish()
        }
    }

    private val contentText: String
        get() = StringDecoder.decode(if (style == 1) "" else "")

    // Back press is ignored while the push is shown
    override fun onBackPressed() {
    }

    override fun onResume() {
        super.onResume()
        // Dismiss automatically after 10 seconds
        lifecycleScope.launch(Dispatchers.IO) {
            // Each resume starts another timer, and lifecycleScope cancels pending ones only once
            // the activity is destroyed.
            delay(10000)
            DebugLog.log(StringDecoder.decode(""), contentText, StringDecoder.decode(""))
            finish()
        }

    }

    override fun initData() {
    }
}
