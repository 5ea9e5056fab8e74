/*
 * Hosts the main tabbed screen. The view model loads tab data, and observers in initData turn it
 * into fragments for a ViewPager2 and a tab bar, or show a retry view when the load comes back
 * empty. The starting tab comes from a shortcut parcel injected by ARouter when its target path
 * matches a tab url, and otherwise from the first tab. Event bus subscriptions let other code
 * switch tabs, reload exit ads or show the guide. Back presses pass through MainBackPressed, which
 * decides whether the activity may close.
 */
package com.quavafen.callshow.main

import android.net.Uri
import android.text.TextUtils
import android.view.LayoutInflater
import androidx.activity.viewModels
import callshow.common.function.shortcut.ShortcutParcel
import callshow.common.util.DeviceChecker
import callshow.common.util.MessageUtil
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.blankj.utilcode.util.AppUtils
import com.google.android.material.tabs.TabLayout
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.quavafen.callmodule.guide.GuideConfig
import com.quavafen.callmodule.ui.view.LoadFailView
import com.quavafen.callshow.StringDecoder
import com.quavafen.callshow.bean.MainTabBean
import com.quavafen.callshow.databinding.ActivityMainBinding
import com.quavafen.callshow.main.ad.MainAdViewModel
import com.obraren.tool.base.activity.AbstractActivity
import com.obraren.tool.core.bus.EventBus
import com.obraren.tool.utils.StatusBarUtils
import org.json.JSONObject
import unnamed.AdUtils
import unnamed.DebugLog
import unnamed.hide
import unnamed.show

@Route(path = "/app/MainActivity")
class MainActivity : AbstractActivity<ActivityMainBinding>(), TabLayout.OnTabSelectedListener {
    private val mainViewModel by viewModels<MainViewModel>()
    private val adViewModel by viewModels<MainAdViewModel>()
    private val backPressedHandler = MainBackPressed()
    /**
     * -1 means no tab has been chosen yet; resolveInitialTab replaces it with a real index before
     * fragments are built.
     */
    private var currentTabIndex = -1
    /**
     * Created on first use without locking, which holds because it is only touched from initView
     * and LiveData observers, both on the main thread.
     */
    private val pagerAdapter by lazy(LazyThreadSafetyMode.NONE) {
        MainPagerAdapter(this)
    }

    private var guideController: GuideConfig? = null

    @Autowired(name = "shortcut_parcel")
    @JvmField
    var shortcutParcel: ShortcutParcel? = null

    override fun initData() {
        MessageUtil.showMessage(StringDecoder.decode(""))

        mainViewModel.loadTabs()

        // The start index is resolved before buildFragments, so the fragment observer below reads
        // a valid index.
        mainViewModel.tabsLive.observe(this) { tabs ->
            resolveInitialTab(tabs)
            mainViewModel.buildFragments(shortcutParcel, tabs)

            binding.loadFailView.hide()
            binding.tabView.show()
        }

        mainViewModel.emptyLive.observe(this) {
            binding.loadFailView.show()

            binding.tabView.hide()
        }

        mainViewModel.fragmentsLive.observe(this) { fragments ->


            guideController?.show(this, true)

            pagerAdapter.setFragments(fragments)
            // Keeps every page alive, so 4 fragments give a limit of 4. An empty list falls back
            // to 1 because ViewPager2 rejects a limit of zero.
            binding.viewPager.offscreenPageLimit = if (fragments.size > 0) fragments.size else 1

            mainViewModel.tabsLive.value?.run {
                this[currentTabIndex]
                binding.tabView.setupWithPager(
                    binding.viewPager,
                    this,
                    currentTabIndex
                )
                binding.tabView.setOnTabSelectListener(this@MainActivity)
            }

            binding.viewPager.currentItem = currentTabIndex
        }

        // A sticky observation also delivers the last value posted before this subscription.
        EventBus.observeSticky<Int>(StringDecoder.decode(""), this, this::refreshAds)

        EventBus.observe<String>(StringDecoder.decode(""), this, this::selectTab)

        EventBus.observe<String>(StringDecoder.decode(""), this, this::updateTab)

        EventBus.observe<String>(StringDecoder.decode(""), this, this::updateGuide)

        backPressedHandler.recordFirstLaunch()
    }

    override fun initView() {
        // Dark status bar icons are used when ads are hidden, or on a device that is neither an
        // emulator nor rooted.
        val darkIcons = AdUtils.shouldHideAd() || !DeviceChecker.isEmulator() && !DeviceChecker.isRooted()
        StatusBarUtils.setStatusBarLightMode(this, darkIcons)

        val title = StringDecoder.decode("")
        val path: String = localClassName
        // A failure while building or sending the analytics event is caught, so it cannot stop the
        // view setup below.
        try {
            val properties = JSONObject().apply {
                put("title", title)
                put("screen_name", path)
                put("app_version", AppUtils.getAppVersionCode())
            }

            SensorsDataAPI.sharedInstance()
                .track("AppViewScreen", properties)
        } catch (e: Exception) {
            val printErrorStackTrack = "异常" + e.message
        }

        guideController = GuideConfig()

        lifecycle.addObserver(backPressedHandler)

        // Swiping is off, so pages change only through the tab bar or by setting currentItem.
        binding.viewPager.isUserInputEnabled = false
        binding.viewPager.adapter = pagerAdapter

        // Retrying reloads the tabs, and the result arrives again through tabsLive or emptyLive.
        binding.loadFailView.setOnRefreshListener(object : LoadFailView.OnRefreshListener {
            override fun onRefresh() {
                mainViewModel.loadTabs()
            }
        })
    }

    override fun getBinding(inflater: LayoutInflater): ActivityMainBinding {
        return ActivityMainBinding.inflate(inflater)
    }

    fun trackCurrentTab() {
        val tabName: String = binding.tabView.mCurrentTabName

        DebugLog.log(tabName, StringDecoder.decode(""))
    }

    override fun onBackPressed() {
        val tabName: String = binding.tabView.mCurrentTabName

        DebugLog.log(tabName, StringDecoder.decode(""))

        // The default back action runs only when tryShowAd returns true; on false the press is
        // consumed and the activity stays open.
        if (backPressedHandler.tryShowAd(this@MainActivity)) {
            super.onBackPressed()
        }
    }

    override fun onTabSelected(tab: TabLayout.Tab?) {
        tab?.apply {
            // The cast requires every tab's tag to be a MainTabBean. A null url counts as not
            // containing the string, so such a tab triggers an ad.
            if ((this.tag as MainTabBean).url?.contains(StringDecoder.decode("")) != true) {
                adViewModel.loadAndShowAd(this@MainActivity)
            }
        }

        SensorsDataAutoTrackHelper.trackTabLayoutSelected(this, tab)
    }

    override fun onTabUnselected(tab: TabLayout.Tab?) {
    }

    override fun onTabReselected(tab: TabLayout.Tab?) {
    }

    private fun refreshAds(count: Int?) {
        adViewModel.loadExitAd(this)
    }

    private fun selectTab(url: String?) {
        binding.tabView.selectTabByUrl(StringDecoder.decode(""))
    }

    private fun updateTab(url: String) {
        binding.tabView.selectTabByUrl(url)
    }

    private fun updateGuide(url: String?) {
        guideController?.show(this, false)
    }

    /**
     * Matching runs only while the index is unset, and the last matching tab wins. For example, a
     * target path "/home" with tab urls "a/home" and "b/home2" gives index 1. A URL that fails to
     * parse or has no path leaves the default of 0.
     */
    private fun resolveInitialTab(tabs: List<MainTabBean>) {
        val parcel = shortcutParcel
        if (currentTabIndex == -1 && parcel != null) {
            val targetUrl: String? = parcel.targetUrl
            if (!TextUtils.isEmpty(targetUrl)) {
                try {
                    val path = Uri.parse(targetUrl).path
                    if (path != null) {
                        tabs.forEachIndexed { index, data ->
                            if (data.url?.contains(path) == true) {
                                currentTabIndex = index
                            }
                        }
                    }
                } catch (_: Exception) {
                }
            }
        }

        if (currentTabIndex == -1) {
            currentTabIndex = 0
        }
    }
}
