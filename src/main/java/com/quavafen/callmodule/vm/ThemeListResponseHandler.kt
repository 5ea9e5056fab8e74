/*
 * Handles the first-page theme list response: the payload is decrypted, URL-decoded and parsed
 * into a ThemeList, whose entries are posted to the view model and cached in the database.
 */
package com.quavafen.callmodule.vm

import com.alibaba.fastjson.JSON
import com.quavafen.callmodule.data.local.dao.ThemeDao
import com.quavafen.callmodule.data.model.ThemeList
import com.quavafen.callshow.StringDecoder
import com.xm.ark.encode.EncodeUtils
import com.obraren.tool.network.response.IResponse

import java.net.URLDecoder

/**
 * 主题列表响应处理器
 */
internal class ThemeListResponseHandler(private val model: ThemeShowViewModel) : IResponse<Any> {

    /**
     * Failures are ignored, so the view model's state is left unchanged.
     */
    override fun onFailure(code: String?, msg: String?) {

    }

    override fun onSuccess(t: Any?) {
        val list = JSON.parseObject(
            URLDecoder.decode(EncodeUtils.decryptByPublic(t.toString()), StringDecoder.decode("")),
            ThemeList::class.java)
        if (list != null) {
            // An empty or null list only sets hasNext to false, and neither the LiveData nor the
            // cache is touched.
            if (list.list.isNullOrEmpty()) {
                list.hasNext = false
            }else{
                model.themeLiveData.postValue(list.list)
                //将主题数据缓存数据库
                ThemeDao.putClassTheme(list.list,
                    model.getPageNumberText(),
                    ThemeListViewModel.cacheKey())
            }
        }
    }
}
