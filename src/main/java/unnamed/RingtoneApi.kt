/*
 * Builds requests through AdUtils against full URLs from UrlBuilder and delivers the outcome to an
 * IResponse. Category requests and the raw list request pass success and failure through Forward
 * unchanged. requestThemeList instead decrypts the list response with EncodeUtils, URL-decodes it
 * as UTF-8 and parses it with fastjson into a ThemeList before calling back. Both list variants
 * share listRequest, so they always send the same parameters.
 */
package unnamed

import com.alibaba.fastjson.JSON
import com.obraren.tool.network.UrlBuilder
import com.obraren.tool.network.response.IResponse
import com.quavafen.callmodule.data.model.ThemeList
import com.xm.ark.encode.EncodeUtils
import java.net.URLDecoder

/**
 * Server requests of the ringtone pages: the categories and the ringtones of a category.
 */
object RingtoneApi {

    private const val LIST_PATH = "tool-activity-service/api/lazyWallPaper/new/list"

    /** Passes a response on unchanged. */
    private class Forward(private val callback: IResponse<in Any>) : IResponse<Any> {
        override fun onSuccess(data: Any?) = callback.onSuccess(data)

        override fun onFailure(code: String?, message: String?) = callback.onFailure(code, message)
    }

    /** The categories of app [appId]; the response is their JSON array. */
    @JvmStatic
    fun getRingtoneCategory(appId: Int, callback: IResponse<in Any>) {
        // The category path comes from CategoryPaths, and appId is the only parameter sent.
        AdUtils.createRequest(
            UrlBuilder.getFullUrl(CategoryPaths.autoCategoryPath()),
            mapOf("appId" to appId)
        ).execute(Forward(callback))
    }

    /**
     * Sends the same request as getRingtoneCategory under another name.
     */
    @JvmStatic
    fun requestCategoryList(appId: Int, callback: IResponse<in Any>) = getRingtoneCategory(appId, callback)

    private fun listRequest(
        categoryId: Int,
        isFirst: Boolean,
        pageIndex: Int,
        types: Int,
        pageSize: Int,
        teamIndex: Int
    ) = AdUtils.createRequest(
        UrlBuilder.getFullUrl(LIST_PATH),
        mapOf(
            "categoryDataItemId" to categoryId,
            "isFirst" to isFirst,
            "pageIndex" to pageIndex,
            "types" to types,
            "pageSize" to pageSize,
            "teamIndex" to teamIndex
        )
    )

    /** One page of ringtones; the response is the encrypted page as the server sends it. */
    @JvmStatic
    fun getRingtoneList(
        categoryId: Int,
        isFirst: Boolean,
        pageIndex: Int,
        types: Int,
        pageSize: Int,
        teamIndex: Int,
        callback: IResponse<in Any>
    ) {
        listRequest(categoryId, isFirst, pageIndex, types, pageSize, teamIndex).execute(Forward(callback))
    }

    /** One page of ringtones; the response is the decrypted [ThemeList]. */
    @JvmStatic
    fun requestThemeList(
        categoryId: Int,
        isFirst: Boolean,
        pageIndex: Int,
        types: Int,
        pageSize: Int,
        teamIndex: Int,
        callback: IResponse<in Any>
    ) {
        listRequest(categoryId, isFirst, pageIndex, types, pageSize, teamIndex).execute(object : IResponse<Any> {
            override fun onSuccess(data: Any?) {
                // A null response passes null to onSuccess instead of a list; decryption or
                // parsing errors are not caught here and propagate out of onSuccess.
                val list = data?.let {
                    val json = URLDecoder.decode(EncodeUtils.decryptByPublic(it.toString()), Charsets.UTF_8.name())
                    JSON.parseObject(json, ThemeList::class.java)
                }
                callback.onSuccess(list)
            }

            // Failures skip decoding and reach the caller as they came.
            override fun onFailure(code: String?, message: String?) = callback.onFailure(code, message)
        })
    }
}
