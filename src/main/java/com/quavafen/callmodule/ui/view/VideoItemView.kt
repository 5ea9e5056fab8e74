/*
 * A full-screen theme item that shows a video's loading, cover, mute, pause, like and preview
 * controls, and up to two ads. The host calls setVideoAdapter, setPlayerView and setData before
 * the controls that use the adapter, player or data can run. Player callbacks act only when their
 * position equals this item's index. setData runs both ad loaders, and each shows an ad only when
 * a stored counter reaches its threshold, after which it resets that counter. Preview, mute and
 * duration live in companion fields shared by every instance, and toggling preview notifies every
 * other adapter row of a change.
 */
package com.quavafen.callmodule.ui.view

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.animation.TranslateAnimation
import android.widget.TextView

import callshow.common.function.permission.notification.hide
import callshow.common.function.permission.notification.show

import com.quavafen.callmodule.R
import com.quavafen.callmodule.data.local.dao.ThemeDao
import com.quavafen.callmodule.data.model.ThemeData
import com.quavafen.callmodule.data.model.ThemeData_
import com.quavafen.callmodule.databinding.ItemThemeDetailBinding
import com.quavafen.callmodule.ui.adapter.ThemeDetailsAdapter
import com.quavafen.callmodule.ui.adstyle.VideoFlowAdStyle
import com.quavafen.callmodule.ui.fragment.ThemeShowFragment
import com.quavafen.callmodule.ui.media.VideoPlayerView
import com.quavafen.callshow.StringDecoder
import com.xm.ark.adcore.ad.listener.AdEventListener
import com.xm.ark.adcore.core.AdWorker
import com.xm.ark.adcore.core.AdWorkerParams
import com.xm.ark.base.common.ad.SceneAdRequest
import com.obraren.tool.utils.FeatureFlags

import io.objectbox.query.QueryBuilder

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import unnamed.AdPolicy
import unnamed.AdUtils
import unnamed.ChannelUtils
import unnamed.EventReporter
import unnamed.LikedThemeStore

class VideoItemView : BaseConstraintLayout<ItemThemeDetailBinding> {
    
    constructor(context: Context) : super(context)
    
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)
    
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)
    
    /**
     * Both axes go from 0 to 0, so the animation moves nothing. It is created on first use by
     * startAnim or cancelAnimation, and onDetachedFromWindow can be that first use.
     */
    private val animation: TranslateAnimation by lazy {
        TranslateAnimation(0.0f, 0.0f, 0f, 0f)
    }
    
    /**
     * Adapter position of the bound item. The state listener compares reported positions against
     * it, and refreshListView leaves this position out of its notifications.
     */
    private var currentIndex: Int = 0
    
    private lateinit var themeDetailsAdapter: ThemeDetailsAdapter
    
    private var isRecommendStyle = false
    private var homeName: String = StringDecoder.decode("")
    
    private lateinit var playerView: VideoPlayerView
    
    /**
     * Each worker is created once per view and reused on later setData calls; only load() runs
     * again.
     */
    private var mAdWorker: AdWorker? = null
    private var mPlaqueAdWorker: AdWorker? = null
    
    private val viewScope = CoroutineScope(Dispatchers.Main)
    
    /**
     * These fields belong to the class, so a change made through one item is seen by every other
     * item.
     */
    companion object {
        //是否处于预览状态
        var isPreview: Boolean = false
        
        //是否静音
        var isMute = false
        
        var isPlayerNoVisible = false
        
        //皮肤总时常
        var duration: Long = 0L
    }
    
    /**
     * Set only by setData; the like, query and text methods read it and throw if it was never set.
     */
    private lateinit var data: ThemeData
    
    /**
     * Returns null until setData has run, so callers can check for a bound item without touching
     * the lateinit field.
     */
    fun getData(): ThemeData? {
        return if (::data.isInitialized) data else null
    }
    
    /**
     * Display-only like count, seeded in init and adjusted by one per tap; isClickLike tracks
     * which way the next tap goes.
     */
    private var currentLike = 0
    private var isClickLike = false
    private var isClickPause = false
    
    private var isFromTab = false
    
    /**
     * Each callback acts only when the reported position equals currentIndex, so events for any
     * other index leave this view's loading view and cover as they are.
     */
    private val mOnVideoStateListener = object : VideoPlayerView.OnVideoStateListener {
        override fun onBufferingEnd(position: Int) {
            if (position == currentIndex) {
                binding.loadingView.hideLoading()
            }
        }
        
        override fun onBufferingStart(position: Int) {
            if (position == currentIndex) {
                binding.loadingView.showLoading(StringDecoder.decode(""))
            }
        }
        
        // Once frames render, the player's duration is stored in the shared companion field and
        // the cover image is hidden.
        override fun onRenderingStart(position: Int) {
            if (position == currentIndex) {
                duration = playerView.getDuration()
                binding.ivCover.hide()
            }
        }
        
        override fun onUserPause() {
        }
        
        override fun onUserResume() {
        }
    }
    
    private fun cancelAnimation() {
        animation.cancel()
        binding.previewAnimView.clearAnimation()
    }
    
    override fun getLayoutId() = R.layout.item_theme_detail
    
    @SuppressLint("ClickableViewAccessibility")
    override fun init(context: Context, attrs: AttributeSet?) {
        val videoParent = findViewById<View>(R.id.view_video_item_video_parent)
        videoParent.isClickable = true
        videoParent.isFocusable = true
        //预览
        binding.btnPreview.setOnClickListener {
            setShowPreview()
        }
        
        // 拦截点击，不做处理
        binding.touchInterceptor.setOnClickListener {
        
        }
        //静音
        binding.tvMute.setOnClickListener {
            // The event is reported even when no player has been set and the tap does nothing
            // else.
            EventReporter.report(StringDecoder.decode(""), StringDecoder.decode(""))
            // playerView is lateinit, and reading it before setPlayerView throws, so the tap is
            // ignored until a player is set.
            if (!::playerView.isInitialized) {
                return@setOnClickListener
            }
            // isMute is shared, so this flips mute for every item, while setMuteIcon redraws only
            // this item's icon.
            isMute = !isMute
            setMuteIcon()
            playerView.setIsMute(isMute)
        }
        
        // 暂停视频
        binding.videoClickArea.setOnClickListener {
            // The flag flips before the player check, so a tap without a player still changes what
            // the next tap does.
            isClickPause = !isClickPause
            if (!::playerView.isInitialized) {
                return@setOnClickListener
            }
            if (isClickPause) {
                playerView.pause(true)
            } else {
                playerView.onResume(true)
            }
        }
        
        if (AdUtils.isSecondaryEntryEnabled()) {
            binding.primaryEntry.visibility = View.GONE
            binding.secondaryEntry.visibility = View.VISIBLE
        }
        
        if (StringDecoder.decode("") == ChannelUtils.getChannel(context)) {
            binding.tvChannelTip.show()
        } else {
            binding.tvChannelTip.hide()
        }
        
        binding.tvMute.visibility = View.VISIBLE
        binding.btnPreview.visibility = View.VISIBLE
        // Primary entry is hidden in pure mode or when the secondary entry is enabled, matching
        // the swap made above.
        binding.primaryEntry.visibility = if (AdPolicy.isPureMode() || AdUtils.isSecondaryEntryEnabled()) View.GONE else View.VISIBLE
        // isFromTab is false here unless setFromTabPage ran first; setFromTabPage applies the same
        // rule again later.
        binding.ivBack.visibility = if (isFromTab) View.GONE else View.VISIBLE
        
        // IntRange.random is inclusive at both ends, so the count starts anywhere from 938 to
        // 98755.
        currentLike = (938..98755).random()
        binding.tvLikeCount.text = currentLike.toString()
        //点赞
        binding.tvLikeCount.setOnClickListener {
            // Taps alternate between adding and removing one like, e.g. 1000 becomes 1001, then
            // back to 1000.
            isClickLike = !isClickLike
            
            if (isClickLike) {
                currentLike += 1
            } else {
                currentLike -= 1
            }
            clickLike()
            binding.tvLikeCount.text = currentLike.toString()
        }
    }
    
    override fun initBinding() {
        super.initBinding()
        // Inflated with no parent and attachToParent false, so the layout params of the root come
        // from the layout alone until it is added.
        binding = ItemThemeDetailBinding.inflate(LayoutInflater.from(context), null, false)
    }
    
    private var classifyTitle = ""
    fun setClassifyTitle(text: String) {
        classifyTitle = text
    }
    
    /**
     * Rebinding an item: index, data and the like flag are set before the ad loaders run, and the
     * title is written last.
     */
    fun setData(data: ThemeData, currentIndex: Int) {
        this.currentIndex = currentIndex
        this.data = data
        
        // The like flag is recomputed from the stored liked list on every bind, using ThemeData
        // equality through contains.
        this.data.isLike = LikedThemeStore.getLikedThemes().contains(data)
        
        loadAd()
        
        loadPlaqueAd()
        
        binding.tvTitle.text = data.title
    }
    
    /**
     * The container is emptied and hidden on every call, so an ad from an earlier bind never stays
     * behind even when no new ad is loaded.
     */
    fun loadAd() {
        // 清空原有的广告
        binding.adContainer.removeAllViews()
        // 先隐藏，等加载好了再展示
        binding.adContainer.visibility = View.GONE
        
        // 满足任一条件就不展示广告
        if (AdPolicy.isPureMode() || AdPolicy.isAdClosed()) {
            return
        }
        
        // Ads need an Activity; if the view's context is anything else, no ad is loaded.
        val activity = context as? Activity ?: return
        
        // 取出展示广告所需的计数
        val maxCount = FeatureFlags.getInt(StringDecoder.decode(""), 6)
        // 计数要超过一定数量，再展示广告
        val lastShowAdViewItemCount = FeatureFlags.getInt(ThemeShowFragment.KEY_VIEW_ITEM_COUNT, 0)
        // Example with the default threshold of 6: a stored count of 5 returns here; a count of 6
        // or more resets the count to 0 and loads an ad.
        if (lastShowAdViewItemCount < maxCount) {
            return
        }
        
        // 清零
        FeatureFlags.putInt(ThemeShowFragment.KEY_VIEW_ITEM_COUNT, 0)
        
        // The worker is bound to this container, the custom style factory and a listener that
        // captures the current activity, and is kept for later calls.
        if (mAdWorker == null) {
            val request = SceneAdRequest(StringDecoder.decode(""))
            val mAdWorkerParams = AdWorkerParams()
            // 设置信息流容器
            mAdWorkerParams.setBannerContainer(binding.adContainer)
            // 自渲染实例化广告样式和当前渲染位置的工厂接口
            mAdWorkerParams.setCusStyleRenderFactory { _, adContext, frameLayout, _ ->
                VideoFlowAdStyle(adContext, frameLayout)
            }
            val adWorkerListener: AdEventListener = object : AdEventListener() {
                override fun onAdLoaded() {
                    // The container is shown and the ad displayed only if the activity still
                    // exists when loading finishes.
                    if (!activity.isDestroyed) {
                        binding.adContainer.visibility = View.VISIBLE
                        mAdWorker?.show(activity)
                    }
                }
                
                override fun onAdFailed(adFail: String) {}
                override fun onAdShowed() {}
                override fun onAdShowFailed() {}
                override fun onAdClicked() {}
                override fun onAdClosed() {}
            }
            mAdWorker = AdWorker(activity, request, mAdWorkerParams, adWorkerListener)
        }
        mAdWorker?.load()
    }
    
    
    /**
     * The cover is shown again on every attach and stays until rendering starts or hideCoverImg
     * runs.
     */
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        binding.ivCover.visibility = View.VISIBLE
    }
    
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        cancelAnimation()
    }
    
    /**
     * Runs on the main dispatcher. The icon follows data.isLike as it stands after addLike
     * returns, not isClickLike, and the animation plays only when the theme is liked.
     */
    private fun clickLike() {
        viewScope.launch {
            ThemeDao.addLike(data)
            withContext(Dispatchers.Main) {
                val likeBtn = findViewById<TextView>(R.id.view_video_item_like)
                likeBtn.setCompoundDrawablesRelativeWithIntrinsicBounds(
                        0,
                        when (data.isLike) {
                            true -> {
                                R.mipmap.ic_video_like_sel
                            }
                            else -> {
                                R.mipmap.ic_video_like_nor
                            }
                        },
                        0,
                        0
                )
                if (data.isLike) {
                    playLikeAnim()
                }
            }
        }
    }
    
    /**
     * Old listeners are removed and the running animation cancelled first, so repeated taps do not
     * stack end listeners; the view hides itself when playback ends.
     */
    private fun playLikeAnim() {
        binding.likeAnimView.let {
            it.removeAllAnimatorListeners()
            it.cancelAnimation()
            it.setAnimation(StringDecoder.decode(""))
            it.setImageAssetsFolder(StringDecoder.decode(""))
            it.visibility = View.VISIBLE
            it.playAnimation()
            it.addAnimatorListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    super.onAnimationEnd(animation)
                    binding.likeAnimView.visibility = View.GONE
                
                }
            })
        }
    }
    
    /**
     * Notifies every row except the current one. Example: with 5 items and currentIndex 2, rows
     * 0–1 and 3–4 are notified. With currentIndex 0 the first range is empty and skipped. Needs
     * setVideoAdapter to have run.
     */
    private fun refreshListView() {
        val itemCount = themeDetailsAdapter.itemCount
        val beforeStart = 0
        val beforeCount = currentIndex - beforeStart
        if (beforeCount > 0) {
            themeDetailsAdapter.notifyItemRangeChanged(beforeStart, beforeCount)
        }
        val afterStart = currentIndex + 1
        val afterCount = itemCount - afterStart
        
        if (afterCount > 0) {
            themeDetailsAdapter.notifyItemRangeChanged(afterStart, afterCount)
        }
    }
    
    private fun setPreviewState() {
        // When leaving preview, a side bar that is already visible means nothing to undo, so the
        // method returns without touching the other views.
        if (binding.sideBar.visibility == if (isPreview) View.GONE else View.VISIBLE) {
            return
        }
        binding.adContainer.visibility = if (isPreview) View.GONE else View.VISIBLE
        binding.tvTitle.visibility = if (isPreview) View.GONE else View.VISIBLE
        if (!isFromTab) {
            binding.ivBack.visibility = if (isPreview) View.GONE else View.VISIBLE
        }
        
        binding.tvMute.visibility = if (isPreview) View.GONE else View.VISIBLE
        binding.tvLikeCount.visibility = if (isPreview) View.GONE else View.VISIBLE
        
        // In preview the side bar is made invisible rather than gone, so it keeps its layout
        // space.
        binding.sideBar.visibility = if (isPreview) View.INVISIBLE else View.VISIBLE
        binding.secondaryEntry.visibility =
            if (isPreview || !AdUtils.isSecondaryEntryEnabled()) View.GONE else View.VISIBLE
        binding.previewTopLayout.visibility = if (isPreview) View.VISIBLE else View.GONE
        binding.previewCenterLayout.visibility = if (isPreview) View.VISIBLE else View.GONE
        binding.previewBottomLayout.visibility = if (isPreview) View.VISIBLE else View.GONE
        binding.previewExtraLayout.visibility = if (isPreview) View.VISIBLE else View.GONE
        binding.previewAnimView.visibility = if (isPreview) View.VISIBLE else View.GONE
        
        if (isPreview) {
            startAnim()
        } else {
            cancelAnimation()
        }
    }
    
    /**
     * The shared flag is set before refreshData and refreshListView, so rows rebound by those
     * calls see the new mode. Entering preview also resumes the player if one is set.
     */
    private fun setShowPreview() {
        if (isPreview) {    //退出预览模式
            isPreview = false
            themeDetailsAdapter.refreshData()
            refreshListView()
            setPreviewState()
            setShowRecommendTab(true)
        
        } else {    // 进入预览模式
            binding.placeholderView.visibility = View.GONE
            if (::playerView.isInitialized) {
                playerView.onResume(true)
            }
            isPreview = true
            themeDetailsAdapter.refreshData()
            refreshListView()
            setPreviewState()
            setShowRecommendTab(false)
        }
        // Pure mode always hides the primary entry; otherwise it is hidden only while in preview.
        if (AdPolicy.isPureMode()) {
            binding.primaryEntry.visibility = View.GONE
        } else {
            binding.primaryEntry.visibility = if (isPreview) View.GONE else View.VISIBLE
        }
    }
    
    private fun setShowRecommendTab(isShow: Boolean) {
        if (!isRecommendStyle) return
    }
    
    private fun startAnim() {
        // Any running preview animation is replaced by this one.
        binding.previewAnimView.startAnimation(animation)
    }
    
    /**
     * Needs setPlayerView to have run first; it removes the same listener instance that
     * setPlayerView added.
     */
    fun removeStateListener() {
        playerView.removeVideoStateListener(mOnVideoStateListener)
    }
    
    fun resetSetShowBtnText() {
        // Counts themes marked current whose video URL matches this item's, ignoring case; data
        // must already be set.
        ThemeDao.getThemeDataBox().query()
                .equal(ThemeData_.isCurrentTheme, true)
                .and()
                .equal(ThemeData_.videoUrl, data.videoUrl, QueryBuilder.StringOrder.CASE_INSENSITIVE).build()
                .count()
    }
    
    fun resetWxShowBtnText() {
        if (AdPolicy.isPureMode()) {
            return
        }
        ThemeDao.getThemeDataBox().query()
                .equal(ThemeData_.isCurrentWechatTheme, true)
                .and()
                .equal(ThemeData_.videoUrl, data.videoUrl, QueryBuilder.StringOrder.CASE_INSENSITIVE).build()
                .count()
    }
    
    /**
     * The icon goes in the end slot of the mute text and follows the shared isMute flag.
     */
    fun setMuteIcon() {
        binding.tvMute.setCompoundDrawablesRelativeWithIntrinsicBounds(
                0,
                0,
                if (isMute) R.mipmap.ic_view_video_item_voice_close else R.mipmap.ic_view_video_item_voice_open,
                0
        )
    }
    
    /**
     * Hides the placeholder and registers this item's state listener on the given player;
     * removeStateListener undoes the registration.
     */
    fun setPlayerView(videoPlayerView: VideoPlayerView) {
        binding.placeholderView.visibility = View.GONE
        this.playerView = videoPlayerView
        this.playerView.addOnVideoStateListener(mOnVideoStateListener)
    }
    
    fun setRecommendStyle(isRecommend: Boolean) {
        homeName = StringDecoder.decode("")
        isRecommendStyle = isRecommend
        // In recommend style the mute button is hidden; otherwise it is shown again.
        binding.tvMute.visibility = if (isRecommend) View.GONE else View.VISIBLE  // 如果是推荐样式那就隐藏声音按钮
    }
    
    fun setVideoAdapter(themeDetailsAdapter: ThemeDetailsAdapter) {
        this.themeDetailsAdapter = themeDetailsAdapter
    }
    
    fun setClickPauseStatus(mClickPause: Boolean) {
        isClickPause = mClickPause
    }
    
    /**
     * Visibility is checked when the call is made; the cover then becomes invisible 200 ms later.
     */
    fun hideCoverImg() {
        if (binding.ivCover.visibility == View.VISIBLE) {
            binding.ivCover.postDelayed({
                binding.ivCover.visibility = View.INVISIBLE
            }, 200)
        }
    }
    
    /**
     * Also hides or shows the back button now, since init only set it from the default value of
     * the flag.
     */
    fun setFromTabPage(fromTab: Boolean) {
        isFromTab = fromTab
        binding.ivBack.visibility = if (isFromTab) View.GONE else View.VISIBLE
    }
    
    /**
     * Works like loadAd with its own counter and a default threshold of 3, but passes no container
     * or style factory, and clears no views before it runs.
     */
    private fun loadPlaqueAd() {
        if (AdPolicy.isPureMode() || AdPolicy.isAdClosed()) {
            return
        }
        val activity = context as? Activity ?: return
        val maxCount = FeatureFlags.getInt(StringDecoder.decode(""), 3)
        val lastShowAdViewItemCount = FeatureFlags.getInt(ThemeShowFragment.KEY_VIEW_ITEM_COUNT_4_PLAQUE, 0)
        // 计数要超过一定数量，再展示广告
        if (lastShowAdViewItemCount < maxCount) {
            return
        }
        
        // The counter resets only once the threshold is met, so the next ad here needs the count
        // to build up again.
        FeatureFlags.putInt(ThemeShowFragment.KEY_VIEW_ITEM_COUNT_4_PLAQUE, 0)
        
        if (mPlaqueAdWorker == null) {
            val request = SceneAdRequest(StringDecoder.decode(""))
            val params = AdWorkerParams()
            val listener: AdEventListener = object : AdEventListener() {
                override fun onAdLoaded() {
                    if (!activity.isDestroyed) {
                        mPlaqueAdWorker?.show(activity)
                    }
                }
                
                override fun onAdFailed(adFail: String) {}
                override fun onAdShowed() {}
                override fun onAdShowFailed() {}
                override fun onAdClicked() {}
                override fun onAdClosed() {}
                
            }
            mPlaqueAdWorker = AdWorker(activity, request, params, listener)
        }
        mPlaqueAdWorker?.load()
    }
    
    
}
