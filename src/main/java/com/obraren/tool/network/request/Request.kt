/*
 * Subclasses choose only the method. Params collect here, and execute hands the request to
 * NetworkClient, which reads both at that moment.
 */
package com.obraren.tool.network.request

import com.obraren.tool.network.NetworkClient
import com.obraren.tool.network.response.IResponse

/**
 * A request to one URL with its parameters; [NetworkClient] sends it.
 */
abstract class Request(val url: String) {

    /**
     * Insertion-ordered, which sets the order of the GET query pairs.
     */
    val params: MutableMap<String, Any?> = LinkedHashMap()

    /**
     * The HTTP method: POST sends the params as a JSON body, GET as the query string.
     */
    abstract val method: String

    fun addParam(key: String, value: Any?): Request {
        // A repeated key replaces the value but keeps its first position.
        params[key] = value
        return this
    }

    fun putParameter(key: String, value: Any?): Request = addParam(key, value)

    fun <T> execute(callback: IResponse<T>) {
        NetworkClient.execute(this, callback)
    }
}
