/*
 * execute takes a Request's method and a copy of its params on the caller's thread. A pooled
 * worker then sends it with HttpURLConnection and reads the whole body. A non-2xx status or an
 * exception goes to fail, and any other response goes to handleBody, which unwraps the envelope.
 * succeed and fail deliver through one main-looper Handler.
 */
package com.obraren.tool.network

import android.os.Handler
import android.os.Looper
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.obraren.tool.network.request.GetRequest
import com.obraren.tool.network.request.ParamsRequest
import com.obraren.tool.network.request.Request
import com.obraren.tool.network.request.RequestBuilder
import com.obraren.tool.network.response.IResponse
import com.obraren.tool.utils.AppInfo
import java.io.InputStream
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLEncoder
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

/**
 * The app's HTTP client. Requests run off the main thread; callbacks come on the main thread.
 *
 * A JSON object body with a `data` field is an envelope `{"code": 0, "msg": "…", "data": …}`:
 * code 0 (or none) hands `data` to onSuccess, any other code goes to onFailure(code, msg).
 * Any other body is handed to onSuccess as parsed JSON, or as text when it is not JSON.
 */
object NetworkClient {

    private const val TIMEOUT_MILLIS = 15_000

    /**
     * A cached pool reuses idle threads and starts new ones as needed; its threads are daemons and
     * never hold the JVM open.
     */
    private val executor: ExecutorService = Executors.newCachedThreadPool { runnable ->
        Thread(runnable, "network-client").apply { isDaemon = true }
    }

    private val mainHandler = Handler(Looper.getMainLooper())

    /**
     * The base URL of the given server address, ending in '/'.
     */
    @JvmStatic
    fun getBaseUrl(server: String): String = if (server.endsWith("/")) server else "$server/"

    /**
     * A full URL: a path is put after the configured server's base URL.
     */
    @JvmStatic
    fun buildUrl(path: String): String {
        if (path.startsWith("http://") || path.startsWith("https://")) return path
        return getBaseUrl(AppInfo.serverEnvironment()) + path.removePrefix("/")
    }

    @JvmStatic
    fun getUrl(path: String): String = buildUrl(path)

    @JvmStatic
    fun newRequest(url: String): ParamsRequest = ParamsRequest(url)

    @JvmStatic
    fun post(url: String): ParamsRequest = ParamsRequest(url)

    @JvmStatic
    fun get(url: String): GetRequest = GetRequest(url)

    @JvmStatic
    fun requestBuilder(url: String): RequestBuilder = RequestBuilder(url)

    internal fun <T> execute(request: Request, callback: IResponse<T>) {
        val method = request.method
        // Copied now, so params added to the request after execute do not change what is sent.
        val params = LinkedHashMap(request.params)
        executor.execute {
            try {
                val (status, body) = send(request.url, method, params)
                // For a non-2xx status, onFailure gets the status as text, such as "404", with the
                // response body as the message.
                if (status !in 200..299) {
                    fail(callback, status.toString(), body)
                } else {
                    handleBody(body, callback)
                }
            } catch (e: Exception) {
                // Connection errors, timeouts and exceptions thrown in handleBody all end here, as
                // code "-1" with the exception message.
                fail(callback, "-1", e.message)
            }
        }
    }

    private fun send(url: String, method: String, params: Map<String, Any?>): Pair<Int, String> {
        val target = if (method == "GET" && params.isNotEmpty()) {
            val query = params.filterValues { it != null }.entries.joinToString("&") { (key, value) ->
                URLEncoder.encode(key, "UTF-8") + "=" + URLEncoder.encode(value.toString(), "UTF-8")
            }
            if (url.contains('?')) "$url&$query" else "$url?$query"
        } else {
            url
        }
        val connection = URL(target).openConnection() as HttpURLConnection
        try {
            connection.requestMethod = method
            connection.connectTimeout = TIMEOUT_MILLIS
            connection.readTimeout = TIMEOUT_MILLIS
            // Only POST writes a body, the params as a JSON object; a method other than GET or
            // POST does not send the params at all.
            if (method == "POST") {
                connection.doOutput = true
                connection.setRequestProperty("Content-Type", "application/json; charset=utf-8")
                connection.outputStream.use { it.write(JSON.toJSONString(params).toByteArray(Charsets.UTF_8)) }
            }
            val status = connection.responseCode
            // Error responses are read from errorStream, which may be null; in that case the body
            // is empty.
            val stream: InputStream? = if (status in 200..299) connection.inputStream else connection.errorStream
            val body = stream?.use { it.readBytes().toString(Charsets.UTF_8) } ?: ""
            return status to body
        } finally {
            connection.disconnect()
        }
    }

    private fun <T> handleBody(body: String, callback: IResponse<T>) {
        val parsed: Any? = try {
            // Text that fastjson cannot parse is passed on as the raw string.
            JSON.parse(body)
        } catch (e: Exception) {
            body
        }
        // Examples: {"code":0,"data":[1]} gives onSuccess with the array;
        // {"code":5,"msg":"m","data":null} gives onFailure("5","m"); {"list":[]} has no data key
        // and goes to onSuccess whole.
        if (parsed is JSONObject && parsed.containsKey("data")) {
            val code = parsed.getString("code")
            if (code == null || code == "0") {
                succeed(callback, parsed["data"])
            } else {
                fail(callback, code, parsed.getString("msg"))
            }
        } else {
            succeed(callback, parsed)
        }
    }

    private fun <T> succeed(callback: IResponse<T>, data: Any?) {
        // The cast is unchecked under erasure, so a wrong T fails only where the callback uses the
        // value.
        @Suppress("UNCHECKED_CAST")
        mainHandler.post { callback.onSuccess(data as T?) }
    }

    private fun <T> fail(callback: IResponse<T>, code: String?, message: String?) {
        mainHandler.post { callback.onFailure(code, message) }
    }
}
