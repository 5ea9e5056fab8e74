/*
 * Shows a vertical, page-snapping feed of theme videos and lets the user set the visible one as
 * call show or live wallpaper, or download it, with ads and permission checks in between.
 * handleArgs copies the launch Bundle into ThemeShowViewModel, initPageContent builds the
 * RecyclerView and adapter over the view model's themeList, and initObserver reacts to loading,
 * setting and download results posted as LiveData. A single VideoPlayerView is moved into
 * whichever VideoItemView settles on screen, so only one video plays at a time. themeList belongs
 * to the view model but is also held by the adapter, so every change to it is followed by a
 * matching notify call. Results from the system wallpaper picker, the preview screen and
 * permission screens return through onActivityResult and continue the same flows.
 */
package com.quavafen.callmodule.ui.fragment

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.annotation.SuppressLint
import android.app.Activity
import android.app.WallpaperManager
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.media.AudioManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.telecom.TelecomManager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.PagerSnapHelper
import androidx.recyclerview.widget.RecyclerView
import callshow.common.util.ActivityStarter
import callshow.common.util.DeviceChecker
import callshow.common.util.videoringtone.VideoRingtoneHelper
import com.blankj.utilcode.util.NetworkUtils
import com.blankj.utilcode.util.PermissionUtils
import com.blankj.utilcode.util.RomUtils
import com.blankj.utilcode.util.ToastUtils
import com.imusic.ringshow.accessibilitysuper.permissionfix.AccessibilityPermissionChecker
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI
import com.quavafen.base.ext.gone
import com.quavafen.base.ext.visible
import com.quavafen.callmodule.R
import com.quavafen.callmodule.data.model.ThemeData
import com.quavafen.callmodule.data.repository.CallShowRepository
import com.quavafen.callmodule.databinding.FragmentThemeShowBinding
import com.quavafen.callmodule.simple.base.SimpleFragment
import com.quavafen.callmodule.simple.permission.PermissionAskDialog
import com.quavafen.callmodule.simple.permission.PermissionRequestHelper
import com.quavafen.callmodule.ui.activity.SettingSuccessPreviewActivity
import com.quavafen.callmodule.ui.adapter.ThemeDetailsAdapter
import com.quavafen.callmodule.ui.dialog.GoAutoPermissionDialog
import com.quavafen.callmodule.ui.dialog.IsSetThemeDialog
import com.quavafen.callmodule.ui.dialog.LoadingDialog
import com.quavafen.callmodule.ui.dialog.RuyiSettingSuccessDialog
import com.quavafen.callmodule.ui.dialog.SetWallpaperDialog
import com.quavafen.callmodule.ui.dialog.SettingSuccessDialog
import com.quavafen.callmodule.ui.media.VideoPlayerView
import com.quavafen.callmodule.ui.permission.HuaweiPermissionImpl
import com.quavafen.callmodule.ui.permission.ISettingPermission
import com.quavafen.callmodule.ui.permission.OVPermissionImpl
import com.quavafen.callmodule.ui.permission.XiaomiPermissionImpl
import com.quavafen.callmodule.ui.view.ImageTextView
import com.quavafen.callmodule.ui.view.LoadFailView
import com.quavafen.callmodule.ui.view.VideoItemView
import com.quavafen.callmodule.util.CapabilityUtil
import com.quavafen.callmodule.util.PermissionUtil
import com.quavafen.callmodule.util.SlideCountUtil
import com.quavafen.callmodule.util.SystemUtil
import com.quavafen.callmodule.util.VideoCacheUtil
import com.quavafen.callmodule.vm.ThemeListViewModel
import com.quavafen.callmodule.vm.ThemeShowAdViewModel
import com.quavafen.callmodule.vm.ThemeShowViewModel
import com.quavafen.callshow.StringDecoder
import com.test.rommatch.dialog.PermissionRetainDialog
import com.test.rommatch.util.PermissionHelper
import com.test.rommatch.util.PermissionManager
import com.xm.ark.adcore.core.AdWorker
import com.xm.ark.base.common.EventBusUtil
import com.obraren.tool.core.bus.MessageBus
import com.obraren.tool.utils.FeatureFlags
import com.obraren.wallpapersdk.activity.DynamicWallpaperPreviewActivity
import com.obraren.wallpapersdk.service.VideoWallpaperService
import java.util.Timer
import java.util.TimerTask
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import org.json.JSONObject
import unnamed.AdPolicy
import unnamed.AdUtils
import unnamed.DebugLog
import unnamed.EventTracker
import unnamed.LikedThemeStore
import unnamed.RingtoneRecorder
import unnamed.WallpaperChecker
import unnamed.WallpaperPrefs

/**
 * 炫铃主题展示fragment
 */
class ThemeShowFragment : SimpleFragment<FragmentThemeShowBinding>() {

    /**
     * Resolved through getFragmentScopeViewModel on first access rather than at construction, so
     * handleArgs and every later caller share one instance.
     */
    private val viewModel: ThemeShowViewModel by lazy {
        getFragmentScopeViewModel(ThemeShowViewModel::class.java)
    }

    /**
     * Fragment-scoped ad view model that shows interstitials when a page settles and reward ads
     * before setting, downloading or after a success dialog closes.
     */
    private val adViewModel by viewModels<ThemeShowAdViewModel>()

    /**
     * Created in initPageContent over the same themeList instance the view model owns; the
     * themeLiveData observer calls notify methods on it, so initPageContent must run before
     * initObserver.
     */
    private lateinit var themeDetailsAdapter: ThemeDetailsAdapter

    private var isClickSetWallpaper = false

    /**
     * Checked with isInitialized before each destroy in showSetShowAd and onDestroy, so an
     * unassigned worker is simply skipped.
     */
    private lateinit var mSetShowAdWorker: AdWorker
    private lateinit var loadingDialog: LoadingDialog

    /**
     * Start time of the current watch span, read and reset by startVideoTrack.
     */
    private var preVideoTime: Long = 0
    private lateinit var layoutManager: LinearLayoutManager
    /**
     * Position whose viewing time the next stop call of startVideoTrack reports; stays -1 until
     * the first start or stop call records a visible position.
     */
    private var preVideoPosition: Int = -1
    /**
     * Themes already reported as browsed, so each theme produces at most one browse event while
     * this fragment lives.
     */
    private var seeThemeList: MutableList<ThemeData> = mutableListOf()
    /**
     * True until the first themeLiveData emission is handled; decides whether that emission fills
     * an empty list and scrolls to the requested page or is appended.
     */
    private var firstEnter: Boolean = true
    /**
     * Last incall video path seen by the resume query; empty means no baseline has been recorded
     * yet.
     */
    private var currentSetVideoRingtone = ""

    /**
     * Registered in onCreate, as the Activity Result API requires registration before the fragment
     * reaches STARTED; when it is null, jumpToSettingSuccessAct launches nothing.
     */
    private var mSettingSuccessActLauncher: ActivityResultLauncher<Intent>? = null
    /**
     * Lets the first doFragmentVisible skip the player rebuild, because onPageShow already set up
     * playback for the first page.
     */
    private var firstFragmentShow = true

    /**
     * Seconds spent on this page while resumed, reported in onDestroy together with watchVideoNum.
     */
    private var stayTime: Long = 0
    private var watchVideoNum: Int = 0
    private val timer = Timer()
    /**
     * Ticks once per second on the Timer thread and counts only while the lifecycle is at least
     * RESUMED; 40 ticks with 10 of them paused leave stayTime at 30.
     */
    private val timeTask = object : TimerTask() {
        override fun run() {
            if (lifecycle.currentState.isAtLeast(Lifecycle.State.RESUMED)) stayTime++
        }
    }

    /**
     * Index and view of the page last bound by onPageShow; doFragmentVisible uses them to rebuild
     * playback on return.
     */
    private var currentPosition = 0
    private var currentVideoItemView: VideoItemView? = null

    /**
     * The one shared player; it is removed from its old parent and added into the current item's
     * video container each time a new page is shown.
     */
    private lateinit var videoPlayerView: VideoPlayerView

    /**
     * Cleared when the page becomes visible again.
     */
    private var hasRequestDefaultCall = false //是否曾经请求过默认拨号权限
    /**
     * Debounce flag for countAndShowFloatAd, released 500 ms after each counted call.
     */
    private var isLoadFloatAd = false

    /**
     * Reads back the keys newInstance wrote and pushes them into the view model; it must run
     * before initPageContent because the adapter is built from category, currentPage, wechatSet
     * and entrySource. Missing keys fall back to the defaults given here, such as 0 for getInt
     * without a default.
     */
    private fun handleArgs() {
        arguments?.let {
            viewModel.setCategory(
                it.getString(
                    StringDecoder.decode(""),
                    ""
                )
            )
            viewModel.setCurrentPage(it.getInt(StringDecoder.decode("")))
            viewModel.handleAction(it.getString(StringDecoder.decode(""), ""))
            viewModel.setDataSource(
                it.getString(
                    StringDecoder.decode(""),
                    StringDecoder.decode("")
                )
            )
            viewModel.setSortType(it.getInt(StringDecoder.decode("")))
            // The page number text is set only for the two data sources matched here; for any
            // other source it is left as it was.
            when (viewModel.dataSource) {
                StringDecoder.decode(""), StringDecoder.decode("") -> {
                    viewModel.setPageNumberText(
                        it.getInt(
                            StringDecoder.decode(""),
                            1
                        ).toString()
                    )
                }
            }
            viewModel.setWechatSet(it.getBoolean(StringDecoder.decode(""), false))
            viewModel.setKeyword(
                it.getString(
                    StringDecoder.decode(""),
                    StringDecoder.decode("")
                )
            )
            viewModel.setLastTitle(it.getString(StringDecoder.decode(""), ""))
        }
    }

    /**
     * 初始化观察者模式
     */
    private fun initObserver() {
        // Handles every page of loaded themes. An empty first result shows the retry view; a first
        // non-empty result on an empty list fills it and scrolls to the requested page; every
        // other result is appended to the end of the list.
        viewModel.themeLiveData.observe(this) { list ->
            viewModel.setLoading(false)

            // firstEnter is cleared here too, so the result of a retry takes the append branch;
            // with an empty themeList that inserts from index 0, so 12 retried themes give
            // notifyItemRangeInserted(0, 12).
            if (firstEnter && list.isNullOrEmpty()) {
                binding.loadFailView.show()
                firstEnter = false
                return@observe
            }

            // When initPageContent already filled themeList from pagedThemes, this branch is
            // skipped and the first emission is appended after the prefilled items.
            if (firstEnter && viewModel.themeList.isEmpty()) {
                firstEnter = false
                viewModel.themeList.addAll(list)
                themeDetailsAdapter.notifyItemRangeInserted(0, list.size)
                binding.recyclerView.scrollToPosition(viewModel.currentPage)

                // The classify title is applied only if the item at currentPage is already laid
                // out as a VideoItemView; otherwise this step is skipped.
                launch {
                    // 设置当前显示的 type
                    if (viewModel.currentPage > 0) {
                        if (layoutManager.findViewByPosition(viewModel.currentPage) is VideoItemView) {
                            layoutManager.findViewByPosition(viewModel.currentPage)
                                ?.let { (it as VideoItemView).setClassifyTitle(viewModel.keyword) }
                        }
                    }
                    // Interstitials are indexed from 1, so page 0 asks for ad slot 1; stayTime is
                    // reset so stay time counts from the first shown content.
                    adViewModel.showInterstitialAd(viewModel.currentPage + 1, requireActivity())
                    stayTime = 0
                }

            } else {
                viewModel.themeList.addAll(list)
                // 新数据追加在列表末尾
                themeDetailsAdapter.notifyItemRangeInserted(
                    viewModel.themeList.size - list.size,
                    list.size
                )
            }
        }

        // The first-set result only needs the loading animation cleared.
        viewModel.firstSetThemeLiveData.observe(this) {
            stopSetShowAnim()
        }
        // 设置炫铃结果的处理
        viewModel.setThemeLiveData.observe(this) { res ->
            stopSetShowAnim()
            // On success the theme is reported, the one-time new-user event is sent, the system
            // ringtone may be set, the theme may be saved as current, event 602 is posted and the
            // success dialog for type 3 is shown; on failure a toast is shown.
            if (res) {
                // 上报设置来电秀的主题信息
                DebugLog.trackSetShow(
                    StringDecoder.decode(""),
                    viewModel.theme.title,
                    StringDecoder.decode(""),
                    viewModel.entrySource
                )
                // A persisted flag makes this new-user process event fire once per install rather
                // than once per successful set.
                if (!CapabilityUtil.isCallShowProcessReported()) {
                    CapabilityUtil.setCallShowProcessReported(true)
                    val processName = StringDecoder.decode("")
                    val processState = StringDecoder.decode(
                                if (isAuto) "" else ""
                    )
                    // The NEW_PEOPLE flag defaults to true when absent; any exception while
                    // building or sending the event is caught and dropped.
                    if (FeatureFlags.getBoolean("NEW_PEOPLE", true)) {
                        try {
                            var eventObject = JSONObject()
                            eventObject.put("process_name", processName)
                            eventObject.put("process_state", processState)
                            SensorsDataAPI.sharedInstance().track("newuser_process", eventObject)
                        } catch (e: Exception) {
                            e.message
                        }
                    }
                }

                // With autoRefresh, the title is saved only when no contacts were picked, and the
                // video URL is recorded only when setSystemRingtone reports success.
                if (viewModel.autoRefresh) {
                    if (viewModel.getContacts().isEmpty()) {
                        CapabilityUtil.saveSetThemeTitle(
                            StringDecoder.decode(""),
                            viewModel.theme.title
                        )
                    }
                    if (SystemUtil.setSystemRingtone(
                            requireContext(),
                            viewModel.theme.ringtone
                        )
                    ) {
                        RingtoneRecorder.record(viewModel.theme.videoUrl)
                    }
                }
                // The theme becomes the current theme only when the contact list is empty and a
                // theme is selected.
                if (viewModel.getContacts().isEmpty() && viewModel.hasTheme()) {
                    LikedThemeStore.saveCurrentTheme(viewModel.theme)
                }
                EventBusUtil.setEvent(602)
                // 设置来电秀成功 上报
                EventTracker.track(
                    10739,
                    StringDecoder.decode("")
                )
                // Returning here also skips the contact clearing and setRingEnabled(true) below,
                // so those run only when an activity is alive or on failure.
                AdUtils.getAliveActivity(this) ?: return@observe
                setSuccessDialog(3)
            } else {
                // 上报设置来电秀错误的主题信息
                DebugLog.trackSetShow(
                    StringDecoder.decode(""),
                    viewModel.theme.title,
                    StringDecoder.decode(""),
                    viewModel.entrySource
                )
                ToastUtils.showLong(StringDecoder.decode(""))
            }

            // Runs after both outcomes to reset the per-attempt state; onVideoRingtonePathQueried
            // turns ringing off before posting success, and this turns it back on.
            viewModel.getContacts().clear()
            viewModel.setRingEnabled(true)
        }
        // On success the cached video path and the hasMore option are stored in WallpaperPrefs for
        // the wallpaper service; then either the preview screen (request 2048) or the system live
        // wallpaper picker (REQUEST_CODE_SET_WALLPAPER) is opened, and onActivityResult continues
        // both.
        viewModel.setWallpaperLiveData.observe(this) {
            stopSetShowAnim()
            if (it) {
                val wallpaperUrl: String? =
                    LikedThemeStore.getVideoPath(viewModel.theme.title)

                val hasMore = viewModel.hasMore
                val activity = activity
                WallpaperPrefs.setVideoPath(wallpaperUrl, activity)
                WallpaperPrefs.setWallpaperOption(hasMore, activity)

                // When the app's live wallpaper is already active, the preview screen is opened
                // instead of the system picker.
                if (WallpaperChecker.isLiveWallpaperSet(activity)) {
                    DynamicWallpaperPreviewActivity.start(
                        this,
                        2048
                    ) {
                    }
                } else {
                    val intent =
                        Intent(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER)
                    intent.putExtra(
                        WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT, ComponentName(
                            activity!!,
                            VideoWallpaperService::class.java
                        )
                    )
                    // startActivityForResult throws when no activity handles the picker intent;
                    // the catch marks the host activity's result as RESULT_OK instead of leaving
                    // it unset.
                    try {
                        startActivityForResult(intent, REQUEST_CODE_SET_WALLPAPER)
                    } catch (e: Exception) {
                        e.printStackTrace()
                        activity.setResult(Activity.RESULT_OK)
                    }
                }
            } else {
                ToastUtils.showLong(StringDecoder.decode(""))
            }
            // Marked handled for both outcomes.
            CapabilityUtil.setWallpaperHandled(true)
        }
        // A successful download shows the success dialog with type 7, and a type-7 reward ad loads
        // once it closes; on failure only the animation stops.
        viewModel.downloadLiveData.observe(this) {
            stopSetShowAnim()
            DebugLog.trackEvent("")
            if (it) {
                SettingSuccessDialog(
                    requireActivity(),
                    StringDecoder.decode(""),
                    {
                        // 下载成功弹窗关闭后播广告
                        adViewModel.loadRewardAd(requireActivity(), 7)
                    },
                    7 //这里写7 是为了做区分
                ).show()
            }
        }
        // This bus event shows the auto-permission dialog; confirming requests permissions under
        // REQUEST_CODE_NEW_USER_AUTO_PERMISSION, whose result leads to setDefaultDialer. Unlike
        // the set-theme path, this event is sent without the once-per-install guard.
        MessageBus.observe(
            StringDecoder.decode(""),
            this
        ) {
            val activity = requireActivity()
            val dialog = GoAutoPermissionDialog(activity)
            dialog.showAndGetBinding().btnConfirm.setOnClickListener {
                dialog.dismiss()
                PermissionManager.getInstance().requestPermission(this, REQUEST_CODE_NEW_USER_AUTO_PERMISSION, false)
                val processName = StringDecoder.decode("")
                val processState = StringDecoder.decode(
                    if (isAuto) "" else ""
                )
                if (FeatureFlags.getBoolean("NEW_PEOPLE", true)) {
                    try {
                        var eventObject = JSONObject()
                        eventObject.put("process_name", processName)
                        eventObject.put("process_state", processState)
                        SensorsDataAPI.sharedInstance().track("newuser_process", eventObject)
                    } catch (e: Exception) {
                        e.message
                    }
                }
            }
        }
        showVoiceTip()
        // Type 2 (preview guide) is requested when the swipe guide was already shown, otherwise
        // type 1.
        gotoShowSeeVideoGuide(if (CapabilityUtil.isSwipeGuideShown()) 2 else 1)
    }


    /**
     * 页面隐藏时暂停播放
     */
    override fun doFragmentHide() {
        super.doFragmentHide()
        if (videoPlayerView.isPlaying) {
            videoPlayerView.pause()
        }
        // The flag is shared by all VideoItemView instances, not held per item.
        VideoItemView.isPlayerNoVisible = true
    }

    /**
     * 页面重新可见时恢复播放
     */
    override fun doFragmentVisible() {
        super.doFragmentVisible()

        // On later returns the shared player is moved back into the current item and started with
        // the current theme, then pause is called without marking a user pause, before unmuting
        // and resuming below.
        if (firstFragmentShow) {
            firstFragmentShow = false
        } else {
            //重置预览, 不继续播放
            if (viewModel.themeList.size > 0) {
                // currentPosition starts at 0, and the size check above keeps this index inside
                // the list when nothing has been bound yet.
                val data = viewModel.themeList[currentPosition]
                videoPlayerView.reset()
                currentVideoItemView?.setPlayerView(videoPlayerView)
                (videoPlayerView.parent as? ViewGroup)?.removeView(videoPlayerView)
                currentVideoItemView?.setMuteIcon()
                currentVideoItemView?.findViewById<ViewGroup>(R.id.view_video_item_video_parent)
                    ?.addView(videoPlayerView)
                videoPlayerView.setLoadCompleteListener {
                    loadingDialog.dismiss()
                }
                videoPlayerView.start(data, currentPosition)
                currentVideoItemView?.setClickPauseStatus(mClickPause = false)
            }
            videoPlayerView.pause(isUserPause = false)
        }

        VideoItemView.isPlayerNoVisible = false
        videoPlayerView.setIsMute(isMute = false)
        videoPlayerView.onResume()

        if (hasRequestDefaultCall) { //恢复前置状态
            hasRequestDefaultCall = false
        }
    }

    override fun initBinding(inflater: LayoutInflater, container: ViewGroup?) {
        binding = FragmentThemeShowBinding.inflate(layoutInflater, container, false)
    }

    /**
     * The retry view reloads the category and hides itself; the three init calls below must keep
     * this order so the adapter exists before the observers insert data.
     */
    override fun initView() {
        binding.loadFailView.setOnRefreshListener(object : LoadFailView.OnRefreshListener {
            override fun onRefresh() {
                viewModel.loadByCategory()
                binding.loadFailView.hide()
            }
        })

        handleArgs()
        initPageContent()
        initObserver()
    }

    /**
     * Loads only when the list is empty, so a list prefilled from pagedThemes is not fetched
     * again; one data source uses a page size of 12.
     */
    override fun lazyLoad() {
        super.lazyLoad()
        if (viewModel.dataSource == StringDecoder.decode("")) {
            viewModel.setPageSize(12)
        }
        if (viewModel.themeList.isNullOrEmpty()) {
            viewModel.loadByCategory()
            viewModel.fetchRemoteData()
        }
    }

    /**
     * Everything below, including loadingDialog, videoPlayerView, layoutManager and the adapter,
     * stays unset when no live activity is found.
     */
    private fun initPageContent() {
        AdUtils.getAliveActivity(this) ?: return

        loadingDialog = LoadingDialog(requireActivity(), "", true)

        videoPlayerView = VideoPlayerView(requireContext())

        layoutManager = LinearLayoutManager(requireContext())
        layoutManager.orientation = RecyclerView.VERTICAL
        // Three off-screen item views are cached so neighbouring pages rebind quickly; the item
        // animator is removed so appended pages appear without animation.
        binding.recyclerView.setItemViewCacheSize(3)
        binding.recyclerView.itemAnimator = null
        binding.recyclerView.setHasFixedSize(true)
        binding.recyclerView.layoutManager = layoutManager

        // pagedThemes is the list shared from ThemeListViewModel; it is reused here unless the
        // category is one of the two excluded ones or the recommend category, and the scroll puts
        // the tapped item on screen. All three branches build the adapter the same way; they
        // differ only in prefilling or in calling lazyLoad at once.
        val pagedThemes = ThemeListViewModel.pagedThemes
        if (pagedThemes.isNotEmpty() &&
            viewModel.category != StringDecoder.decode("") &&
            viewModel.category != StringDecoder.decode("") &&
            viewModel.category != LikedThemeStore.getRecommendCategory()) {
            //获取分页的主题数据,添加到themeList
            viewModel.themeList.addAll(pagedThemes)
            themeDetailsAdapter = ThemeDetailsAdapter(viewModel.themeList, requireActivity(),
                viewModel.currentPage, false, viewModel.wechatSet, viewModel.entrySource)
            binding.recyclerView.scrollToPosition(viewModel.currentPage)
        } else if (viewModel.category == StringDecoder.decode("")) {
            themeDetailsAdapter = ThemeDetailsAdapter(viewModel.themeList, requireActivity(),
                viewModel.currentPage, false, viewModel.wechatSet, viewModel.entrySource)
            lazyLoad()
        } else {
            themeDetailsAdapter = ThemeDetailsAdapter(viewModel.themeList, requireActivity(),
                viewModel.currentPage, false, viewModel.wechatSet, viewModel.entrySource)
        }

        themeDetailsAdapter.setRecommendStyle(viewModel.category == LikedThemeStore.getRecommendCategory())
        // Called when an item covers the screen; it starts a watch span and binds the player to
        // that item.
        themeDetailsAdapter.setOnPositionCoverListener(object : ThemeDetailsAdapter.OnPositionCoverListener {
            override fun onCover(videoItemView: VideoItemView, position: Int) {
                startVideoTrack(true)
                onPageShow(videoItemView, position)
            }

        })
        themeDetailsAdapter.setOnItemChildClickListener { adapter, view, position ->
            when (view.id) {
                // Both call buttons pick the visible theme and stop there if it is already the
                // current theme; otherwise a confirmation dialog leads, when a network is
                // connected, to the type-3 ad flow.
                R.id.view_video_item_hangup,
                R.id.view_video_item_answer -> { //接通
                    AdUtils.getAliveActivity(this) ?: return@setOnItemChildClickListener
                    viewModel.onPositionChanged(3)
                    prepareToSet()
                    if (LikedThemeStore.getCurrentTheme() != null
                        && LikedThemeStore.getCurrentTheme() == viewModel.theme
                    ) {
                        return@setOnItemChildClickListener
                    }
                    // 未设置当前主题时弹窗确认
                    val dialog = IsSetThemeDialog(requireContext())
                    dialog.showAndGetBinding().btnConfirm.setOnClickListener {
                        DebugLog.trackClick(
                            StringDecoder.decode(""),
                            StringDecoder.decode(""))
                        dialog.dismiss()
                        if (context != null && !NetworkUtils.isConnected()) {
                            ToastUtils.showLong(StringDecoder.decode(""))
                        } else {
                            showSetShowAd(3)
                        }
                    }
                }
                // Ads count as open only when neither audit mode nor ad blocking is on; with ads a
                // confirmation dialog comes before the type-4 ad, without them wallpaper setting
                // starts at once.
                R.id.view_video_item_wallpaper -> { //设置壁纸
                    if (context != null && !NetworkUtils.isConnected()) {
                        ToastUtils.showLong(StringDecoder.decode(""))
                    } else {
                        isClickSetWallpaper = true
                        viewModel.onPositionChanged(4)

                        val isOpenAd = !AdPolicy.isAuditMode() && !AdPolicy.isAdBlocked()
                        // 已开启广告 弹出弹窗
                        if (isOpenAd) {
                            val activity = requireActivity()
                            val dialog = SetWallpaperDialog(activity)
                            dialog.showAndGetBinding().btnConfirm.setOnClickListener {
                                dialog.dismiss()
                                showSetShowAd(4)
                            }
                        } else { // 未打开广告 直接设置对应功能
                            setCallShowFromType(4)
                        }

                    }
                }
                R.id.view_video_item_back, R.id.item_advertisement_back -> { //返回
                    AdUtils.getAliveActivity(this) ?: return@setOnItemChildClickListener
                    requireActivity().finish()
                }
                // Download shows the type-7 animation, mutes the player once the reward ad loads
                // and saves the video to the album when the ad completes.
                R.id.view_video_item_download -> {
                    startSetShowAnim(7)
                    prepareToSet()
                    // 点击下载按钮上报数据
                    DebugLog.trackEvent(StringDecoder.decode(""), viewModel.theme.title, StringDecoder.decode(""))
                    adViewModel.showRewardAd(
                        requireActivity(),
                        7,
                        onLoaded = {
                            videoPlayerView.setIsMute(isMute = true)
                        }
                    ) {
                        viewModel.downloadVideoInAlbum(requireActivity())
                    }
                }
            }
        }
        themeDetailsAdapter.setManager(layoutManager)
        // PagerSnapHelper snaps every fling to a single full page, which lets the first visible
        // position stand for the shown page.
        PagerSnapHelper().attachToRecyclerView(binding.recyclerView)
        binding.recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                // Work is done only when scrolling stops on a new page; a drag that snaps back to
                // the same page returns early. Settling from page 4 on page 5 ends the previous
                // watch span, asks for interstitial 6, binds page 5 and adds one to the slide
                // count.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    val firstPosition = layoutManager.findFirstVisibleItemPosition()
                    if (settledPosition == firstPosition) {
                        return
                    }
                    startVideoTrack(false)
                    settledPosition = firstPosition

                    if (settledPosition in viewModel.themeList.indices) {
                        // Ad items are handled by the adapter, so here the player is only reset
                        // and no interstitial or binding follows.
                        if (viewModel.themeList.isNotEmpty() && viewModel.themeList[settledPosition].isDetailsAd()) {
                            videoPlayerView.reset()
                            //广告Item已处理，此处跳过不再处理广告
                            return
                        }
                        adViewModel.showInterstitialAd(settledPosition + 1, requireActivity())

                        if (layoutManager.findViewByPosition(settledPosition) is VideoItemView) {
                            val currentVideoItemView: VideoItemView? = layoutManager.findViewByPosition(settledPosition) as VideoItemView?
                            this@ThemeShowFragment.onPageShow(currentVideoItemView, settledPosition)
                        }

                        SlideCountUtil.setSlideCount(SlideCountUtil.getSlideCount() + 1)
                    }

                }
            }
        })
        binding.recyclerView.adapter = themeDetailsAdapter

        arguments?.let {
            viewModel.handleAction(it.getString(StringDecoder.decode(""), ""))
        }
    }

    /**
     * Starts at -1 so the first idle scroll always counts as a new page.
     */
    private var settledPosition = -1

    /**
     * A lazy job starts at most once, so the swipe guide is hidden and marked shown a single time;
     * it also lets onPageShow show the preview guide next.
     */
    private val seeGuideJob: Job = launch(start = CoroutineStart.LAZY) {
        binding.lottieGuide.cancelAnimation()
        binding.lottieGuide.gone()
        CapabilityUtil.setSwipeGuideShown(true)
        needShowPreViewGuide = true
    }
    /**
     * Same once-only pattern for the preview guide.
     */
    private val seePreviewJob: Job = launch(start = CoroutineStart.LAZY) {
        binding.lottieGuide.cancelAnimation()
        binding.lottieGuide.gone()
        CapabilityUtil.setPreviewGuideShown(true)
    }

    /**
     * 每个播放view绑定数据,并预加载后续数据
     */
    private fun onPageShow(view: VideoItemView?, position: Int) {
        // Remembered so doFragmentVisible can rebuild playback on this page.
        currentVideoItemView = view
        currentPosition = position
        if (view != null) {
            view.findViewById<View>(R.id.view_video_item_back).gone()
            view.findViewById<View>(R.id.view_video_item_voice_switch).gone()
            view.findViewById<View>(R.id.view_video_item_like).visible()
            // NEW_PEOPLE (default true) hides the back and voice buttons; otherwise back is hidden
            // only for wechatSet and the voice and wallpaper buttons are shown.
            val newPeople = FeatureFlags.getBoolean("NEW_PEOPLE", true)
            if (newPeople) {
                view.findViewById<View>(R.id.view_video_item_back).gone()
                view.findViewById<View>(R.id.view_video_item_voice_switch).gone()
            } else {
                //微信没有返回键
                if (viewModel.wechatSet) {
                    view.findViewById<View>(R.id.view_video_item_back).visibility = View.GONE
                } else {
                    view.findViewById<View>(R.id.view_video_item_back).visibility = View.VISIBLE
                }
                view.findViewById<View>(R.id.view_video_item_voice_switch).visible()
                view.findViewById<View>(R.id.view_video_item_wallpaper).visible()
            }

            // This button acts only when its label matches one specific decoded string; it then
            // runs the call-show setting flow.
            view.findViewById<ImageTextView>(R.id.view_wallpaper_item).run {
                setThemeResource(false)
                setOnClickListener {
                    viewModel.onPositionChanged(3)
                    if (textView.text == StringDecoder.decode("")) {
                        clickSetCallShow()
                    }
                }
            }


            // Each bind counts one view and one watched video.
            countAndShowFloatAd()
            watchVideoNum++
            DebugLog.trackEvent(StringDecoder.decode(""), view.getData()?.title, previousThemeTitle = viewModel.lastTitle)
            if (!newPeople) {
                view.findViewById<View>(R.id.view_video_item_back).visibility = if (viewModel.wechatSet) View.GONE else View.VISIBLE
                view.findViewById<View>(R.id.view_video_item_voice_switch).visible()
            }
            if (AdPolicy.isAuditMode()) {
                view.findViewById<View>(R.id.view_video_item_wallpaper).gone()
            }
            //播放视频及预加载内容
            var data = viewModel.themeList[position]
            if (viewModel.themeList.isEmpty()) {
                return
            }
            view.resetSetShowBtnText()
            view.resetWxShowBtnText()

            // Preloads the neighbours: at position 5 of 10 it caches 6 and 4, at position 0 only
            // 1, and at the last position only the one before it.
            launch(Dispatchers.Main) {
                loadingDialog.dismiss()
                // 预加载当前视频的下一条视频
                if (position + 1 < viewModel.themeList.size) {
                    VideoCacheUtil.preloadUrl(viewModel.themeList[position+1].videoUrl)
                }
                if (position - 1 >= 0 && position - 1 < viewModel.themeList.size) {
                    VideoCacheUtil.preloadUrl(viewModel.themeList[position-1].videoUrl)
                }
            }

            // Asks for the next page when fewer than seven items remain after this one; with 20
            // items, positions 14 to 19 trigger it unless a load is already running.
            if (position > viewModel.themeList.size - 7) {
                if (!viewModel.isLoading()) {
                    viewModel.getNextPageThemeList()
                }
            }
            // If this theme is already playing, for example when onCover and the idle-scroll
            // handler both bind the same page, playback is left alone.
            if (this.videoPlayerView.isPlaying(data)) {
                return
            }
            videoPlayerView.reset()

            view.setPlayerView(videoPlayerView)
            (videoPlayerView.parent as? ViewGroup)?.removeView(videoPlayerView)
            view.setMuteIcon()

            view.findViewById<ViewGroup>(R.id.view_video_item_video_parent)
                .addView(videoPlayerView)
            videoPlayerView.setLoadCompleteListener {
                loadingDialog.dismiss()
            }
            // When the page is not visible to the user the player is paused, not as a user pause,
            // before start is called.
            if (!isVisibleToUser()) { //前后台监听
                videoPlayerView.pause(isUserPause = false)
            }
            videoPlayerView.start(data, position)
            // The preview guide follows once the swipe guide job has run and the preview guide has
            // not been shown yet.
            if (needShowPreViewGuide && !CapabilityUtil.isPreviewGuideShown()) {
                gotoShowSeeVideoGuide(2)
            }
        }
    }

    /**
     * Set by seeGuideJob after the swipe guide ends.
     */
    private var needShowPreViewGuide = false
    /**
     * Records the type last passed to showGuide.
     */
    private var guideType: Int = 0

    /**
     * 新用户不显示引导, 滑动引导只显示一次
     */
    @SuppressLint("ClickableViewAccessibility")
    private fun gotoShowSeeVideoGuide(type: Int) {
        // New users see no guide, and the swipe guide is skipped once it has been shown; the
        // preview check happens in showGuide.
        if (FeatureFlags.getBoolean("NEW_PEOPLE", true)) {
            return
        }
        if (type == 1 && CapabilityUtil.isSwipeGuideShown()) {
            return
        }
        showGuide(type)
    }

    /**
     * 显示操作引导
     */
    private fun showGuide(type: Int) {
        // Once the preview guide has been shown, no guide of either type is shown again.
        if (CapabilityUtil.isPreviewGuideShown()) {
            return
        }
        guideType = type
        binding.lottieGuide.cancelAnimation()
        binding.lottieGuide.visible()
        binding.lottieGuide.addAnimatorListener(object : Animator.AnimatorListener {
            override fun onAnimationStart(animation: Animator) {}

            // The end or cancel of the animation, or any touch on it, starts the job matching its
            // type and so dismisses the guide.
            override fun onAnimationEnd(animation: Animator) {
                if (!seeGuideJob.isActive && type == 1) {
                    seeGuideJob.start()
                }
                if (!seePreviewJob.isActive && type == 2) {
                    seePreviewJob.start()
                }
            }

            override fun onAnimationCancel(animation: Animator) {
                if (!seeGuideJob.isActive && type == 1) {
                    seeGuideJob.start()
                }
                if (!seePreviewJob.isActive && type == 2) {
                    seePreviewJob.start()
                }
            }

            override fun onAnimationRepeat(animation: Animator) {}
        })
        if (type == 1) {
            binding.lottieGuide.setAnimation(R.raw.call_swipe)
            binding.lottieGuide.setOnTouchListener { _, _ ->
                if (!seeGuideJob.isActive && type == 1) {
                    seeGuideJob.start()
                }
                // Returning false leaves the touch unconsumed by this listener.
                return@setOnTouchListener false
            }
        } else {
            binding.lottieGuide.setOnTouchListener { _, _ ->
                if (!seePreviewJob.isActive && type == 2) {
                    seePreviewJob.start()
                }
                return@setOnTouchListener false
            }
            binding.lottieGuide.setAnimation(R.raw.call_preview)

        }
        binding.lottieGuide.playAnimation()
    }

    /**
     * Request codes matched in onActivityResult; 100 and 2048 are used there as literal codes.
     */
    companion object {
        const val REQUEST_CODE_SET_WALLPAPER = 1000
        const val REQUEST_CODE_RING_PERMISSION = 1001
        const val REQUEST_CODE_VIDEO_RING_PERMISSION = 1003
        const val REQUEST_CODE_NEW_USER_AUTO_PERMISSION = 1555
        /**
         * FeatureFlags keys for the persisted view counters that countAndShowFloatAd increments.
         */
        val KEY_VIEW_ITEM_COUNT = StringDecoder.decode("")
        val KEY_VIEW_ITEM_COUNT_4_PLAQUE = StringDecoder.decode("")
        @JvmField
        val ARGS_VIDEO_CLASS = StringDecoder.decode("")
        @JvmField
        val ARGS_VIDEO_POSITION = StringDecoder.decode("")
        @JvmField
        val NEW_PROCESS_TYPE = StringDecoder.decode("")
        @JvmField
        val ARGS_VIDEO_PAGE_NUMBER = StringDecoder.decode("")
        @JvmField
        val ARGS_VIDEO_PAGE_TYPE = StringDecoder.decode("")
        @JvmField
        val DATA_SOURCE = StringDecoder.decode("")
        @JvmField
        val DATA_SOURCE_CATEGORY_NAME = StringDecoder.decode("")
        @JvmField
        val DATA_SOURCE_CATEGORY = StringDecoder.decode("")
        @JvmField
        val DATA_SOURCE_WECHAT = StringDecoder.decode("")
        @JvmField
        val DATA_SOURCE_DYNAMIC = StringDecoder.decode("")
        @JvmField
        val DATA_SOURCE_RINGTONE = StringDecoder.decode("")
        @JvmField
        val DATA_SOURCE_THEME = StringDecoder.decode("")
        @JvmField
        val DATA_SOURCE_THEME_ID = StringDecoder.decode("")
        @JvmField
        val DATA_SOURCE_FROM_WALLPAPER = StringDecoder.decode("")
        @JvmField
        val DATA_SOURCE_WALLPAPER_STATIC = StringDecoder.decode("")
        @JvmField
        val DATA_SOURCE_FROM_TAB = StringDecoder.decode("")

        /**
         * Writes each supplied value under the decoded key that handleArgs reads back.
         */
        @JvmStatic
        fun newInstance(
            themeClass: String,
            position: Int,
            newProcessType: String,
            pageNumber: Int = 1,
            pageType: Int = 1,
            dataSource: String = StringDecoder.decode(""),
            dataSourceThemeId: String = "",
            dataSourceCategoryName: String = "",
            fromWallpaper: Boolean = false,
            isStaticWallpaper: Boolean = false,
            fromTab: Boolean = false,
            dataSourceCategory: String = "",
        ): ThemeShowFragment {
            val fragment = ThemeShowFragment()
            val args = Bundle()
            args.putString(StringDecoder.decode(""), themeClass)
            args.putInt(StringDecoder.decode(""), position)
            args.putString(StringDecoder.decode(""), newProcessType)
            args.putInt(StringDecoder.decode(""), pageNumber)
            args.putInt(StringDecoder.decode(""), pageType)
            args.putString(StringDecoder.decode(""), dataSource)
            args.putString(StringDecoder.decode(""), dataSourceThemeId)
            args.putString(StringDecoder.decode(""), dataSourceCategoryName)
            args.putBoolean(StringDecoder.decode(""), fromTab)
            args.putString(StringDecoder.decode(""), dataSourceCategory)

            fragment.arguments = args
            return fragment
        }
    }

    /**
     * Runs only when ads are open. A start call records the visible position and time; a stop call
     * reports the theme at the position recorded earlier, then moves the span to the new page.
     * Settling at 25 after a start at 10 reports 15 watched seconds, and with a 30-second duration
     * a coverage of 0.5.
     */
    private fun startVideoTrack(start: Boolean) {
        val isOpenAd = !AdPolicy.isAuditMode() && !AdPolicy.isAdBlocked()
        if (!isOpenAd) return
        try {
            // the stop reports the video watched since the last call, not the one now showing
            val watchedPosition = preVideoPosition
            preVideoPosition = layoutManager.findFirstVisibleItemPosition()
            if (start) {
                preVideoTime = System.currentTimeMillis()
            } else {
                // An out-of-range watchedPosition, such as -1 before any start, throws here and is
                // caught by the outer catch, so nothing is reported.
                val previousTheme: ThemeData = viewModel.themeList[watchedPosition]
                val watchedSeconds =
                    AdUtils.toSeconds(System.currentTimeMillis()) - AdUtils.toSeconds(preVideoTime)
                // Only the first viewing of a theme is sent to analytics and reportUsage; later
                // stop calls for it just reset the timer.
                if (!seeThemeList.contains(previousTheme)) {
                    seeThemeList.add(previousTheme)

                    // sensor data 数据收集
                    val videoTitle = previousTheme.title
                    val id = previousTheme.id
                    val videoDuration = AdUtils.toSeconds(VideoItemView.duration)
                    // Duration comes from the shared VideoItemView.duration, and coverage is
                    // watched seconds divided by it.
                    val videoCoverage = watchedSeconds.toDouble() / AdUtils.toSeconds(VideoItemView.duration)
                    val audioSwitch = VideoItemView.isMute
                    try {
                        val eventObject = JSONObject()
                        eventObject.put("csource_label", videoTitle)
                        eventObject.put("csource_id", id)
                        eventObject.put("csource_wtime", watchedSeconds)
                        eventObject.put("csource_ttime", videoDuration)
                        eventObject.put("csource_favour", videoCoverage)
                        eventObject.put("csource_volume", audioSwitch)
                        SensorsDataAPI.sharedInstance().track("csource_browse", eventObject)
                    } catch (e: Exception) {
                        e.message
                    }
                    viewModel.reportUsage(
                        watchedSeconds,
                        AdUtils.toSeconds(VideoItemView.duration),
                        previousTheme.title,
                        previousTheme.id
                    )
                }
                preVideoTime = System.currentTimeMillis()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }


    /**
     * The stay timer starts ticking at once with a one-second period; the result launcher must be
     * registered here, before the fragment starts.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        timer.schedule(timeTask, 0, 1000)
        registerLauncher()
    }

    override fun onDestroy() {
        // A final stop call reports the video that was on screen when the fragment was destroyed.
        startVideoTrack(false)
        CallShowRepository.downRun?.cancel()

        // Players and ad workers are released only if they were created, since initPageContent can
        // return before creating them.
        if (::videoPlayerView.isInitialized) {
            videoPlayerView.release()
            videoPlayerView.removeAllVideoStateListener()
        }
        if (::mSetShowAdWorker.isInitialized) {
            mSetShowAdWorker.destroy()
        }
        mPlaqueAdWorker?.destroy()

        timer.cancel()
        //上报本页面停留时长和视频观看数量
        DebugLog.trackStay(StringDecoder.decode(""), stayTime, watchVideoNum)
        super.onDestroy()
    }

    private fun showVoiceTip() {
        // Shown when muted, or when unmuted but the music stream volume is 0; either tip fades to
        // alpha 0 over 5 seconds and is then hidden.
        if (VideoItemView.isMute) {
            binding.tvVoiceTip.visible()
            binding.tvVoiceTip.text = StringDecoder.decode("")
            binding.tvVoiceTip.animate().alpha(0F).setDuration(5000).withEndAction {
                binding.tvVoiceTip.gone()
            }
        } else {
            val audioManager =
                requireContext().getSystemService(Context.AUDIO_SERVICE) as AudioManager
            val currentMediaMusicVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC)
            if (currentMediaMusicVolume > 0) {
                return
            }
            binding.tvVoiceTip.visible()
            binding.tvVoiceTip.text = StringDecoder.decode("")
            binding.tvVoiceTip.animate().alpha(0F).setDuration(5000).withEndAction {
                binding.tvVoiceTip.gone()
            }
        }
    }


    /**
     * Destroyed in onDestroy.
     */
    private var mPlaqueAdWorker: AdWorker? = null

    /**
     * 显示 设置成功弹窗 和加载对应的广告弹窗
     * @param [type] 设置的类型 3 来电秀 4 壁纸
     */
    private fun setSuccessDialog(type: Int) {
        val text = when (type) {
            3 -> StringDecoder.decode("")
            4 -> StringDecoder.decode("")
            else -> StringDecoder.decode("")
        }

        val activity = activity ?: return

        // 支持如意的手机 展示如意的设置成功页
        val isSupportRuyi = DeviceChecker.supportsRuyi()
        if (isSupportRuyi && !AdUtils.isCleanMode() && !AdUtils.isAdEnabled()) {
            RuyiSettingSuccessDialog.newInstance(childFragmentManager)
        } else {
            if (AdUtils.isAdEnabled() && type == 3) {
                jumpToSettingSuccessAct()
            } else {
                SettingSuccessDialog(activity, text, {
                    // 弹窗关闭时播插屏广告
                    adViewModel.loadRewardAd(requireActivity())
                }).show()
            }

        }

        // After the first success, new-user mode is turned off, which makes onPageShow show the
        // extra buttons and lets the guides appear.
        if (FeatureFlags.getBoolean("NEW_PEOPLE", true)) {
            FeatureFlags.putBoolean("NEW_PEOPLE", false)
        }
    }

    /**
     * The preview activity gets the theme and a suffixed entry source; its RESULT_OK triggers a
     * reward ad through the launcher.
     */
    private fun jumpToSettingSuccessAct() {
        val intent = Intent(requireContext(), SettingSuccessPreviewActivity::class.java)
        intent.putExtra(StringDecoder.decode(""), viewModel.theme)
        intent.putExtra(StringDecoder.decode(""), viewModel.entrySource + StringDecoder.decode(""))
        mSettingSuccessActLauncher?.launch(intent)
    }

    override fun onPause() {
        super.onPause()
        if (::videoPlayerView.isInitialized) {
            // Paused without marking a user pause.
            videoPlayerView.pause(isUserPause = false)
        }
    }

    override fun onResume() {
        super.onResume()
        if (::videoPlayerView.isInitialized) {
            videoPlayerView.onResume()
        }
        // On each resume, when RomUtils.isXiaomi is true and video ringtones are supported, the
        // incall video path is queried and compared with the last one seen.
        if (RomUtils.isXiaomi() && VideoRingtoneHelper.isSupported(requireActivity())) {
            getXiaomiIsUseThemeVideoCallRingtone(requireActivity()) { isVideoCallRingtone, ringtonePath ->
                onVideoRingtonePathQueried(isVideoCallRingtone, ringtonePath)
            }
        }
    }

    /**
     *  查询到当前视频铃声路径时的回调
     */
    private fun onVideoRingtonePathQueried(isVideoCallRingtone: Boolean, ringtonePath: String?) {
        if (ringtonePath == null) return
        if (currentSetVideoRingtone.isEmpty()) {
            currentSetVideoRingtone = ringtonePath
        } else if (currentSetVideoRingtone != ringtonePath) {
            viewModel.saveCurrentTheme()
            viewModel.setRingEnabled(false)
            viewModel.setThemeLiveData.postValue(true)
            currentSetVideoRingtone = ringtonePath
        } else {
            if (viewModel.ringEnabled) {
                viewModel.setThemeLiveData.postValue(false)
            }
        }
        viewModel.setNeedCheckRingtone(false)
    }


    /**
     * 查询小米主题管理中当前的来电视频路径
     */
    private fun getXiaomiIsUseThemeVideoCallRingtone(
        context: Activity,
        callback: (Boolean, String?) -> Unit
    ) {
        try {
            val cursor = context.contentResolver.query(
                Uri.parse("content://com.android.thememanager.incall"), null, null, null, null
            )

            if (cursor == null) {
                callback.invoke(false, null)
            } else {
                cursor.use {
                    var ringPath = ""
                    if (it.moveToFirst()) {
                        do {
                            ringPath = it.getString(it.getColumnIndex("path"))
                        } while (it.moveToNext())
                    }

                    callback.invoke(true, ringPath)
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
            callback.invoke(false, null)
        }
    }


    /**
     * Chooses which decoded process-state value is sent with the new-user events.
     */
    private var isAuto: Boolean = false

    /**
     * Receives the boolean from the permission implementation: full grant continues setting,
     * otherwise a reward ad loads and the animation stops.
     */
    private fun handleAfterRequestPermission(isAllRequest: Boolean) {
        if (isAllRequest) {
            setCallShow()
        } else {
            adViewModel.loadRewardAd(requireActivity())
            //未设置成功需要关闭动画
            stopSetShowAnim()
        }
    }

    /**
     * 点击设置来电秀
     */
    private fun clickSetCallShow() {
        // The visible theme is chosen before reporting, so the title sent belongs to the page on
        // screen.
        prepareToSet()

            DebugLog.trackSetShow(
                StringDecoder.decode(""),
                viewModel.theme.title,
                StringDecoder.decode(""),
                viewModel.entrySource
            )

        showSetShowAd(3)
    }

    // 点击设置来电秀 播广告
    private fun showSetShowAd(type: Int) {
        // Any earlier worker is destroyed first. With ads disabled, the flow goes straight to
        // requestSetShowPermission; otherwise the animation starts, the player mutes when the ad
        // loads and viewSettingShowAdFinish continues once the ad completes.
        if (::mSetShowAdWorker.isInitialized) {
            mSetShowAdWorker.destroy()
        }
        AdUtils.getAliveActivity(this) ?: return
        if (!AdUtils.isAdEnabled()) {
            requestSetShowPermission()
            return
        }
        startSetShowAnim(type)
        adViewModel.showRewardAd(
            requireActivity(),
            type,
            onLoaded = {
                // 播广告时静音
                videoPlayerView.setIsMute(isMute = true)
            }
        ) {
            viewSettingShowAdFinish(type)
        }
    }

    /**
     * 设置炫铃 主流程
     */
    private fun setCallShow() {
        // The result arrives through the view model LiveData observed in initObserver, which stops
        // the animation.
        startSetShowAnim(3)
        viewModel.downVideo(requireContext())
    }

    // type 为 4 时申请权限后设置动态壁纸
    private fun setCallShowFromType(type: Int) {
        // Only type 4 does anything: it reports, submits feedback and then requests wallpaper
        // permissions.
        prepareToSet()
        if (type == 4) {
            // 动态壁纸
            DebugLog.trackEvent(
                StringDecoder.decode(""),
                viewModel.theme.title,
                StringDecoder.decode(""))

            val theme = viewModel.theme
            val score = StringDecoder.decode("")
            val remark = StringDecoder.decode("")
            val id = theme.id
            ThemeShowViewModel.submitFeedback(score, remark, id)

            AdUtils.getAliveActivity(this) ?: return
            val diffPermissions: List<String> = PermissionUtil.getWallpaperPermissions()
            // PermissionRequestHelper holds one shared permission list and callback, so each
            // request clears and replaces them before showing the dialog.
            PermissionRequestHelper.getPermissions().clear()
            PermissionRequestHelper.getPermissions().addAll(diffPermissions)
            PermissionRequestHelper.setCallback(object : PermissionRequestHelper.Callback {
                override fun granted() {
                    setWallpaper()
                }
                override fun denied() {
                    stopSetShowAnim()
                    ToastUtils.showLong(StringDecoder.decode(""))
                }
                override fun forceDenied() {
                    AdUtils.handleForceDenied(this)
                }
            })
            val activity = requireActivity()
            // 过滤出未授权的权限, 全部已授权直接回调, 否则弹出申请弹窗
            val deniedPermissions = PermissionRequestHelper.getPermissions().filter { !PermissionUtils.isGranted(it) }
            // When every permission is already granted the callback fires at once and setWallpaper
            // runs; otherwise the denied subset is stored and PermissionAskDialog is committed
            // immediately, even after state is saved.
            if (deniedPermissions.isEmpty()) {
                PermissionRequestHelper.getCallback()?.granted()
            } else {
                PermissionRequestHelper.setDeniedPermissions(deniedPermissions.toMutableList())
                val dialog = PermissionAskDialog()
                try {
                    val transaction = activity.supportFragmentManager.beginTransaction()
                    transaction.add(dialog, dialog.javaClass.simpleName)
                    transaction.commitNowAllowingStateLoss()
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }
    }

    private fun setWallpaper() {
        // Its result arrives through setWallpaperLiveData.
        viewModel.downWallpaper()
    }

    /**
     * 按机型检查并申请设置铃声所需权限
     */
    private fun requestSetShowPermission() {
        // The implementation is chosen by ROM, with a case-insensitive match on Build.BRAND added
        // to the first check; every branch gets the entry source and reports back a single grant
        // boolean.
        val impl: ISettingPermission = if (RomUtils.isHuawei() || "HONOR".equals(
                Build.BRAND,
                true
            )
        ) {
            HuaweiPermissionImpl(viewModel.entrySource)
        } else if (RomUtils.isXiaomi()) {
            XiaomiPermissionImpl(viewModel.entrySource)
        } else {
            OVPermissionImpl(viewModel.entrySource)
        }
        impl.checkAndRequestPermission(requireActivity()) {
            handleAfterRequestPermission(it)
        }
    }

    /**
     * 设置前先取当前可见的主题
     */
    private fun prepareToSet() {
        // Because pages fill the screen, the first visible position is the shown page; outside the
        // list, such as -1 on an empty list, a toast is shown and viewModel.theme keeps its
        // previous value.
        val position = layoutManager.findFirstVisibleItemPosition()
        if (position >= 0 && position < viewModel.themeList.size) {
            viewModel.theme = viewModel.themeList[position]
        } else {
            ToastUtils.showLong(StringDecoder.decode(""))
        }
    }

    /**
     * 设置前的广告播放结束后继续设置
     * @param [type] 3 来电秀 4 壁纸
     */
    private fun viewSettingShowAdFinish(type: Int) {
        // Types other than 3 and 4, such as 7, do nothing here.
        when (type) {
            3 -> {
                requestSetShowPermission()
            }
            4 -> {
                setCallShowFromType(4)
            }
        }
    }

    /**
     * 点击“设置来电秀”或者“设置壁纸”之后显示加载动画
     */
    private fun startSetShowAnim(type: Int) {
        AdUtils.getAliveActivity(this) ?: return
        binding.lottieSetShow.setImageAssetsFolder(StringDecoder.decode(""))
        binding.lottieSetShow.setAnimation(StringDecoder.decode(""))
        binding.lottieSetShow.visibility = View.VISIBLE
        binding.setShowMask.visibility = View.VISIBLE
        // The empty click listener makes the mask absorb taps while setting runs. Types other than
        // 3, 4, 5 and 7 keep the previous tip text.
        binding.setShowMask.setOnClickListener {}
        when (type) {
            3 -> {
                binding.tvSetShowTip.text = StringDecoder.decode("")
            }
            4 -> {
                binding.tvSetShowTip.text = StringDecoder.decode("")
            }
            5 -> {
                binding.tvSetShowTip.text = StringDecoder.decode("")
            }
            7 -> {
                binding.tvSetShowTip.text = StringDecoder.decode("") //下载中
            }
        }

        binding.lottieSetShow.playAnimation()
        binding.lottieSetShow.addAnimatorListener(object : AnimatorListenerAdapter() {
            // When the animation ends on its own, the mask and the animation are both hidden.
            override fun onAnimationEnd(animation: Animator) {
                super.onAnimationEnd(animation)
                if (binding.lottieSetShow.visibility == View.VISIBLE) {
                    binding.lottieSetShow.visibility = View.GONE
                    binding.setShowMask.visibility = View.GONE
                }
            }
        })
    }

    /**
     * 停止设置来电秀动画
     */
    private fun stopSetShowAnim() {
        // Does nothing when the animation is already hidden, so the several observers may call it
        // freely.
        if (binding.lottieSetShow.visibility == View.VISIBLE) {
            binding.lottieSetShow.cancelAnimation()
            binding.setShowMask.visibility = View.GONE
            binding.lottieSetShow.visibility = View.GONE
        }
    }

    private fun registerLauncher() {
        // Only RESULT_OK from the success preview screen loads a reward ad.
        mSettingSuccessActLauncher =
            registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
                if (result.resultCode == Activity.RESULT_OK) {
                    adViewModel.loadRewardAd(requireActivity())
                }
            }
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Saves a snapshot of the video ringtone state when the device supports video ringtones.
        if (VideoRingtoneHelper.isSupported(requireContext())) {
            PermissionUtil.saveVideoRingtoneState(PermissionUtil.getVideoRingtoneState())
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Set first so PermissionManager knows a result has just come back, whatever the request
        // code.
        PermissionManager.setFromActivityResult(true)
        when (requestCode) {
            // After a 200 ms delay, granted permissions lead to setDefaultDialer; otherwise the
            // retain dialog is shown, and its action continues setting.
            100 -> if (resultCode == Activity.RESULT_OK && data != null) {
                launch(Dispatchers.Main) {
                    delay(200)
                    if (PermissionHelper.areAllPermissionsGranted()) {
                        setDefaultDialer()
                    } else {
                        AdUtils.getAliveActivity(this@ThemeShowFragment) ?: return@launch
                        PermissionRetainDialog.show(requireActivity()) {
                            setCallShow()
                        }
                    }
                }
            }
            //设置动态壁纸
            REQUEST_CODE_SET_WALLPAPER -> {
                // Success is judged by whether the live wallpaper is now active, not by the result
                // code; both outcomes are reported when a theme is selected.
                if (WallpaperChecker.isLiveWallpaperSet(requireContext())) {
                    AdUtils.getAliveActivity(this) ?: return
                    setSuccessDialog(4)

                    if (viewModel.hasTheme()) {
                        DebugLog.trackEvent(
                            StringDecoder.decode(""),
                            viewModel.theme.title,
                            StringDecoder.decode(""))
                    }
                } else {

                    if (viewModel.hasTheme()) {
                        DebugLog.trackEvent(
                            StringDecoder.decode(""),
                            viewModel.theme.title,
                            StringDecoder.decode(""))
                    }

                    ToastUtils.showLong(StringDecoder.decode(""))
                }
            }
            2048 -> {
                if (resultCode == Activity.RESULT_OK) {
                    if (!viewModel.hasTheme()) return
                    AdUtils.getAliveActivity(this) ?: return
                    setSuccessDialog(4)
                } else {
                    ToastUtils.showLong(StringDecoder.decode(""))
                }
            }
            // setDefaultDialer runs whatever the result code.
            REQUEST_CODE_NEW_USER_AUTO_PERMISSION -> {
                setDefaultDialer()
            }
            REQUEST_CODE_VIDEO_RING_PERMISSION -> {
                // Setting continues only if accessibility is granted; setCallShow restarts the
                // type-3 animation itself.
                if (AccessibilityPermissionChecker.isGranted(
                        requireContext()
                    )
                ) {
                    startSetShowAnim(3)
                    setCallShow()
                }
            }
        }
    }

    private fun setDefaultDialer() {
        // When the app is already the default dialer, or the SDK and ROM checks do not match,
        // setting continues at once; otherwise a settings screen is tried first under a further
        // ROM version check, and if it was not started the platform change-default-dialer request
        // is sent with this package name.
        val dialer: Boolean = SystemUtil.isDefaultDialer(requireActivity())
        if (!dialer) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S && (RomUtils.isOppo() || RomUtils.isVivo())) {
                val context: Context = requireActivity()
                val intent = Intent()
                var success = false
                val version = RomUtils.getRomInfo().version
                if (RomUtils.isHuawei() && !version.isEmpty() && version.contains("5.0.1")) {
                    intent.component = ComponentName(
                        "com.android.settings",
                        "com.android.settings.Settings\$PreferredListSettingsActivity"
                    )
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    try {
                        context.startActivity(intent)
                        success = true
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
                if (!success) {
                    intent.action = TelecomManager.ACTION_CHANGE_DEFAULT_DIALER
                    intent.putExtra(
                        TelecomManager.EXTRA_CHANGE_DEFAULT_DIALER_PACKAGE_NAME,
                        context.packageName
                    )
                    ActivityStarter.startActivity(context, intent)
                }
            }else{
                setCallShow()
            }
        } else{
            setCallShow()
        }
    }

    /**
     * Adds one to both persisted view counters at most once per 500 ms: a stored 3 becomes 4, and
     * binds within the next half second are not counted.
     */
    private fun countAndShowFloatAd() {
        if (isLoadFloatAd) {
            return
        }
        isLoadFloatAd = true
        var viewCount = FeatureFlags.getInt(
            KEY_VIEW_ITEM_COUNT, 0
        )
        FeatureFlags.putInt(KEY_VIEW_ITEM_COUNT, ++viewCount)
        var viewCount4Plaque = FeatureFlags.getInt(
            KEY_VIEW_ITEM_COUNT_4_PLAQUE, 0
        )
        FeatureFlags.putInt(KEY_VIEW_ITEM_COUNT_4_PLAQUE, ++viewCount4Plaque)
        launch {
            delay(500)
            isLoadFloatAd = false
        }
    }
}
