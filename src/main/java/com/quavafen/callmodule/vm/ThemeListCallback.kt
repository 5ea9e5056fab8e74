package com.quavafen.callmodule.vm

import com.alibaba.fastjson.JSON
import com.quavafen.callmodule.data.model.ThemeData
import com.quavafen.callmodule.data.model.ThemeList
import com.obraren.tool.network.response.IResponse
import com.xm.ark.encode.EncodeUtils
import java.net.URLDecoder

/**
 * Answer of a theme list request: fills the theme show page, or hands the list to a callback.
 * A failed request gives an empty list.
 */
class ThemeListCallback private constructor(
    private val model: ThemeShowViewModel?,
    private val callback: ((List<ThemeData>) -> Unit)?
) : IResponse<Any> {

    constructor(model: ThemeShowViewModel) : this(model, null)

    constructor(callback: (List<ThemeData>) -> Unit) : this(null, callback)

    override fun onSuccess(data: Any?) {
        val themes = parseThemeList(data)?.list.orEmpty()
        model?.let {
            it.setCanLoadMore(themes.isNotEmpty())
            it.themeLiveData.postValue(themes)
        }
        callback?.invoke(themes)
    }

    override fun onFailure(code: String?, message: String?) {
        model?.let {
            it.setLoading(false)
            it.themeLiveData.postValue(emptyList())
        }
        callback?.invoke(emptyList())
    }
}

/** The server's encrypted, URL-encoded theme list. */
internal fun parseThemeList(data: Any?): ThemeList? = try {
    JSON.parseObject(
        URLDecoder.decode(EncodeUtils.decryptByPublic(data.toString()), "UTF-8"),
        ThemeList::class.java
    )
} catch (e: Exception) {
    e.printStackTrace()
    null
}
