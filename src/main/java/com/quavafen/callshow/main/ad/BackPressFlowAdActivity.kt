/*
 * Hosts the back-press feed ad as a strip pinned to the top of the screen. The strip is full
 * width, its height follows its content, and touches outside it pass to the windows behind.
 * initData starts the load through BackPressAdViewModel and passes finish as the callback, so a
 * timeout or failure closes this screen. It also registers a BackPressEventHandler on the
 * EventBus, tied to this activity.
 */
package com.quavafen.callshow.main.ad

import android.view.Gravity
import android.view.LayoutInflater
import android.view.WindowManager
import androidx.activity.viewModels
import com.quavafen.callshow.StringDecoder
import com.quavafen.callshow.databinding.ActivityBackPressFlowAdBinding
import com.obraren.tool.base.activity.AbstractActivity
import com.obraren.tool.core.bus.EventBus
import com.obraren.tool.utils.StatusBarUtils

// 按返回键时展示信息流广告的Activity
class BackPressFlowAdActivity : AbstractActivity<ActivityBackPressFlowAdBinding>() {

    /**
     * Scoped to this activity by viewModels(), so the worker and its timeout belong to this screen
     * instance.
     */
    private val viewModel: BackPressAdViewModel by viewModels()

    override fun getBinding(inflater: LayoutInflater): ActivityBackPressFlowAdBinding {
        return ActivityBackPressFlowAdBinding.inflate(inflater)
    }

    override fun initData() {
        // 加载并展示信息流广告
        viewModel.loadBackPressFlowAd(
            this@BackPressFlowAdActivity,
            binding.adContainer
        ) {
            // 广告超时或失败时关闭Activity
            finish()
        }

        // 注册事件总线监听
        EventBus.register(
            StringDecoder.decode(""),
            this@BackPressFlowAdActivity,
            BackPressEventHandler(this)
        )
    }

    override fun initView() {
        // 设置状态栏模式
        StatusBarUtils.setStatusBarLightMode(this@BackPressFlowAdActivity, false)

        // 窗口置顶，宽度铺满，高度自适应
        val lp = window.attributes
        // Only the layout fields are changed, on the current attributes object. The window keeps
        // its other settings.
        lp.width = WindowManager.LayoutParams.MATCH_PARENT
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT
        lp.gravity = Gravity.TOP
        // The attributes are assigned back to the window so that the new size and gravity take
        // effect.
        window.attributes = lp

        // 窗口外的触摸事件交给后面的窗口处理
        window.setFlags(
            WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL,
            WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
        )
    }
}
