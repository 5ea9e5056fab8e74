package com.quavafen.callshow.main

import com.alibaba.fastjson.JSON
import com.quavafen.callshow.bean.MainTabBean
import com.obraren.tool.network.response.IResponse

/**
 * Turns the tab list response into [MainTabBean]s.
 */
class TabLoadCallback(
    private val onTabs: (List<MainTabBean>?) -> Unit,
    private val onError: (String) -> Unit
) : IResponse<Any?> {

    override fun onSuccess(data: Any?) {
        if (data == null) {
            onTabs(null)
            return
        }
        val tabs = try {
            JSON.parseArray(data.toString(), MainTabBean::class.java)
        } catch (e: Exception) {
            onError(e.message ?: "")
            return
        }
        onTabs(tabs)
    }

    override fun onFailure(code: String?, message: String?) {
        onError(message ?: code ?: "")
    }
}
