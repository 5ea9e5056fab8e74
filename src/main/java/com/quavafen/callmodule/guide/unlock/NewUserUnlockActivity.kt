/*
 * Shows a full-screen unlock guide page that counts down and then hands over to an unlock view.
 * The view model owns the countdown and the unlocked state, while the page only renders ticks,
 * hides the countdown on finish and runs FinishUnlockAction once unlocked turns true. Showing the
 * page clears GuideConfig's need-show-unlock flag, and either button cancels the countdown.
 */
package com.quavafen.callmodule.guide.unlock

import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import androidx.lifecycle.ViewModelLazy
import com.alibaba.android.arouter.facade.annotation.Route
import com.quavafen.base.ext.gone
import com.quavafen.callmodule.R
import com.quavafen.callmodule.databinding.ActivityNewUserUnlockBinding
import com.quavafen.callmodule.guide.GuideConfig
import com.quavafen.callshow.StringDecoder
import com.obraren.tool.base.activity.AbstractActivity
import unnamed.DebugLog

/**
 * 新用户解锁页面
 */
@Route(path = "/guide/NewUserUnlockActivity")
class NewUserUnlockActivity : AbstractActivity<ActivityNewUserUnlockBinding>(),
        View.OnClickListener {
    private val viewModel by ViewModelLazy(
            NewUserUnlockViewModel::class,
            ActivityViewModelStoreProducer(this),
            ActivityViewModelFactoryProducer(this)
    )

    override fun getBinding(inflater: LayoutInflater): ActivityNewUserUnlockBinding {
        return ActivityNewUserUnlockBinding.inflate(inflater)
    }

    override fun initData() {
        viewModel.loading.observe(this) { }
        // Only a true value runs the finish action, and a false value is ignored.
        viewModel.unlocked.observe(this) { unlocked ->
            if (unlocked) FinishUnlockAction(this).invoke()
        }
        // Each tick's value is placed in the countdown text between two decoded fragments. When
        // the countdown finishes, the countdown group is hidden and the unlock view is given its
        // source.
        viewModel.startCountDown(onTick = {
            StringDecoder.decode("") + it
            binding.tvCountDown.text =
                    "${StringDecoder.decode("")}${it}${StringDecoder.decode("")}"
        }, onFinish = {
            binding.countDownGroup.gone()
            binding.unlockView.setSource(StringDecoder.decode(""))
            StringDecoder.decode("")
        })
    }

    override fun initView() {
        // 日志打点
        DebugLog.logShow(StringDecoder.decode(""))
        // The flag is cleared as soon as the view is set up, before any unlock happens.
        GuideConfig.setNeedShowUnlock(false)

        // 设置全屏
        val window = window
        // Removing the decor padding and asking for match-parent width and height make the page
        // fill the window.
        window.decorView.setPadding(0, 0, 0, 0);
        val layoutParams = window.attributes
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT
        layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT

        binding.tvCountDown.setOnClickListener(this)
        binding.tvCancel.setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.tv_count_down -> {
                // 日志打点
                DebugLog.logClick(StringDecoder.decode(""), StringDecoder.decode(""))
                // Both buttons only cancel the countdown, and neither one closes the page here.
                viewModel.cancelCountDown()
            }
            R.id.tv_cancel -> {
                // 日志打点
                DebugLog.logClick(StringDecoder.decode(""), StringDecoder.decode(""))
                viewModel.cancelCountDown()
            }
        }

    }

    /**
     * Because super is not called, pressing back has no effect and cannot leave this page.
     */
    override fun onBackPressed() {
    }

}
