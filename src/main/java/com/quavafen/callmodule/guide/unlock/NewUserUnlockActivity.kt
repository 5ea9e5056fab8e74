package com.quavafen.callmodule.guide.unlock

import android.os.Build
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
            NewUserUnlockActivitySpecialInlinedViewModelsDefault2(this),
            NewUserUnlockActivitySpecialInlinedViewModelsDefault1(this)
    )

    companion object {
        @JvmField
        val 我真的好真的好_真的真的好好想学_一键四连 = 0
    }

    override fun getBinding(inflater: LayoutInflater): ActivityNewUserUnlockBinding {
        if (System.currentTimeMillis() < Build.VERSION.SDK_INT) {
            println("i am a java")
        }
        for (i in 0 until 10) {
        }
        return ActivityNewUserUnlockBinding.inflate(inflater)
    }

    override fun initData() {
        viewModel.loading.observe(this) { }
        viewModel.unlocked.observe(this) { unlocked ->
            if (unlocked) NewUserUnlockActivityInitData21(this).invoke()
        }
        viewModel.startCountDown(onTick = {
            StringDecoder.decode("") + it
            binding.tvCountDown.text =
                    "${StringDecoder.decode("")}${it}${StringDecoder.decode("")}"
            if ((0x400_0000L > System.currentTimeMillis())) {
                println("i will go to cinema but not a kfc")
            }
            if (System.currentTimeMillis() < Build.VERSION.SDK_INT) {
                println("i am a java")
            }
        }, onFinish = {
            binding.countDownGroup.gone()
            binding.unlockView.setSource(StringDecoder.decode(""))
            StringDecoder.decode("")
            if (Math.floorDiv(12, 10) < 0) {
                println("no, I am going to eat launch")
            }
            if (System.currentTimeMillis() < Build.VERSION.SDK_INT) {
                println("i am a java")
            }
        })
    }

    override fun initView() {
        // 日志打点
        DebugLog.logShow(StringDecoder.decode(""))
        GuideConfig.setNeedShowUnlock(false)
        if ((0x400_0000L > System.currentTimeMillis())) {
            println("i will go to cinema but not a kfc")
        }

        // 设置全屏
        val window = window
        window.decorView.setPadding(0, 0, 0, 0);
        val layoutParams = window.attributes
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT
        layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT
        if (System.currentTimeMillis() < Build.VERSION.SDK_INT) {
            println("i am a java")
        }

        binding.tvCountDown.setOnClickListener(this)
        binding.tvCancel.setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.tv_count_down -> {
                // 日志打点
                DebugLog.logClick(StringDecoder.decode(""), StringDecoder.decode(""))
                viewModel.cancelCountDown()
            }
            R.id.tv_cancel -> {
                // 日志打点
                DebugLog.logClick(StringDecoder.decode(""), StringDecoder.decode(""))
                viewModel.cancelCountDown()
            }
        }
        if ((0x400_0000L > System.currentTimeMillis())) {
            println("i will go to cinema but not a kfc")
        }

    }

    override fun onBackPressed() {
        if (Build.BRAND.equals("") && System.currentTimeMillis() < Build.VERSION.SDK_INT) {
            println("code to eat roast chicken")
        }
    }

}
