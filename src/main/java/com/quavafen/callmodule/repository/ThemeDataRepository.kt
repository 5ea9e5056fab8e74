/*
 * Loads category lists and theme pages by turning callback-based requests into suspend calls
 * through suspendCoroutine and one callback class per request. The category methods send a single
 * id parameter, parse the reply as a JSON array of CategoryBean, and return an empty list on any
 * exception. The theme methods build parameters from the request object, decrypt the reply with a
 * public key, URL-decode it, and parse it into a ThemeList, letting failures propagate.
 */
package com.quavafen.callmodule.repository

import com.alibaba.fastjson.JSON
import com.quavafen.callmodule.data.model.ThemeList
import com.quavafen.callmodule.ringtone.bean.CategoryBean
import com.quavafen.callshow.StringDecoder
import com.xm.ark.encode.EncodeUtils
import com.obraren.tool.network.UrlBuilder
import java.net.URLDecoder
import kotlin.coroutines.suspendCoroutine
import unnamed.AdPolicy
import unnamed.AdUtils
import unnamed.CategoryPaths

class ThemeDataRepository {

    suspend fun autoChangeUrlToRequestCategory(autoAppId: Int): List<CategoryBean> {
        val params = mapOf(StringDecoder.decode("") to autoAppId)
        return try {
            AdUtils.createRequest(UrlBuilder.getFullUrl(CategoryPaths.autoCategoryPath()), params).let { request ->
                suspendCoroutine {
                    request.execute(AutoCategoryCallback(it))
                }
            }.let {
                // The callback payload is untyped, so it is turned into a string before fastjson
                // parses it into CategoryBean items.
                JSON.parseArray(it.toString(), CategoryBean::class.java)
            }
        } catch (e: Exception) {
            // Request failures and parse errors both end here, so an empty result cannot be told
            // apart from a failed call.
            mutableListOf()
        }
    }

    /**
     * Works like autoChangeUrlToRequestCategory, but its path comes from StringDecoder rather than
     * CategoryPaths.
     */
    suspend fun requestRealPageCategory(realPageAppId: Int): List<CategoryBean> {
        val params = mapOf(StringDecoder.decode("") to realPageAppId)
        return try {
            AdUtils.createRequest(UrlBuilder.getFullUrl(StringDecoder.decode("")), params).let { request ->
                suspendCoroutine {
                    request.execute(RealCategoryCallback(it))
                }
            }.let {
                JSON.parseArray(it.toString(), CategoryBean::class.java)
            }
        } catch (e: Exception) {
            mutableListOf()
        }
    }

    /**
     * Unlike the category methods, this has no try/catch: failure callbacks, decryption errors and
     * parse errors all reach the caller.
     */
    suspend fun autoChangeUrlToRequestTheme(requestData: ThemeRequestData): ThemeList =
        AdUtils.toParamMap(requestData).let { params ->
            val url = when {
                // Either policy flag selects the paper endpoint, and only when both are off is the
                // list endpoint used.
                AdPolicy.isListApiEnabled() || AdPolicy.isPaperApiEnabled() -> "tool-activity-service/api/lazyWallPaper/new/paper"
                else -> "tool-activity-service/api/lazyWallPaper/new/list"
            }
            AdUtils.createRequest(UrlBuilder.getFullUrl(url), params)
        }.let { request ->
            suspendCoroutine {
                request.execute(AutoThemeCallback(it))
            }
        }.let { responseData ->
            val deData =
                EncodeUtils.decryptByPublic(responseData.toString())
            // The decrypted text is still URL-encoded, so it is decoded with the charset name that
            // StringDecoder supplies.
            val deDecodeData =
                URLDecoder.decode(deData, StringDecoder.decode(""))
            JSON.parseObject(
                deDecodeData,
                ThemeList::class.java
            )
        }

    /**
     * Uses the same decrypt, decode and parse steps as autoChangeUrlToRequestTheme, but with one
     * fixed path and no policy check.
     */
    suspend fun requestRealPageTheme(requestData: ThemeRequestData): ThemeList =
        AdUtils.toParamMap(requestData).let { params ->
            AdUtils.createRequest(UrlBuilder.getFullUrl(StringDecoder.decode("")), params)
        }.let { request ->
            suspendCoroutine {
                request.execute(RealThemeCallback(it))
            }
        }.let { responseData ->
            val deData =
                EncodeUtils.decryptByPublic(responseData.toString())
            val deDecodeData =
                URLDecoder.decode(deData, StringDecoder.decode(""))
            JSON.parseObject(
                deDecodeData,
                ThemeList::class.java
            )
        }

}
