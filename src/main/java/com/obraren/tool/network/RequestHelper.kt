/*
 * Every function forwards to NetworkClient. newRequest gives a POST request, requestBuilder gives
 * one whose method follows its params, and both URL functions join a path to the server base.
 */
package com.obraren.tool.network

import com.obraren.tool.network.request.ParamsRequest
import com.obraren.tool.network.request.RequestBuilder

/**
 * Other names of [NetworkClient]'s builders.
 */
object RequestHelper {

    @JvmStatic
    fun newRequest(url: String): ParamsRequest = NetworkClient.newRequest(url)

    @JvmStatic
    fun requestBuilder(url: String): RequestBuilder = NetworkClient.requestBuilder(url)

    @JvmStatic
    fun buildUrl(path: String): String = NetworkClient.buildUrl(path)

    @JvmStatic
    fun getFullUrl(path: String): String = NetworkClient.buildUrl(path)
}
