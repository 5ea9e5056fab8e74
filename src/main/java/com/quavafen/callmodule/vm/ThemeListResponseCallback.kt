/*
 * Turns the encrypted list response into a ThemeList and feeds it back into the view model's
 * paging state and LiveData.
 */
package com.quavafen.callmodule.vm

import com.alibaba.fastjson.JSON
import com.quavafen.callmodule.data.model.ThemeList
import com.quavafen.callshow.StringDecoder
import com.xm.ark.encode.EncodeUtils
import com.obraren.tool.network.response.IResponse
import java.net.URLDecoder

class ThemeListResponseCallback(private val model: CommonPageListViewModel) : IResponse<Any> {

    override fun onSuccess(bean: Any?) {
        // The body is decrypted with the public key, URL-decoded, then parsed; a null result skips
        // all updates.
        val list: ThemeList? = JSON.parseObject(
            URLDecoder.decode(
                EncodeUtils.decryptByPublic(bean.toString()), StringDecoder.decode("")
            ), ThemeList::class.java
        )

        list?.also {
            // 保存当前页数
            model.currPage = it.currPage.toLong()
            // 是否包含更多
            it.hasNext = it.list?.isNullOrEmpty() == false
            if (it.hasNext) {
                model.themeLiveData.postValue(it.list)
            }
        }
    }

    /**
     * Failure leaves currPage and themeLiveData untouched.
     */
    override fun onFailure(code: String?, message: String?) {
        model.setLoading(false)
    }
}
