package com.obraren.tool.network.response

/**
 * The result of a request, delivered on the main thread.
 */
interface IResponse<T> {

    /**
     * The response's `data`, as fastjson parsed it (JSONObject, JSONArray, String, number),
     * or the body text when it is not JSON.
     */
    fun onSuccess(data: T?)

    /**
     * [code] is the server's code, the HTTP status or "-1" for a connection error.
     */
    fun onFailure(code: String?, message: String?)
}
