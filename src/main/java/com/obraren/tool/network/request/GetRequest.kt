/*
 * A Request fixed to GET; RequestBuilder extends it and overrides the method.
 */
package com.obraren.tool.network.request

/**
 * A GET request: its params go out as the query string.
 */
open class GetRequest(url: String) : Request(url) {

    override val method: String
        get() = "GET"
}
