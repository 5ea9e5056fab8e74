/*
 * Requests one subject's themes page by page from ThemeDataRepository and publishes each page's
 * list plus whether more pages remain. nextPage moves on from the server's current page, so the
 * screen calls requestThemes again for the following page, and loadPage moves the cursor first.
 * Once attached to a lifecycle, it logs a page show on every resume.
 */
package com.quavafen.callmodule.subject.vm

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.OnLifecycleEvent
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.quavafen.callmodule.data.model.ThemeData
import com.quavafen.callmodule.repository.ThemeDataRepository
import com.quavafen.callmodule.repository.ThemeRequestData
import com.quavafen.callshow.StringDecoder
import kotlinx.coroutines.launch
import unnamed.DebugLog

/**
 * Pages through the themes of one subject.
 */
class SubjectDetailViewModel : ViewModel(), LifecycleObserver {

    companion object {
        /**
         * Number of themes asked for per request.
         */
        private const val PAGE_SIZE = 18
    }

    private val repository = ThemeDataRepository()

    private val themesData = MutableLiveData<List<ThemeData>>()
    val themesLive: LiveData<List<ThemeData>> = themesData

    // false once the last page is in
    private val loadingData = MutableLiveData<Boolean>()
    val loadingLiveData: LiveData<Boolean> = loadingData

    // the next page to request; the detail screen goes on paging from it
    var nextPage: Int = 1
        private set

    /**
     * Loads again from the page with the 0-based [pageIndex].
     */
    fun loadPage(categoryId: Int, pageIndex: Int) {
        // Example: pageIndex 0 gives nextPage 1, which the request marks as the first page.
        nextPage = pageIndex + 1
        requestThemes(categoryId)
    }

    fun requestThemes(categoryId: Int) {
        viewModelScope.launch {
            // Any exception becomes null and is handled like a failed result.
            val result = try {
                repository.autoChangeUrlToRequestTheme(
                    ThemeRequestData(
                        categoryDataItemId = categoryId,
                        isFirst = nextPage == 1,
                        types = 1,
                        pageIndex = nextPage,
                        pageSize = PAGE_SIZE,
                        teamIndex = 1
                    )
                )
            } catch (e: Exception) {
                null
            }
            // A failed request publishes an empty list and leaves nextPage and the loading flag
            // unchanged, so a retry asks for the same page.
            if (result == null) {
                themesData.value = emptyList()
                return@launch
            }
            // Example: currPage 2 of 5 pages with 18 items gives nextPage 3 and loading true; an
            // empty list sets loading false whatever hasNext says.
            nextPage = result.currPage + 1
            themesData.value = result.list
            loadingData.value = result.list.isNotEmpty() && (result.hasNext || result.currPage < result.pages)
        }
    }

    /**
     * Reports the page each time [owner] comes to the front.
     */
    fun attach(owner: LifecycleOwner) {
        owner.lifecycle.addObserver(this)
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    fun onPageResume() {
        DebugLog.trackPageShow(StringDecoder.decode(""))
    }
}
