/*
 * Handles the next-page theme response: a successful payload is decrypted, URL-decoded and parsed
 * into a ThemeList, whose entries are posted to the view model's theme LiveData.
 */
package com.quavafen.callmodule.vm

import com.alibaba.fastjson.JSON
import com.quavafen.callmodule.data.model.ThemeList
import com.quavafen.callshow.StringDecoder
import com.xm.ark.encode.EncodeUtils
import com.obraren.tool.network.response.IResponse

import java.net.URLDecoder

/**
 * 加载主题下一页请求的响应处理器
 */
internal class NextPageResponseHandler(private val model: ThemeShowViewModel) : IResponse<Any> {

    /**
     * A failed request only clears the loading flag.
     */
    override fun onFailure(code: String?, msg: String?) {
        model.setLoading(false)
    }

    override fun onSuccess(t: Any?) {
        val list = JSON.parseObject(URLDecoder.decode(EncodeUtils.decryptByPublic(t.toString()), StringDecoder.decode("")),
            ThemeList::class.java)
        if (list != null) {
            // An empty or null page sets hasNext to false and posts nothing, so the themes already
            // shown stay as they are.
            list.hasNext = !list.list.isNullOrEmpty()
            if (list.hasNext) {
                model.themeLiveData.postValue(list.list)
            }
        }
    }

}
