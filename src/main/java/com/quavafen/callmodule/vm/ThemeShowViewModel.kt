/*
 * Holds paging and filter state for a theme list, loads themes from shared in-memory lists, the
 * local ObjectBox store through ThemeDao, or a POST to a wallpaper list endpoint, and publishes
 * them through LiveData. Network replies go to callback objects built with this view model, so
 * results come back as writes to its fields and LiveData rather than as return values. Callers set
 * category, pageNumberText, pageSize and sortType first, then call loadByCategory;
 * getNextPageThemeList fetches later pages by advancing the cursor. A second group of methods
 * needs theme to be assigned: they download its video or image through CallShowRepository, mark it
 * current in the store, or save it to the album after a permission request.
 */
package com.quavafen.callmodule.vm

import android.content.Context
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.blankj.utilcode.util.ToastUtils
import com.permissionx.guolindev.PermissionMediator
import com.quavafen.callmodule.data.local.dao.ThemeDao
import com.quavafen.callmodule.data.model.ContactInfo
import com.quavafen.callmodule.data.model.ThemeData
import com.quavafen.callmodule.data.model.ThemeData_
import com.quavafen.callmodule.data.repository.CallShowRepository
import com.quavafen.callshow.StringDecoder
import com.obraren.tool.base.live.Live
import com.obraren.tool.network.NetworkClient
import io.objectbox.query.QueryBuilder
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import unnamed.AdPolicy
import unnamed.DebugLog
import unnamed.LikedThemeStore

/** Hosts the theme list, paging state, downloads and apply actions for the theme show screen.
 */
class ThemeShowViewModel : ViewModel() {
    /**
     * Guards getNextPageThemeList against overlapping page requests; it is set there under a lock
     * on this view model and otherwise only through setLoading.
     */
    private var loading = false
    /**
     * Every method that reads theme checks isInitialized first and returns early when it is unset,
     * because reading an unassigned lateinit property throws.
     */
    lateinit var theme: ThemeData
    internal var ringEnabled = false
    internal var wechatSet = false

    /** Data Layer */
    private val repository = CallShowRepository()

    /**
     * Receives lists from the shared cache, the database or the response callbacks; postValue is
     * used because most loaders run on Dispatchers.IO.
     */
    val themeLiveData by lazy { MutableLiveData<List<ThemeData>>() }
    val setThemeLiveData by lazy { MutableLiveData<Boolean>() }
    private val setWechatShowLiveData by lazy { MutableLiveData<Boolean>() }
    val setWallpaperLiveData by lazy { MutableLiveData<Boolean>() }
    val setRingLiveData by lazy { MutableLiveData<Boolean>() }
    val downloadLiveData by lazy { MutableLiveData<Boolean>() }
    val firstSetThemeLiveData by lazy { MutableLiveData<Boolean>() }
    /**
     * Internal so the download collectors in this package can post to it; outside code gets the
     * read-only view from getDownloadLiveData.
     */
    internal val downloadStateLiveData by lazy { MutableLiveData<DownloadState>() }

    /** State of a theme video download, for pages that play the downloaded file. */
    fun getDownloadLiveData(): LiveData<DownloadState> = downloadStateLiveData
    /**
     * Written only by handleAction, which only ever sets it to true.
     */
    private val actionLive: Live<Boolean> = Live<Boolean>()

    /**
     * Sent as a number via toIntOrNull, so text that is not numeric is sent as null; getThemeList
     * also compares it with store keys to pick its data source.
     */
    internal var pageNumberText = ""
    internal var currentPage = 1
    internal var hasMore = true
    internal var autoRefresh = true
    private var contacts = ArrayList<ContactInfo>()
    internal var themeList = ArrayList<ThemeData>()
    /**
     * Starts at 1. loadThemeList and getThemeList send it unchanged, while getNextPageThemeList
     * increments it before sending: first load sends 1, then the next pages send 2 and 3.
     */
    private var cursor = 1L
    private var canLoadMore = true
    internal var category = ""
    private var sortType = 1
    /**
     * loadByCategory overwrites this for some categories, either with the shared page index or
     * with 12.
     */
    private var pageSize = 1
    internal var keyword = ""
    internal var lastTitle = ""
    internal var dataSource = ""
    private var needCheckRingtone = false

    /** Where the page was entered from, as the trackers and permission flows report it. */
    val entrySource: String
        get() = dataSource

    fun handleAction(action: String) {
        // Any action that matches neither decoded key is ignored.
        if (action == StringDecoder.decode("") || action == StringDecoder.decode("")) {
            actionLive.value = true
        }
    }

    // Uses the shared cached list unless a reload from the server is forced.
    private fun loadThemeList(local: Boolean = false) {
        // The list is shared through CommonPageListViewModel's companion; a non-empty cache is
        // used unless local is true.
        val cachedList = CommonPageListViewModel.themeList

        if (cachedList.isNotEmpty() && !local) {
            canLoadMore = true
            themeLiveData.postValue(cachedList)
        } else {
            // The list endpoint is used only when neither AdPolicy check reports a block;
            // otherwise the paper endpoint is used.
            val newConfig = !(AdPolicy.isListBlocked() || AdPolicy.isPaperBlocked())
            val url = if (newConfig) {
                "tool-activity-service/api/lazyWallPaper/new/list"
            } else {
                "tool-activity-service/api/lazyWallPaper/new/paper"
            }

            // Sends the page number, a false flag, the cursor, a fixed 18, pageSize, and a sort
            // value that is 5 for one category key and sortType for every other category.
            NetworkClient.post(NetworkClient.buildUrl(url)).apply {
                addParam(StringDecoder.decode(""), pageNumberText.toIntOrNull())
                addParam(StringDecoder.decode(""), false)
                addParam(StringDecoder.decode(""), cursor)
                addParam(StringDecoder.decode(""), 18)
                addParam(StringDecoder.decode(""), pageSize)
                addParam(
                    StringDecoder.decode(""),
                    if (category == StringDecoder.decode("")) 5 else sortType
                )
                // The response is handled by ThemeListCallback, which holds this view model.
                execute(ThemeListCallback(this@ThemeShowViewModel))
            }
        }
    }

    /**
     * Returns the field itself, so changes made by the caller change this view model's list.
     */
    fun getThemeList(): ArrayList<ThemeData> {
        return themeList
    }

    fun needRefresh(): Boolean {
        return autoRefresh
    }

    fun setPageNumberText(text: String) {
        this.pageNumberText = text
    }

    fun setCurrentPage(page: Int) {
        this.currentPage = page
    }

    fun setAutoRefresh(refresh: Boolean) {
        autoRefresh = refresh
    }

    fun setCursor(cursor: Long) {
        this.cursor = cursor
    }

    fun getCursor(): Long {
        return cursor
    }

    fun setCanLoadMore(canLoadMore: Boolean) {
        this.canLoadMore = canLoadMore
    }

    fun canLoadMore(): Boolean {
        return canLoadMore
    }

    fun setSortType(sortType: Int) {
        this.sortType = sortType
    }

    fun setCategory(category: String) {
        this.category = category
    }

    fun setDataSource(dataSource: String) {
        this.dataSource = dataSource
    }

    fun setNeedCheckRingtone(needCheck: Boolean) {
        needCheckRingtone = needCheck
    }

    fun setPageSize(pageSize: Int) {
        this.pageSize = pageSize
    }

    fun setKeyword(keyword: String) {
        this.keyword = keyword
    }

    fun setLastTitle(title: String) {
        this.lastTitle = title
    }

    fun getKeyword(): String {
        return keyword
    }

    fun getSortType(): Int {
        return sortType
    }

    fun getPageSize(): Int {
        return pageSize
    }

    fun getCurrentPage(): Int {
        return currentPage
    }

    fun getPageNumberText(): String {
        return pageNumberText
    }

    fun getCategory(): String {
        return category
    }

    fun getLastTitle(): String {
        return lastTitle
    }

    fun hasMore(): Boolean {
        return hasMore
    }

    fun isLoading(): Boolean {
        return loading
    }

    fun hasTheme(): Boolean {
        return ::theme.isInitialized
    }

    fun isWechatSet(): Boolean {
        return wechatSet
    }

    fun setWechatSet(wechatSet: Boolean) {
        this.wechatSet = wechatSet
    }

    fun setRingEnabled(ringEnable: Boolean) {
        ringEnabled = ringEnable
    }

    fun getRingEnabled(): Boolean {
        return ringEnabled
    }

    fun getContacts(): ArrayList<ContactInfo> {
        return contacts
    }

    fun onPositionChanged(position: Int) {
    }

    /**
     * Runs on IO. The check of loading and canLoadMore and the setting of loading happen inside
     * one synchronized block, so two concurrent calls cannot both start a request.
     */
    fun getNextPageThemeList(): Job = viewModelScope.launch(Dispatchers.IO) {
        synchronized(this@ThemeShowViewModel) {
            if (isLoading()) {
                return@launch
            }

            if (!canLoadMore) return@launch
            // otherwise need to load more themes for the list
            setLoading(true)
        }

        // Same endpoint rule as loadThemeList: the list endpoint unless either AdPolicy check
        // reports a block.
        val isTrending = !(AdPolicy.isListBlocked() || AdPolicy.isPaperBlocked())

        NetworkClient.post(NetworkClient.buildUrl(if (isTrending) {
            "tool-activity-service/api/lazyWallPaper/new/list"
        } else {
            "tool-activity-service/api/lazyWallPaper/new/paper"
        })).apply {
            addParam(StringDecoder.decode(""), getPageNumberText().toIntOrNull())
            addParam(StringDecoder.decode(""), false)
            // The prefix increment stores the new value in the field before sending, so a later
            // loadThemeList sends the advanced cursor.
            addParam(StringDecoder.decode(""), ++cursor)
            addParam(StringDecoder.decode(""), 18)
            addParam(StringDecoder.decode(""), pageSize)
            addParam(
                StringDecoder.decode(""),
                if (category == StringDecoder.decode("")) 5 else sortType
            )
            // NextPageCallback receives the result and takes over the paging state from here.
            execute(NextPageCallback(this@ThemeShowViewModel))
        }
    }

    /**
     * A category that matches none of the keys loads nothing. Two keys size pages from the shared
     * page index, one uses 12, and one reads from the database path instead of the shared cache.
     */
    fun loadByCategory() {
        when (category) {
            StringDecoder.decode(""), StringDecoder.decode("") -> {
                pageSize = CommonPageListViewModel.sharedPageIndex
                loadThemeList()
            }

            StringDecoder.decode("") -> {
                pageSize = 12
                loadThemeList()
            }

            StringDecoder.decode("") -> {
                // Calls the private overload with refresh false, so a non-empty database result is
                // accepted without a network call.
                getThemeList(false)
            }
        }
    }

    private fun getThemeList(refresh: Boolean): Job = viewModelScope.launch(Dispatchers.IO) {
        // 除这三类外，若 ThemeListViewModel 已有主题则直接使用
        if (pageNumberText != LikedThemeStore.instance.defaultKey() && pageNumberText != StringDecoder.decode("")
            && pageNumberText != StringDecoder.decode("")
        ) {
            // A non-empty shared list is posted as is, skipping both the database and the network.
            if (!ThemeListViewModel.newPeopleThemes.isNullOrEmpty()) {
                themeLiveData.postValue(ThemeListViewModel.newPeopleThemes)
                return@launch
            }
        }

        val cacheList: List<ThemeData> = when (pageNumberText) {
            StringDecoder.decode("") -> {
                ThemeDao.getLikeThemeList()
            }
            StringDecoder.decode("") -> {
                // This key stops paging and posts no list at all, so observers keep whatever they
                // showed before.
                canLoadMore = false
                return@launch
            }
            else -> {
                // Always reads stored page 1 for this key, whatever the cursor holds.
                ThemeDao.getClassThemeByPage(pageNumberText, 1L)
            }
        }
        // The network is used only when the stored list is empty or a refresh is forced.
        if (cacheList.isNotEmpty() && !refresh) {
            canLoadMore = true
            themeLiveData.postValue(cacheList)
            return@launch
        }

        // This loader picks its endpoint from isPolicyOne and isPolicyTwo, not from the block
        // checks the other loaders use: the paper endpoint when either policy applies.
        val url =
            if (AdPolicy.isPolicyOne() || AdPolicy.isPolicyTwo()) {
                "tool-activity-service/api/lazyWallPaper/new/paper"
            } else {
                "tool-activity-service/api/lazyWallPaper/new/list"
            }

        // Built with newRequest and putParameter, and unlike the other two loaders it sends no
        // sort parameter.
        NetworkClient.newRequest(NetworkClient.buildUrl(url)).apply {
            putParameter(StringDecoder.decode(""), pageNumberText.toIntOrNull())
            putParameter(StringDecoder.decode(""), false)
            putParameter(StringDecoder.decode(""), cursor)
            putParameter(StringDecoder.decode(""), 18)
            putParameter(StringDecoder.decode(""), getPageSize())
            execute(ThemeListResponseHandler(this@ThemeShowViewModel))
        }
    }

    // Marks the current theme as the applied one and stores it.
    fun saveCurrentTheme() {
        if (!::theme.isInitialized) {
            return
        }
        // Deletes every stored record flagged as current, instead of clearing the flag, so only
        // the theme stored below keeps that flag; this runs on the caller's thread.
        ThemeDao.themeDataBox.query().equal(ThemeData_.isCurrentTheme, true).build().remove()
        theme.isCurrentTheme = true
        theme.isTheme = true
        theme.isVideoDownloadSuccess = true
        // The WeChat flag is kept only if a stored WeChat-current record has the same videoUrl,
        // compared without case.
        theme.isCurrentWechatTheme = ThemeDao.themeDataBox.query()
            .equal(ThemeData_.isCurrentWechatTheme, true)
            .and()
            .equal(ThemeData_.videoUrl, theme.videoUrl, QueryBuilder.StringOrder.CASE_INSENSITIVE)
            .build().count() > 0L
        ThemeDao.put(theme)
    }

    /**
     * Runs on IO and saves the video under a path derived from the theme title;
     * WallpaperDownloadCollector handles each emitted download state.
     */
    fun downWallpaper(): Job = viewModelScope.launch(Dispatchers.IO) {
        if (!::theme.isInitialized) {
            return@launch
        }

        repository.downThemeVideo(
            theme.videoUrl,
            LikedThemeStore.wallpaperPathOf(theme.title)
        ).collect(WallpaperDownloadCollector(this@ThemeShowViewModel))
    }

    /**
     * Both permissions must be granted. If they are, saving runs on IO; otherwise false is posted
     * and a long toast is shown.
     */
    fun downloadVideoInAlbum(activity: FragmentActivity) {
        val handleResult: (Boolean) -> Unit = { all ->
            if (all) {
                viewModelScope.launch(Dispatchers.IO) {
                    saveVideoInAlbum(activity)
                }
            } else {
                downloadLiveData.postValue(false)
                ToastUtils.showLong(StringDecoder.decode(""))
            }
        }

        PermissionMediator(activity)
            .permissions(listOf(StringDecoder.decode(""), StringDecoder.decode("")))
            .request(PermissionResultCallback(handleResult))
    }

    /**
     * 下载视频到相册
     */
    private suspend fun saveVideoInAlbum(activity: FragmentActivity) {
        // Reports failure through downloadLiveData and a toast rather than returning silently like
        // the other download methods.
        if (!hasTheme()) {
            downloadLiveData.postValue(false)
            ToastUtils.showShort(StringDecoder.decode(""))
            return
        }
        // A theme that is not a video produces no download and no LiveData update.
        if (theme.isVideo()) {
            // Themes set for chosen contacts are saved under a separate file name.
            val fileName = if (contacts.isEmpty()){
                LikedThemeStore.fileName(
                    theme.id)
            }else{
                LikedThemeStore.fileNameForCategory(
                    theme.id)
            }
            repository.downThemeVideo(theme.videoUrl,fileName)
                .collect(SaveVideoCollector(this,activity))
        }
    }

    /**
     * Runs on IO and does nothing when no theme is set.
     */
    fun downVideo(context: Context): Job = viewModelScope.launch(Dispatchers.IO) {
        if (!::theme.isInitialized) {
            return@launch
        }

        if (!theme.isVideo()) {
            // Image themes are also fetched from videoUrl, but through downThemeImage into the
            // shared image path.
            repository.downThemeImage(
                theme.videoUrl,
                LikedThemeStore.imagePath()
            ).collect(ImageDownloadCollector(this@ThemeShowViewModel))
        } else {
            // The target path depends on whether the theme is set for chosen contacts.
            val targetPath = if (getContacts().isEmpty()) {
                LikedThemeStore.pathOf(theme.id)
            } else {
                LikedThemeStore.alternatePathOf(theme.id)
            }

            repository.downThemeVideo(
                theme.videoUrl,
                targetPath
            ).collect(VideoDownloadCollector(this@ThemeShowViewModel, context))
        }
    }

    /**
     * 保存当前主题后下载其视频，下载结果交给 WxVideoCollector 处理
     */
    private suspend fun downWxVideo(activity: FragmentActivity,
                                    requestCode: Int) {
        // Without a theme nothing is saved or downloaded.
        if (hasTheme()) {
            LikedThemeStore.saveTheme(theme)
            repository.downThemeVideo(theme.videoUrl,
                LikedThemeStore.fileName(theme.id)).collect(
                WxVideoCollector(activity,
                    requestCode,
                    this))
        }
    }

    /**
     * Suspends, so it must be called from a coroutine; the removal itself is done by the
     * repository.
     */
    internal suspend fun removeSettingThemeData(themeData: ThemeData) {
        repository.removeSettingThemeData(themeData)
    }

    fun applyWechatShow(apply: Boolean) {
        if (apply) {
            // Deletes every record flagged as the WeChat theme before flagging the current one, so
            // at most the record stored below keeps that flag.
            ThemeDao.themeDataBox.query().equal(ThemeData_.isCurrentWechatTheme, true)
                .build().remove()
            val currentTheme: ThemeData? = LikedThemeStore.currentTheme()
            if (currentTheme != null) {
                currentTheme.isCurrentWechatTheme = true

                // The current-theme flag is carried over only if a stored current theme has the
                // same videoUrl, compared without case.
                val isCurrentTheme = ThemeDao.themeDataBox.query().equal(ThemeData_.isCurrentTheme, true)
                    .and()
                    .equal(
                        ThemeData_.videoUrl,
                        currentTheme.videoUrl,
                        QueryBuilder.StringOrder.CASE_INSENSITIVE
                    ).build().count() > 0L
                currentTheme.isCurrentTheme = isCurrentTheme
                ThemeDao.put(currentTheme)
            }
        }

        // The result is posted and the store reset whether apply is true or false.
        setWechatShowLiveData.postValue(apply)
        LikedThemeStore.reset(null)
    }

    fun setLoading(loading: Boolean) {
        this.loading = loading
    }

    fun reportUsage(lastTime: Long, currTime: Long, title: String, elementId: String) {
        // Sends a fixed value with lastTime, currTime and title, and ReportCallback handles the
        // reply.
        NetworkClient.post(NetworkClient.buildUrl(StringDecoder.decode(""))).apply {
            addParam(StringDecoder.decode(""), StringDecoder.decode(""))
            addParam(StringDecoder.decode(""), lastTime)
            addParam(StringDecoder.decode(""), currTime)
            addParam(StringDecoder.decode(""), title)
            execute(ReportCallback())
        }
    }

    fun fetchRemoteData() {
        // Sends a GET request and hands the reply to RemoteDataCallback.
        NetworkClient.get(NetworkClient.buildUrl(StringDecoder.decode("")))
            .execute(RemoteDataCallback())
    }

    companion object {
        /** Reports what the user did with a theme (e.g. liked it). */
        @JvmStatic
        fun trackThemeEvent(event: String, action: String, themeId: String) {
            // Forwards the values unchanged to DebugLog.trackEvent.
            DebugLog.trackEvent(event, action, themeId)
        }

        @JvmStatic
        fun submitFeedback(contact: String, reason: String, content: String) {
            // Feedback is sent only when neither AdPolicy check reports a block.
            if (AdPolicy.isListBlocked() || AdPolicy.isPaperBlocked()) return
            NetworkClient.post(NetworkClient.buildUrl(StringDecoder.decode(""))).apply {
                addParam(StringDecoder.decode(""), contact)
                addParam(StringDecoder.decode(""), reason)
                addParam(StringDecoder.decode(""), content)
                execute(FeedbackCallback())
            }
        }
    }
}
