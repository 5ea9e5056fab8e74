/*
 * Loads theme list pages on the IO dispatcher and delivers them to observers through
 * themeLiveData. getNextPageThemeList sends the paging and filter fields, and
 * ThemeListResponseCallback writes the server's page number back into currPage and posts non-empty
 * lists. The companion object holds state shared by every instance.
 */
package com.quavafen.callmodule.vm

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.quavafen.callmodule.data.model.ThemeData
import com.quavafen.callshow.StringDecoder
import com.obraren.tool.network.RequestHelper
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import unnamed.AdPolicy

class CommonPageListViewModel : ViewModel() {

    //数据分页参数
    var pageNumber = ""

    //数据分页，加载第几页，每次请求前加1
    var currPage = 0L

    //筛选参数
    var pageType = 1

    var filterKey = ""

    //-列表刷新返回的数据
    val themeLiveData: MutableLiveData<List<ThemeData>> by lazy { MutableLiveData<List<ThemeData>>() }

    /**
     * 加载下一页
     */
    fun getNextPageThemeList(): Job = viewModelScope.launch(Dispatchers.IO) {
        setLoading(true)
        // The paper endpoint is used when either AdPolicy check is true, otherwise the list
        // endpoint.
        val request = RequestHelper.requestBuilder(
            RequestHelper.getFullUrl(
                if (AdPolicy.isRestricted() || AdPolicy.isSafeMode()) "tool-activity-service/api/lazyWallPaper/new/paper"
                else "tool-activity-service/api/lazyWallPaper/new/list"
            )
        )
        request.addParam(StringDecoder.decode(""), pageNumber.toIntOrNull())
        request.addParam(StringDecoder.decode(""), false)
        // Pre-increment sends the next page, e.g. 0 becomes 1 on the first call; the callback
        // later overwrites it with the server's value.
        request.addParam(StringDecoder.decode(""), ++currPage)
        //每页加载的个数
        request.addParam(StringDecoder.decode(""), 20)
        request.addParam(StringDecoder.decode(""), pageType)
        request.addParam(StringDecoder.decode(""), 1)
        request.execute(ThemeListResponseCallback(this@CommonPageListViewModel))
    }

    // 加载状态不做记录
    fun setLoading(loading: Boolean) {
    }

    companion object {
        var themeList = mutableListOf<ThemeData>()

        /**
         * Starts at -1 and can only be changed through updateSharedPageIndex.
         */
        var sharedPageIndex: Int = -1
            private set

        fun updateSharedPageIndex(index: Int) {
            sharedPageIndex = index
        }
    }
}
