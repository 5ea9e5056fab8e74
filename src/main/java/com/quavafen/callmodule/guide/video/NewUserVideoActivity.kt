/*
 * Shows a full-screen, swipeable carousel of theme pages that advances on its own every five
 * seconds. Page data comes from NewUserVideoViewModel, is appended to NewUserVideoAdapter, and
 * more is requested as the user nears the end. A main-looper Handler holds at most one pending
 * advance message. Page-scroll callbacks and an EventBus key restart that message, and a drag
 * cancels it. The reward and close views log a click, then hand off to the view model.
 */
package com.quavafen.callmodule.guide.video

import android.os.Handler
import android.os.Looper
import android.os.Message
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.activity.viewModels
import androidx.viewpager2.widget.CompositePageTransformer
import androidx.viewpager2.widget.MarginPageTransformer
import androidx.viewpager2.widget.ViewPager2
import com.alibaba.android.arouter.facade.annotation.Route
import com.quavafen.callmodule.R
import com.quavafen.callmodule.databinding.ActivityNewUserVideoBinding
import com.quavafen.callmodule.guide.GuideConfig
import com.quavafen.callshow.StringDecoder
import com.obraren.tool.base.activity.AbstractActivity
import com.obraren.tool.core.bus.EventBus
import com.youth.banner.transformer.AlphaPageTransformer
import com.youth.banner.transformer.ScaleInTransformer
import unnamed.DebugLog
import unnamed.ToStringHelper

@Route(path = "/guide/NewUserVideoActivity")
class NewUserVideoActivity: AbstractActivity<ActivityNewUserVideoBinding>() {

    companion object{
        @JvmField
        val BUS_EVENT_KEY = StringDecoder.decode("")
    }

    private val viewModel by viewModels<NewUserVideoViewModel>()
    private val adapter = NewUserVideoAdapter(this)

    /**
     * Message 1 moves forward one page and stops at the last page without wrapping. For example,
     * on item 4 of 5, next is 5, which is not below 5, so the pager stays put.
     */
    val autoPlayHandler: Handler by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { Handler(Looper.getMainLooper(), object: Handler.Callback {
        override fun handleMessage(msg: Message): Boolean {
            // Message 1 advances the pager to the next page
            if(msg.what == 1){
                val next = binding.viewPager.currentItem + 1
                if(next < adapter.itemCount){
                    binding.viewPager.setCurrentItem(next)
                }
                return true
            }
            return false
        }
    }) }

    /**
     * Makes sure the jump to page 1 happens only on the first data delivery, not on later appended
     * pages.
     */
    private var firstLoad = true

    private fun startAutoPlay(){
        // Clearing first keeps only one pending advance; repeated idle events would otherwise
        // queue several messages and skip pages.
        stopAutoPlay()
        autoPlayHandler.sendEmptyMessageDelayed(1,5000)
    }

    private fun stopAutoPlay(){
        // A null token removes every message and callback on this handler.
        autoPlayHandler.removeCallbacksAndMessages(null)
    }

    /**
     * The label passed as "from" in every log call depends on whether GuideConfig is enabled.
     */
    private fun getSourceName(): String{
        return StringDecoder.decode(
            if(GuideConfig.isEnabled()) {
                "" }
            else{
                "" }
        )
    }

    override fun getBinding(inflater: LayoutInflater): ActivityNewUserVideoBinding {
        return ActivityNewUserVideoBinding.inflate(inflater)
    }

    override fun initData() {
        EventBus.observe<String>(BUS_EVENT_KEY, this) {
            startAutoPlay()
        }
        viewModel.themeListLiveData.observe(this){
            // Each emission is appended; earlier items stay in the adapter.
            adapter.addData(it)
            if(firstLoad){
                firstLoad = false
                // The pager starts on index 1 when at least two items exist, which leaves item 0
                // to its left.
                if(adapter.itemCount > 1){
                    binding.viewPager.setCurrentItem(1 )
                }
            }
        }
        viewModel.getData()
    }

    override fun initView() {
        window.let {
            // Zero padding and match-parent size let the pages fill the whole window.
            it.decorView.setPadding(0,0,0,0)
            val attrs = it.attributes
            attrs.width = ViewGroup.LayoutParams.MATCH_PARENT
            attrs.height = ViewGroup.LayoutParams.MATCH_PARENT
        }
        DebugLog.logShow(StringDecoder.decode(""), from = getSourceName())
        // Keeps three pages on each side of the current one created.
        binding.viewPager.offscreenPageLimit = 3
        binding.viewPager.adapter = adapter
        // The composed transformer scales side pages to 0.86, spaces pages by base_dp_6, and fades
        // side pages to 0.8 alpha.
        binding.viewPager.setPageTransformer(
            CompositePageTransformer()
                .apply {
                    addTransformer(ScaleInTransformer(0.86f))
                    addTransformer(MarginPageTransformer(resources.getDimensionPixelOffset(R.dimen.base_dp_6)))
                    addTransformer(AlphaPageTransformer(0.8f))
                })
        binding.viewPager.registerOnPageChangeCallback(object: ViewPager2.OnPageChangeCallback(){
            override fun onPageSelected(position: Int) {
                // This triggers when fewer than three pages remain after this one. With 10 items,
                // positions 7, 8 and 9 request the next page.
                if(position > adapter.itemCount - 4){
                    viewModel.getNextPageData()
                }
            }
            override fun onPageScrollStateChanged(state: Int) {
                // An advance made by the handler also settles to IDLE, which schedules the next
                // one, so auto-play keeps looping until the user drags.
                when(state){
                    ViewPager2.SCROLL_STATE_DRAGGING ->{
                        stopAutoPlay()
                    }
                    ViewPager2.SCROLL_STATE_IDLE ->{
                        startAutoPlay()
                    }
                }
            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
                ToStringHelper.concat("", "", "")
                // positionOffset runs from 0 to under 1 as a swipe moves across the current page.
                binding.indicator.onProgressChanged(positionOffset)
            }
        })
        // This view and tvReward behave the same: log the click, then request the reward ad.
        binding.btnReward.setOnClickListener{
            DebugLog.logClick(StringDecoder.decode(""),
                StringDecoder.decode("") , from = getSourceName())
            viewModel.showRewardAd(this)
        }
        binding.tvReward.setOnClickListener {
            DebugLog.logClick(StringDecoder.decode(""),
                StringDecoder.decode("") , from = getSourceName())
            viewModel.showRewardAd(this)
        }
        binding.ivClose.setOnClickListener {
            DebugLog.logClick(StringDecoder.decode(""),
                StringDecoder.decode("") , from = getSourceName())
            viewModel.finishActivity(this)
        }
    }

    override fun onBackPressed() {
        // Back press is intentionally ignored on this screen
    }

    override fun onDestroy() {
        // Pending advances are dropped so the handler does not touch the binding after the
        // activity is destroyed.
        stopAutoPlay()
        super.onDestroy()
    }

}
