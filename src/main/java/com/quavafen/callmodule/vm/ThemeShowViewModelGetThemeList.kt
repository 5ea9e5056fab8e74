package com.quavafen.callmodule.vm

import com.quavafen.callmodule.data.local.dao.ThemeDao
import com.quavafen.callmodule.data.model.ThemeData
import com.quavafen.callshow.StringDecoder
import com.obraren.tool.network.NetworkClient
import unnamed.AdPolicy
import unnamed.LikedThemeStore

internal suspend fun ThemeShowViewModel.getThemeList(refresh: Boolean) {

    // 除这三类外，若 ThemeListViewModel 已有主题则直接使用
    if (pageNumberText != LikedThemeStore.instance.defaultKey() && pageNumberText != StringDecoder.decode("")
        && pageNumberText != StringDecoder.decode("")
    ) {
        if (!ThemeListViewModel.newPeopleThemes.isNullOrEmpty()) {
            themeLiveData.postValue(ThemeListViewModel.newPeopleThemes)
            return
        }
    }

    val cacheList: List<ThemeData> = when (pageNumberText) {
        StringDecoder.decode("") -> {
            ThemeDao.getLikeThemeList()
        }
        StringDecoder.decode("") -> {
            canLoadMore = false
            return
        }
        else -> {
            val category = pageNumberText
            val page = 1
            ThemeDao.getClassThemeByPage(category, page.toLong())
        }
    }
    if (cacheList.isNotEmpty() && !refresh) {
        canLoadMore = true
        themeLiveData.postValue(cacheList)
        return
    }

    val url =
        if (AdPolicy.isPolicyOne() || AdPolicy.isPolicyTwo()) {
            "tool-activity-service/api/lazyWallPaper/new/paper"
        } else {
            "tool-activity-service/api/lazyWallPaper/new/list"
        }

    NetworkClient.newRequest(NetworkClient.buildUrl(url)).apply {
        putParameter(StringDecoder.decode(""), pageNumberText.toIntOrNull())
        putParameter(StringDecoder.decode(""), false)
        putParameter(StringDecoder.decode(""), cursor)
        putParameter(StringDecoder.decode(""), 18)
        putParameter(StringDecoder.decode(""), this@getThemeList.getPageSize())
        execute(ThemeListResponseHandler(this@getThemeList))
    }
}
