/*
 * Supplies a LiveData list of themes, fetching from RingtoneApi at most once per calendar day and
 * otherwise replaying an encrypted copy kept in preferences. loadRingtoneList compares the stored
 * request time with today's midnight. On a new day it picks a category and fetches its themes, and
 * the success handler posts the list and then saves it and the time. The cache path undoes that
 * save, and every branch posts to the same LiveData.
 */
package com.quavafen.callmodule.ringtone.vm

import android.text.TextUtils
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import callshow.common.util.PreferenceDelegate
import callshow.common.util.ext.CalendarUtils
import com.alibaba.fastjson.JSON
import com.quavafen.callmodule.data.model.ThemeData
import com.quavafen.callmodule.data.model.ThemeList
import com.quavafen.callmodule.ringtone.bean.CategoryBean
import com.quavafen.callshow.StringDecoder
import com.xm.ark.encode.EncodeUtils
import com.obraren.tool.network.response.IResponse
import java.net.URLDecoder
import java.net.URLEncoder
import java.util.Calendar
import java.util.Random
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import unnamed.RingtoneApi

class DailySpecialSongViewModel : ViewModel() {
    private val dataList = MutableLiveData<List<ThemeData>>()
    val liveDataList: LiveData<List<ThemeData>> = dataList

    // 上次拉取数据时间
    private var lastRequestTime: Long by PreferenceDelegate(StringDecoder.decode(""), 0L)

    // 缓存的主题列表数据（加密后）
    private var cachedThemeJson: String by PreferenceDelegate(StringDecoder.decode(""), "")

    fun loadRingtoneList(categoryId: Int) {
        viewModelScope.launch(Dispatchers.IO) {
            // Midnight at the start of today, so a fetch made at any earlier moment (for example
            // yesterday evening) counts as stale and triggers a new request.
            val currentTime = CalendarUtils.dayStartMillis(Calendar.getInstance())
            if (lastRequestTime < currentTime) {
                // -1 means no category was given, so the first category the server returns is
                // used.
                if (categoryId == -1) {
                    getRingtoneCategory { list ->
                        if (list.isNotEmpty()) {
                            loadThemesForCategory(list[0].id)
                        } else {
                            // An empty category list still posts a value, so observers are not
                            // left waiting.
                            dataList.postValue(mutableListOf())
                        }
                    }
                } else {
                    loadThemesForCategory(categoryId)
                }
            } else {
                // 优先使用今天缓存的数据
                if (TextUtils.isEmpty(cachedThemeJson)) {
                    // Already fetched today but nothing was stored, so an empty list is posted
                    // instead of refetching.
                    dataList.postValue(mutableListOf())
                } else {
                    // Reverses the save order in loadThemesForCategory: decrypt with the public
                    // key, URL-decode, then parse as ThemeList.
                    val themeList = JSON.parseObject(
                        URLDecoder.decode(EncodeUtils.decryptByPublic(cachedThemeJson), StringDecoder.decode("")),
                        ThemeList::class.java
                    )
                    dataList.postValue(
                        themeList.list.map {
                            it.also {
                                // The hot value is regenerated on every post: nextInt(60) gives
                                // 0..59, so the result is 30..89.
                                it.ringtoneHot = Random().nextInt(60) + 30
                            }
                        }
                    )
                }
            }
        }
    }

    private fun getRingtoneCategory(callBack: ((MutableList<CategoryBean>) -> Unit)) {
        viewModelScope.launch(Dispatchers.IO) {
            // The callback hands the parsed categories to the lambda from loadRingtoneList.
            RingtoneApi.requestCategoryList(12, RingtoneCategoryCallback(callBack))
        }
    }

    private fun loadThemesForCategory(categoryId: Int) {
        RingtoneApi.requestThemeList(categoryId, false, 1,5, 10, 12,
            object : IResponse<Any?> {
                override fun onSuccess(response: Any?) {
                    val themeList = response as ThemeList
                    dataList.postValue(themeList.list.map {
                        it.also {
                            it.ringtoneHot = Random().nextInt(60) + 30
                        }
                    })
                    // Saved after posting, so the cache holds the same list that was shown. The
                    // random hot values are overwritten when the list is reloaded.
                    cachedThemeJson = EncodeUtils.encryptByPublic(URLEncoder.encode(JSON.toJSONString(themeList)))
                    // A full timestamp rather than the day start, which is still at or after
                    // today's midnight, so later calls today read the cache.
                    lastRequestTime = System.currentTimeMillis()
                }

                override fun onFailure(code: String?, msg: String?) {
                    // error
                    dataList.postValue(mutableListOf())
                }
            }
        )
    }
}
