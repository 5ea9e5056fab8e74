package com.quavafen.callmodule.vm

import com.obraren.tool.network.response.IResponse

/**
 * Answer of the theme show page's next-page request: adds the page, or ends paging when it is empty.
 */
class NextPageCallback(private val model: ThemeShowViewModel) : IResponse<Any> {

    override fun onSuccess(data: Any?) {
        val themes = parseThemeList(data)?.list.orEmpty()
        model.setCanLoadMore(themes.isNotEmpty())
        if (themes.isNotEmpty()) {
            model.themeLiveData.postValue(themes)
        } else {
            model.setLoading(false)
        }
    }

    override fun onFailure(code: String?, message: String?) {
        model.setLoading(false)
    }
}
