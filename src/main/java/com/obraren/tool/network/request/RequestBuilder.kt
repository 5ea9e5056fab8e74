/*
 * The method is read when execute is called, so params added afterwards do not change it.
 */
package com.obraren.tool.network.request

/**
 * A request that is a GET until params are added, then a POST with a JSON body.
 */
class RequestBuilder(url: String) : GetRequest(url) {

    override val method: String
        get() = if (params.isEmpty()) "GET" else "POST"
}
