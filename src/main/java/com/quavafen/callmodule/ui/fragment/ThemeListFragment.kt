/*
 * Shows a two-column grid of call-show themes for one category, loading pages through
 * ThemeListViewModel and presenting them through ThemeListAdapter. initView copies the arguments
 * into the view model and sets up the refresh layout and recycler view, then initData subscribes
 * to the list LiveData and bus events and requests the first page. Pull-to-refresh and load-more
 * set isRefresh or isLoadMore, and the LiveData observer reads those flags to decide whether a
 * batch replaces or extends mDataList and the adapter. A feed ad is requested after each refresh,
 * and an interstitial is shown once a shared load-more count reaches three. Tapping a theme, or an
 * automatic jump after idle time on the first tab, copies the non-ad themes into a shared list and
 * opens ThemeDetailAct; on resume the fragment may prompt the user to become the default dialer.
 */
package com.quavafen.callmodule.ui.fragment

import android.annotation.SuppressLint
import android.content.ComponentName
import android.content.Intent
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import callshow.common.util.ActivityStarter
import callshow.common.util.ext.putArguments
import callshow.common.util.videoringtone.VideoRingtoneHelper
import com.alibaba.android.arouter.facade.annotation.Route
import com.blankj.utilcode.util.NetworkUtils
import com.blankj.utilcode.util.RomUtils
import com.blankj.utilcode.util.ToastUtils
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI
import com.quavafen.callmodule.R
import com.quavafen.callmodule.data.model.Advertisement
import com.quavafen.callmodule.data.model.ThemeData
import com.quavafen.callmodule.databinding.FragmentThemeListBinding
import com.quavafen.callmodule.ui.activity.ThemeDetailAct
import com.quavafen.callmodule.ui.adapter.ThemeListAdapter
import com.quavafen.callmodule.ui.dialog.DefaultCallTipDialog
import com.quavafen.callmodule.ui.view.CallShowRefreshFooter
import com.quavafen.callmodule.ui.view.CallShowRefreshHeader
import com.quavafen.callmodule.ui.view.CustomGridLayoutManager
import com.quavafen.callmodule.ui.view.LoadFailView
import com.quavafen.callmodule.ui.view.ThemeListItemDecoration
import com.quavafen.callmodule.util.CapabilityUtil
import com.quavafen.callmodule.util.SplashAdHelper
import com.quavafen.callmodule.util.SystemUtil
import com.quavafen.callmodule.vm.CommonPageListViewModel
import com.quavafen.callmodule.vm.ThemeListViewModel
import com.quavafen.callshow.StringDecoder
import com.xm.ark.adcore.ad.listener.AdEventListener
import com.xm.ark.adcore.core.AdWorker
import com.xm.ark.base.common.ad.SceneAdRequest
import com.obraren.tool.base.fragment.AbstractFragment
import com.obraren.tool.core.bus.EventBus
import com.obraren.tool.utils.FeatureFlags
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONObject
import unnamed.AdLoader
import unnamed.AdUtils
import unnamed.ActivityLauncher
import unnamed.DebugLog
import unnamed.EventTracker

/**
 * The router can create this fragment by path, but the lazy argument reads below still expect the
 * bundle that createFragment fills, so a routed instance needs the same arguments.
 */
@Route(path = "/callshow/ThemeListFragment")
class ThemeListFragment : AbstractFragment<FragmentThemeListBinding>() {

    companion object {

        /**
         * One key serves two purposes: it is the FeatureFlags boolean for whether the finger guide
         * still shows, and it is the EventBus channel that tells every list page to hide that
         * guide.
         */
        @JvmField
        val KEY_IS_SHOW_GUIDE: String = StringDecoder.decode("")

        /**
         * Lives in the companion, so it is shared by every instance. A refresh, load-more, drag or
         * tap in any list page cancels a pending auto jump in the others.
         */
        @Volatile
        private var isUserHasAction = false

        fun isUserHasAction(): Boolean {
            return isUserHasAction
        }

        fun setUserHasAction(isUserHasAction: Boolean) {
            this.isUserHasAction = isUserHasAction
        }

        /**
         * The keys passed to putArguments must match the keys the lazy properties below read. The
         * default position of -1 means autoJump never fires, because it only runs for position 0.
         */
        fun createFragment(
            from: String,
            pageContent: Int,
            categoryId: Int,
            categoryName: String,
            pageCategoryId: Int = 1,
            isWallpaperStatic: Boolean = false,
            dataSourceFromWallpaper: Boolean = false,
            dataSourceFromTab: Boolean = false,
            position: Int = -1
        ): ThemeListFragment {
            return ThemeListFragment().apply {
                putArguments(
                    StringDecoder.decode("") to from,
                    StringDecoder.decode("") to pageContent,
                    StringDecoder.decode("") to categoryId,
                    StringDecoder.decode("") to categoryName,
                    StringDecoder.decode("") to pageCategoryId,
                    StringDecoder.decode("") to isWallpaperStatic,
                    StringDecoder.decode("") to dataSourceFromWallpaper,
                    StringDecoder.decode("") to dataSourceFromTab,
                    StringDecoder.decode("") to position
                )
            }
        }
    }

    /**
     * Each property is read once, on first use from the main thread. Its cast throws if the
     * fragment was built without that argument.
     */
    private val from by lazy(LazyThreadSafetyMode.NONE) { arguments?.get(StringDecoder.decode("")) as String }
    private val pageContent by lazy(LazyThreadSafetyMode.NONE) { arguments?.get(StringDecoder.decode("")) as Int }
    private val categoryId by lazy(LazyThreadSafetyMode.NONE) { arguments?.get(StringDecoder.decode("")) as Int }
    private val pageCategoryId by lazy(LazyThreadSafetyMode.NONE) { arguments?.get(StringDecoder.decode("")) as Int }
    private val categoryName by lazy(LazyThreadSafetyMode.NONE) { arguments?.get(StringDecoder.decode("")) as String }
    private val isWallpaperStatic by lazy(LazyThreadSafetyMode.NONE) { arguments?.get(StringDecoder.decode("")) as Boolean }
    private val fromTab by lazy(LazyThreadSafetyMode.NONE) { arguments?.get(StringDecoder.decode("")) as Boolean }
    private val fromWallpaper by lazy(LazyThreadSafetyMode.NONE) { arguments?.get(StringDecoder.decode("")) as Boolean }
    private val position by lazy(LazyThreadSafetyMode.NONE) { arguments?.get(StringDecoder.decode("")) as Int }


    /**
     * Scoped to this fragment, so each category page keeps its own paging state.
     */
    private val viewModel by viewModels<ThemeListViewModel>()


    private lateinit var themeListAdapter: ThemeListAdapter

    private lateinit var layoutManager: GridLayoutManager

    /**
     * Replaced by loadAd on every refresh. Only the worker held here when the view is torn down is
     * destroyed.
     */
    private var ad: AdWorker? = null

    /**
     * Starts true, so the default-dialer tip is considered on the first onResume only.
     */
    private var hasRequestSetCall: Boolean = true
    private var hasRequestSetCallTwo: Boolean = false

    /**
     * 新用户引导
     */
    private val isNewUserGuide = FeatureFlags.getBoolean("NEW_PEOPLE", true)
    /**
     * Holds only real themes. Ad rows are added to the adapter alone, so this list can be one
     * shorter than the adapter's. It feeds the auto jump, the near-end scroll check and the
     * template for the ad row.
     */
    private var mDataList: MutableList<ThemeData> = arrayListOf<ThemeData>()

    /**
     * 是否是下拉刷新
     */
    private var isRefresh: Boolean = true;

    /**
     * 是否是上拉加载更多
     */
    private var isLoadMore: Boolean = false;

    /**
     * Makes postCategoryEvent fire only for the first non-empty batch this fragment receives.
     */
    private var handleNewProcess = true;

    /**
     * Guarantees that a fragment instance schedules at most one delayed auto jump.
     */
    private var isAutoJump = true;


    /**
     * Only the first tab (position 0) with ads enabled schedules a jump. After a 15000 ms delay it
     * switches to the main thread and opens the first theme, but only if no user action occurred,
     * data has loaded and the fragment is still resumed. For example, a drag at second 10 sets
     * isUserHasAction, so nothing opens at second 15.
     */
    private fun autoJump() {
        if (position == 0 && AdUtils.isAdEnabled() && isAutoJump) {
            isAutoJump = false;
            // The coroutine belongs to the fragment's lifecycleScope, so destroying the fragment
            // cancels the pending jump.
            lifecycleScope.launch(Dispatchers.Default) {
                delay(15000)
                withContext(Dispatchers.Main) {
                    if (!isUserHasAction && !mDataList.isEmpty() && lifecycle.currentState.isAtLeast(Lifecycle.State.RESUMED)) {
                        //跳到第一个视频中
                        jumpToDetail(0, mDataList.get(0), true);
                    }
                }
            }
        }
    }

    override fun getBinding(inflater: LayoutInflater, container: ViewGroup?): FragmentThemeListBinding {
        return FragmentThemeListBinding.inflate(inflater, container, false)
    }

    /**
     * Copies the arguments into the view model. initView calls this first, so currentCategory is
     * set before the retry and refresh handlers read it.
     */
    private fun handleIntent() {
        //初始化viewModel 中的参数
        viewModel.currentCategory = categoryId
        viewModel.pageSize = pageCategoryId
        viewModel.categoryId = pageCategoryId
    }

    @SuppressLint("NotifyDataSetChanged")
    override fun initView() {
        handleIntent()
        binding.loadFailView.setOnRefreshListener(object : LoadFailView.OnRefreshListener {
            override fun onRefresh() {
                // A retry from the failure view always asks for page 1 of the current category.
                viewModel.getThemeList(viewModel.currentCategory, 1)
            }
        })

        initRefresh()
        initRecyclerView()
    }

    /**
     * Persists the guide as dismissed and rebinds the first item so it picks up the cleared flag.
     */
    private fun hideFingerGuide() {
        FeatureFlags.putBoolean(KEY_IS_SHOW_GUIDE, false)
        themeListAdapter.notifyItemChanged(0)
    }

    /**
     * The loading view stays up until the first non-empty batch arrives. The observers use
     * themeListAdapter, so initView must already have run.
     */
    private fun initObserve() {
        binding.loadingView.showLoading(StringDecoder.decode(""))
        // jumpToDetail posts this event, so a tap on one page hides the guide on every page
        // observing it.
        EventBus.observeInt(KEY_IS_SHOW_GUIDE, viewLifecycleOwner) {
            hideFingerGuide()
        }
        // Only the first tab listens for the event that starts autoJump.
        if (position == 0) {
            EventBus.observeValue(StringDecoder.decode(""), viewLifecycleOwner) {
                autoJump()
            }
        }

        // Load-more is re-enabled on every emission. An empty batch returns early, so the loading
        // view, the refresh header and the isRefresh/isLoadMore flags stay as they were.
        viewModel.getThemeListLiveData().observe(viewLifecycleOwner) {
            binding.refreshLayout.setEnableLoadMore(true)

            if (it.isEmpty()) {
                return@observe
            }
            if (handleNewProcess) {
                handleNewProcess = false
                viewModel.postCategoryEvent()
            }
            binding.loadingView.hideLoading()
            // isRefresh starts true, so the first batch replaces the list. A batch that arrives
            // with neither flag set changes nothing here. For example, a refresh returning 20
            // themes sets mDataList to those 20, resets the adapter and then requests an ad row.
            if (isRefresh) {
                mDataList.clear()
                mDataList.addAll(it)
                themeListAdapter.setData(it)
                binding.refreshLayout.finishRefresh()
                isRefresh = false
                loadAd()
            } else if (isLoadMore) {
                mDataList.addAll(it)
                themeListAdapter.addData(it)
                binding.refreshLayout.finishLoadMore()
                isLoadMore = false

                // The count is shared through SplashAdHelper. If it was 2, it becomes 3 here, and
                // showRequestSplashAd shows the ad and resets the count to 0.
                SplashAdHelper.setShowCount(SplashAdHelper.getShowCount() + 1)
                showRequestSplashAd()
            }
        }

        // This initial request relies on isRefresh starting true, so its result is treated as a
        // replacement.
        viewModel.getThemeList(categoryId)

        //监听用户操作更新“我喜欢的”主题列表
        EventBus.observeValue(StringDecoder.decode(""), this) {
            viewModel.initLikeThemeListData()
        }

        // 用于show一次插页广告的处理
        EventBus.observeValue(StringDecoder.decode(""), this) {
            // The dialog flag is reset before each interstitial request. The success result is
            // ignored.
            SplashAdHelper.setDialogFlag(0)
            SplashAdHelper.showSplashAd(StringDecoder.decode(""), requireActivity()) { success ->
            }
        }

    }


    @SuppressLint("ClickableViewAccessibility")
    private fun initRefresh() {
        binding.refreshLayout.setEnableRefresh(true)
        binding.refreshLayout.setEnableLoadMore(true)
        binding.refreshLayout.setRefreshHeader(CallShowRefreshHeader(requireActivity()))
        binding.refreshLayout.setRefreshFooter(CallShowRefreshFooter(requireActivity()))
        binding.refreshLayout.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {
                isUserHasAction = true
                isRefresh = true
                if (!NetworkUtils.isConnected()) {
                    ToastUtils.showLong(StringDecoder.decode(""))
                    binding.refreshLayout.finishRefresh()
                    return
                }
                // A refresh names page 1 explicitly. Load-more omits the page and leaves the
                // choice to the view model.
                viewModel.getThemeList(viewModel.currentCategory, 1)
            }

            override fun onLoadMore(refreshLayout: RefreshLayout) {
                isUserHasAction = true
                isLoadMore = true
                if (!NetworkUtils.isConnected()) {
                    ToastUtils.showLong(StringDecoder.decode(""))
                    binding.refreshLayout.finishLoadMore()
                    return
                }
                viewModel.getThemeList(viewModel.currentCategory)
            }

        })
    }

    private fun initRecyclerView() {
        // Two spans give two themes per row. Item spacing comes from the 12dp and 8dp dimensions
        // in the decoration.
        layoutManager = CustomGridLayoutManager(activity, 2)
        binding.recyclerView.setHasFixedSize(true)
        binding.recyclerView.itemAnimator = null
        binding.recyclerView.setItemViewCacheSize(6)
        binding.recyclerView.layoutManager = layoutManager
        binding.recyclerView.addItemDecoration(
            ThemeListItemDecoration(
                resources.getDimensionPixelOffset(R.dimen.base_dp_12),
                resources.getDimensionPixelOffset(R.dimen.base_dp_8)
            )
        )

        themeListAdapter = ThemeListAdapter(requireActivity())
        themeListAdapter.setPageData(
            fromWallpaper = fromWallpaper,
            isWallpaperStatic = isWallpaperStatic
        )
        // The position is the adapter position, which can include the ad row; jumpToDetail
        // corrects for that. If building the analytics payload fails, the event is dropped
        // silently.
        themeListAdapter.setOnClickListener { themeData, position ->
            DebugLog.log(StringDecoder.decode(""), categoryName, StringDecoder.decode(""))
            jumpToDetail(position, themeData, false)

            val page = StringDecoder.decode("")
            val module = StringDecoder.decode("")
            val sourceId = themeData.id.toString()
            try {
                val jsonObject = JSONObject()
                jsonObject.put("ck_module", module)
                jsonObject.put("contentid", categoryName)
                jsonObject.put("page", page)
                jsonObject.put("csource_id", sourceId)
                SensorsDataAPI.sharedInstance().track("app_click", jsonObject)
            } catch (e: Exception) {
            }
        }

        // 滑动监听
        binding.recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            // Dragging counts as user action. On idle, unless a request is in flight, the next
            // page is fetched when the last visible row is within the final three themes; with 20
            // themes, position 17 > 16 triggers it. Exceptions are swallowed so scrolling never
            // crashes.
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                when (newState) {
                    RecyclerView.SCROLL_STATE_DRAGGING -> isUserHasAction = true
                    RecyclerView.SCROLL_STATE_IDLE -> {
                        try {
                            if (viewModel.loading) {
                                return
                            }
                            if (layoutManager.findLastVisibleItemPosition() > mDataList.size - 4) {
                                viewModel.getNextPageThemeList()
                            }
                        } catch (e: Exception) {

                        }
                    }
                }
            }
        })
        // The adapter is attached last, after the click and scroll listeners are in place.
        binding.recyclerView.adapter = themeListAdapter
    }


    override fun onResume() {
        super.onResume()
        // Cleared before showing, so later resumes do not show the tip again.
        if (hasRequestSetCall) {
            hasRequestSetCall = false
            showDefaultCallTipDialog()
        }

        // The flag is cleared and set_dialer is reported only once the app actually is the default
        // dialer; otherwise every later resume checks again.
        if (hasRequestSetCallTwo) {
            // 判断是否设置成功
            if (SystemUtil.isDefaultDialer(requireActivity())) {
                hasRequestSetCallTwo = false
                val popupState = StringDecoder.decode("")
                val processName = StringDecoder.decode("")
                val setState = StringDecoder.decode("")
                try {
                    val jsonObject = JSONObject()
                    jsonObject.put("popup_state", popupState)
                    jsonObject.put("process_name", processName)
                    jsonObject.put("set_state", setState)
                    SensorsDataAPI.sharedInstance().track("set_dialer", jsonObject)
                } catch (e: Exception) {
                }
            }
        }
    }

    /**
     * 跳转到详情页面
     */
    private fun jumpToDetail(position: Int, themeData: ThemeData, isAutoJump: Boolean) {
        // The first tap dismisses the finger guide locally and broadcasts the dismissal to other
        // pages.
        if (FeatureFlags.getBoolean(KEY_IS_SHOW_GUIDE, true)) {
            hideFingerGuide()
            EventBus.putValue(KEY_IS_SHOW_GUIDE, 0)
        }
        // Any jump, including the automatic one, blocks further auto jumps across all instances.
        isUserHasAction = true
        // keyBehavior is tracked only for taps made by the user.
        if (!isAutoJump) keyBehavior()

        // Records which page category is open in a shared index.
        CommonPageListViewModel.updateSharedPageIndex(pageCategoryId)
        val dataList = themeListAdapter.getDataList()
        val advertisementIndex = dataList.indexOfFirst { it.advertisement != null }
        // The detail screen receives the list without the ad row, so positions after the ad shift
        // down by one. With the ad at index 2, a tap at position 5 becomes 4, while a tap at
        // position 1 stays 1.
        val newPosition = if (advertisementIndex != -1 && position > advertisementIndex) position - 1 else position
        val list = dataList.filter { it.advertisement == null }
        //编辑页面数据共享
        if (dataList.isNotEmpty()) {
           // The shared static list is replaced only when the adapter has rows. The detail screen
           // indexes into it with newPosition.
           ThemeListViewModel.pagedThemes.clear()
            ThemeListViewModel.pagedThemes.addAll(list)
        }

        // Passes the category, the corrected index, the current page cursor, the view model's
        // category id, the theme id, the source flags and the category name, so the detail screen
        // can continue paging.
        ActivityLauncher.launch(
            requireActivity(),
            ThemeDetailAct::class.java,
            StringDecoder.decode("") to categoryId,
            StringDecoder.decode("") to newPosition,
            StringDecoder.decode("") to ThemeListViewModel.pageCursor,
            StringDecoder.decode("") to viewModel.categoryId,
            StringDecoder.decode("") to StringDecoder.decode(if (!fromWallpaper) "" else ""),
            StringDecoder.decode("") to themeData.id,
            StringDecoder.decode("") to StringDecoder.decode(""),
            StringDecoder.decode("") to fromWallpaper,
            StringDecoder.decode("") to fromTab,
            StringDecoder.decode("") to isWallpaperStatic,
            StringDecoder.decode("") to categoryName
        )
    }


    /**
     * Observer setup and the first request run here rather than in initView.
     */
    override fun initData() {
        initObserve()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Releases the feed ad worker together with the view.
        ad?.destroy()
    }

    private fun loadAd() {
        // A new worker is created on every refresh. When it loads, the first theme is cloned,
        // marked with an Advertisement and the worker, and handed to the adapter as the ad row;
        // when the ad closes, that row is removed.
        ad = AdLoader.createAdWorker(requireContext(), SceneAdRequest(StringDecoder.decode("")), null, object : AdEventListener() {

            override fun onAdLoaded() {
                if (mDataList.isNotEmpty()) {
                    val data = mDataList[0]
                    themeListAdapter.addAdData(data.clone().apply {
                        this.advertisement = Advertisement()
                        this.adWorker = ad
                    })
                }
            }

            override fun onAdClosed() {
                themeListAdapter.removeAdData()
            }
        })
        // The worker is built regardless of the switch but only loads when ads are enabled, so no
        // ad row appears otherwise.
        if (AdUtils.isAdEnabled()) ad?.load()
    }

    /**
     * The tip is skipped when the new-user guide flag is on, when the app is already the default
     * dialer, on Oppo ROMs, or when a video ringtone is set. Otherwise lastTipTime is stamped
     * before the dialog shows.
     */
    private fun showDefaultCallTipDialog() {
        if (isNewUserGuide) {
            return
        }
        // 先判断是否已是默认拨号应用
        val isDefaultDialer = SystemUtil.isDefaultDialer(requireActivity())
        if (isDefaultDialer) return
        if (RomUtils.isOppo()) {
            return
        }
        val videoRingtone = VideoRingtoneHelper.isVideoRingtoneSet(requireContext())
        if (videoRingtone) return

        // 如果我弹了，就不再弹
        CapabilityUtil.lastTipTime = System.currentTimeMillis()
        // The result of showAndGetBinding exposes the confirm and cancel buttons wired below.
        val dialog = DefaultCallTipDialog(1, requireActivity())
        val showRequestDialog = dialog.showAndGetBinding()
        showRequestDialog.btnConfirm.setOnClickListener {
            dialog.dismiss()
            if (!SystemUtil.isDefaultDialer(requireActivity())) {
                val context = requireActivity()
                        val intent =Intent()
                // Huawei ROMs whose version contains "5.0.1" are sent to the preferred-apps
                // settings screen. handled becomes true only if that launch does not throw.
                val romVersion = RomUtils.getRomInfo().version

                //华为判断版本
                var handled = false
                if (RomUtils.isHuawei()) {
                    if (romVersion.isNotEmpty() && romVersion.contains("5.0.1")) {
                        intent.component = ComponentName(
                            "com.android.settings",
                            "com.android.settings.Settings\$PreferredListSettingsActivity"
                        )
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        try {
                            context.startActivity(intent)
                            handled = true
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }
                }


                // Other devices, and a failed Huawei launch, fall back to the telecom
                // change-default-dialer action for this package.
                if (!handled) {
                    //其他手机
                    intent.action = "android.telecom.action.CHANGE_DEFAULT_DIALER"
                    intent.putExtra("android.telecom.extra.CHANGE_DEFAULT_DIALER_PACKAGE_NAME", context.packageName)
                    ActivityStarter.startActivity(context, intent)
                }
            } else {
                // This branch runs if the app became the default dialer while the dialog was open.
                SystemUtil.requestDefaultDialer(requireActivity())
            }
        }
        // Cancelling reports a set_dialer event and makes no request.
        showRequestDialog.btnCancel.setOnClickListener {
            dialog.dismiss()
            val popupState = StringDecoder.decode("")
            val processName = StringDecoder.decode("")
            val setState = StringDecoder.decode("")
            try {
                val jsonObject = JSONObject()
                jsonObject.put("popup_state", popupState)
                jsonObject.put("process_name", processName)
                jsonObject.put("set_state", setState)
                SensorsDataAPI.sharedInstance().track("set_dialer", jsonObject)
            } catch (e: Exception) {
            }
        }
    }

    private fun keyBehavior() {
        // Sends a tracking event with a fixed id.
        EventTracker.track(10738, StringDecoder.decode(""))
    }

    /**
     * 展示开机广告
     */
    private fun showRequestSplashAd() {

        // The interstitial fires only once the shared count reaches 3. The count is reset before
        // showing and again in the callback, whatever the result.
        if (SplashAdHelper.getShowCount() < 3) {
            return
        }

        SplashAdHelper.setShowCount(0)
        SplashAdHelper.showSplashAd(StringDecoder.decode(""), requireActivity()) { success ->
            SplashAdHelper.setShowCount(0)
        }
    }
}
