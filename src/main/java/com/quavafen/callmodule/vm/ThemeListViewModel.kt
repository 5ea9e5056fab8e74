/*
 * Fetches pages of theme data from one of two remote list endpoints, chosen by AdPolicy, and
 * publishes the results through LiveData. Each response is decrypted with EncodeUtils, URL-decoded
 * and parsed by fastjson into a ThemeList. The companion object holds state shared by every
 * instance: the appended theme lists, the page cursor and the last category. getThemeList sends an
 * initial request only while a FeatureFlags key is still true, and later loads page directly.
 * getNextPageThemeList appends pages to the shared lists. initLikeThemeListData refreshes
 * LikedThemeStore from ThemeDao.
 */
package com.quavafen.callmodule.vm

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.alibaba.fastjson.JSON
import com.blankj.utilcode.util.ToastUtils
import com.quavafen.callmodule.data.local.dao.ThemeDao
import com.quavafen.callmodule.data.model.ThemeData
import com.quavafen.callmodule.data.model.ThemeList
import com.quavafen.callshow.StringDecoder
import com.xm.ark.encode.EncodeUtils
import com.obraren.tool.base.live.Live
import com.obraren.tool.network.RequestHelper
import com.obraren.tool.network.response.IResponse
import com.obraren.tool.utils.FeatureFlags
import java.net.URLDecoder
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import unnamed.AdPolicy
import unnamed.LikedThemeStore

class ThemeListViewModel : ViewModel() {
    companion object {
        @JvmField
        val preferenceKey = StringDecoder.decode("")
        /**
         * Lives in the companion, so every ViewModel instance appends to the same list. Only
         * getNextPageThemeList appends to it, and nothing here clears it.
         */
        val pagedThemes = mutableListOf<ThemeData>()
        /**
         * Filled alongside pagedThemes. postCategoryEvent reads it to decide whether to emit an
         * event.
         */
        val newPeopleThemes = mutableListOf<ThemeData>()
        /**
         * Pre-incremented before each next-page request. Starting from 1, the first request asks
         * for page 2.
         */
        var pageCursor = 1
        /**
         * Holds the category last passed to getThemeList. postCategoryEvent sends it as a string.
         */
        private var savedCategory = 1
        private var source = ""

        fun setSource(source: String) {
            this.source = source
        }

        /** The page key of the theme cache: [pageCursor]. */
        @JvmStatic
        fun cacheKey(): Long = pageCursor.toLong()

        @JvmStatic
        fun requestThemeList(vm: ThemeListViewModel, callback: (List<ThemeData>) -> Unit) {
            // This endpoint choice is repeated in all three request builders. Keep the copies in
            // sync.
            val url = if (AdPolicy.isPolicyOne() || AdPolicy.isPolicyTwo())
                "tool-activity-service/api/lazyWallPaper/new/paper" else "tool-activity-service/api/lazyWallPaper/new/list"
            val request = RequestHelper.newRequest(RequestHelper.buildUrl(url))
            request.addParam(StringDecoder.decode(""), vm.currentCategory)
            request.addParam(StringDecoder.decode(""), true)
            request.addParam(StringDecoder.decode(""), 1)
            request.addParam(StringDecoder.decode(""), 3)
            request.addParam(StringDecoder.decode(""), vm.pageSize)
            request.addParam(StringDecoder.decode(""), 1)
            request.execute(ThemeListCallback(callback))
        }
    }

    private val themeLiveDataLazy = lazy { MutableLiveData<Boolean>() }
    private val nextThemeLiveDataLazy = lazy { MutableLiveData<Boolean>() }
    /**
     * Mutable backing field. Callers only see the read-only themeList.
     */
    private val mutableThemeList = MutableLiveData<List<ThemeData>>()
    private val themeList: LiveData<List<ThemeData>> = mutableThemeList
    var categoryId = 1
    var pageSize = 1
    /**
     * Starts true so the first next-page call always sends a request. Each parsed response resets
     * it.
     */
    private var hasNextPage = true
    /**
     * Page number sent by loadOldPeopleThemeData. It is set by getThemeList's page argument and by
     * each successful response.
     */
    var nextPage = 1
    private val categoryLive = Live<Triple<Int, String, String>>()
    /**
     * Snapshot of currentCategory, so a later category change does not alter a request already
     * being built.
     */
    private var requestedCategory = 0
    var currentCategory = 0
    /**
     * Stops overlapping next-page requests. Both response callbacks clear it.
     */
    var loading = false
    private var likeThemeLoading = false

    fun getNextThemeLiveData(): MutableLiveData<Boolean> = nextThemeLiveDataLazy.value

    /**
     * Emits only when the NEW_PEOPLE flag (default true) is set and newPeopleThemes is not empty.
     * Otherwise nothing is posted.
     */
    fun postCategoryEvent() {
        if (FeatureFlags.getBoolean("NEW_PEOPLE", true)) {
            if (newPeopleThemes.isNotEmpty()) {
                categoryLive.value = Triple(0, savedCategory.toString(), StringDecoder.decode(""))
            }
        }
    }

    /**
     * Runs on the IO dispatcher. likeThemeLoading skips a call while another is in progress. Clear
     * then addAll replaces the store's contents instead of merging them.
     */
    fun initLikeThemeListData(): Job {
        return viewModelScope.launch(Dispatchers.IO) {
            if (likeThemeLoading) return@launch
            likeThemeLoading = true
            val result = ThemeDao.getLikeThemeList()
            LikedThemeStore.likedThemes().clear()
            LikedThemeStore.likedThemes().addAll(result)
            likeThemeLoading = false
        }
    }

    fun getNextPageThemeList(): Job {
        return viewModelScope.launch(Dispatchers.IO) {
            // Taken before the loading check, so even a call that is skipped updates the snapshot.
            requestedCategory = currentCategory
            if (loading) return@launch
            // Once a response has ended paging, this posts false and shows a toast without hitting
            // the network.
            if (!hasNextPage) {
                getNextThemeLiveData().postValue(false)
                ToastUtils.showShort(StringDecoder.decode(""), *emptyArray<Any>())
                return@launch
            }
            ToastUtils.showShort(StringDecoder.decode(""), *emptyArray<Any>())
            loading = true
            val url = if (AdPolicy.isPolicyOne() || AdPolicy.isPolicyTwo())
                "tool-activity-service/api/lazyWallPaper/new/paper" else "tool-activity-service/api/lazyWallPaper/new/list"
            val request = RequestHelper.newRequest(RequestHelper.buildUrl(url))
            request.addParam(StringDecoder.decode(""), requestedCategory)
            request.addParam(StringDecoder.decode(""), false)
            // pageCursor is advanced before the request is sent. A failed request therefore still
            // consumes that page number, and the next call asks for the following page.
            request.addParam(StringDecoder.decode(""), ++pageCursor)
            request.addParam(StringDecoder.decode(""), 18)
            request.addParam(StringDecoder.decode(""), 1)
            request.execute(object : IResponse<Any> {
                override fun onSuccess(data: Any?) {
                    // Cleared before parsing starts, so a new request can begin while this page is
                    // still being parsed.
                    loading = false
                    viewModelScope.launch(Dispatchers.IO) {
                        val parsed = JSON.parseObject(
                            URLDecoder.decode(EncodeUtils.decryptByPublic(data.toString()), StringDecoder.decode("")),
                            ThemeList::class.java
                        )
                        if (parsed != null) {
                            // Worked cases: 0 or 1 items give false, and 2 or more items give
                            // true.
                            hasNextPage = parsed.list.isNotEmpty() && parsed.list.size > 1
                            // Caps the batch at 18, the page size sent in the request. For
                            // example, 25 items give a count of 18.
                            val count = if (parsed.list.size > 18) 18 else parsed.list.size
                            if (hasNextPage) {
                                // Only when neither policy is active is the batch capped and
                                // marked. Otherwise the whole list is appended.
                                if (!AdPolicy.isPolicyOne() && !AdPolicy.isPolicyTwo()) {
                                    val batch = parsed.list.subList(0, count)
                                    // Marks position 5 and every sixth item of the batch as type 6
                                    batch.forEachIndexed { index, item ->
                                        if (index % 5 == 0 && index == 5) item.type = 6 else if ((index + 1) % 6 == 0) item.type = 6
                                    }
                                    newPeopleThemes.addAll(batch)
                                    pagedThemes.addAll(batch)
                                } else {
                                    newPeopleThemes.addAll(parsed.list)
                                    pagedThemes.addAll(parsed.list)
                                }
                            }
                        }
                        withContext(Dispatchers.Main) {
                            // Posts true only when a list with more than one item was parsed. Any
                            // other result tells observers no page was added.
                            getNextThemeLiveData().postValue(parsed != null && parsed.list.size > 1 && hasNextPage)
                        }
                    }
                }

                // Failure does not roll back pageCursor.
                override fun onFailure(errorCode: String?, message: String?) {
                    loading = false
                    getNextThemeLiveData().postValue(false)
                }
            })
        }
    }

    /**
     * A page of -1 keeps the current nextPage. savedCategory is updated so postCategoryEvent
     * reports this category.
     */
    fun getThemeList(category: Int, page: Int = -1) {
        val isFirstLoad = FeatureFlags.getBoolean(preferenceKey, true)
        currentCategory = category
        if (page != -1) nextPage = page
        savedCategory = category
        // The first load goes through the initial request, later loads page directly
        if (isFirstLoad) {
            // The flag is cleared before the request is sent, so the initial request is made only
            // once, even if it fails.
            FeatureFlags.putBoolean(preferenceKey, false)
            StringDecoder.decode("")
            viewModelScope.launch(Dispatchers.IO) {
                // Whatever list the callback receives is placed ahead of the page results in
                // loadOldPeopleThemeData.
                requestThemeList(this@ThemeListViewModel) { list ->
                    loadOldPeopleThemeData(category, list)
                }
            }
            return
        }
        viewModelScope.launch(Dispatchers.IO) {
            loadOldPeopleThemeData(category)
        }
    }

    /**
     * Copies existing into resultList and appends the fetched page. On an empty page or a failure,
     * only existing is posted, so observers always receive a value.
     */
    private fun loadOldPeopleThemeData(category: Int, existing: List<ThemeData> = ArrayList()) {
        val resultList = mutableListOf<ThemeData>()
        resultList.addAll(existing)
        val url = if (AdPolicy.isPolicyOne() || AdPolicy.isPolicyTwo())
            "tool-activity-service/api/lazyWallPaper/new/paper" else "tool-activity-service/api/lazyWallPaper/new/list"
        val request = RequestHelper.newRequest(RequestHelper.buildUrl(url))
        request.addParam(StringDecoder.decode(""), currentCategory)
        request.addParam(StringDecoder.decode(""), false)
        request.addParam(StringDecoder.decode(""), nextPage)
        request.addParam(StringDecoder.decode(""), 18)
        request.addParam(StringDecoder.decode(""), pageSize)
        request.addParam(StringDecoder.decode(""), 1)
        request.execute(object : IResponse<Any> {
            override fun onSuccess(data: Any?) {
                viewModelScope.launch(Dispatchers.IO) {
                    val parsed = JSON.parseObject(
                        URLDecoder.decode(EncodeUtils.decryptByPublic(data.toString()), StringDecoder.decode("")),
                        ThemeList::class.java
                    )
                    if (parsed != null) {
                        if (parsed.list.isEmpty()) {
                            parsed.hasNext = false
                            mutableThemeList.postValue(resultList)
                        } else {
                            resultList.addAll(parsed.list)
                            mutableThemeList.postValue(resultList)
                        }
                        // Restores the category this load was made for, in case currentCategory
                        // changed while the request was in flight.
                        currentCategory = category
                        // For example, a response with currPage 3 makes the next load ask for page
                        // 4. A failure leaves nextPage unchanged, so a retry repeats the same
                        // page.
                        nextPage = parsed.currPage + 1
                    }
                }
            }

            override fun onFailure(errorCode: String?, message: String?) {
                mutableThemeList.postValue(resultList)
            }
        })
    }

    fun getThemeListLiveData(): LiveData<List<ThemeData>> = themeList
}
