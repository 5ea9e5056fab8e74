/*
 * Adapts a category-list API response for a callback. On success the response text is parsed as a
 * JSON array of CategoryBean and passed on. On failure an empty list is passed.
 */
package com.quavafen.callmodule.ringtone.vm

import com.alibaba.fastjson.JSON
import com.quavafen.callmodule.ringtone.bean.CategoryBean
import com.obraren.tool.network.response.IResponse

class RingtoneCategoryCallback(private val callBack: (MutableList<CategoryBean>) -> Unit) : IResponse<Any?> {
    override fun onSuccess(response: Any?) {
        if (response != null) {
            val categoryList = JSON.parseArray(response.toString(), CategoryBean::class.java)
            // An empty parse result is replaced with a new mutable list.
            if (categoryList.isNotEmpty()) {
                callBack.invoke(categoryList)
            } else {
                callBack.invoke(mutableListOf())
            }
        }
    }

    override fun onFailure(code: String?, error: String?) {
        callBack.invoke(mutableListOf())
    }
}
