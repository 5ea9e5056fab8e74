/*
 * Fetches guide configuration over the network and then starts the guide; ConfigCallback passes
 * any returned list to GuideManager, and both success and failure end in startGuide.
 */
package com.quavafen.callmodule.guide


import com.quavafen.callshow.StringDecoder
import com.obraren.tool.network.NetworkClient
import com.obraren.tool.network.response.IResponse

import kotlinx.coroutines.CoroutineScope

internal class ConfigRequest(private val guideManager: GuideManager) {

    operator fun CoroutineScope.invoke() {
        val builder = NetworkClient.newRequest(NetworkClient.getUrl(StringDecoder.decode("")))

        builder.execute(ConfigCallback(guideManager))

    }

    class ConfigCallback(private val guideManager: GuideManager) : IResponse<Any> {

        override fun onFailure(code: String?, msg: String?) {
            StringDecoder.decode("") + msg
            // Start the guide even when the config could not be loaded
            guideManager.startGuide()

        }

        override fun onSuccess(data: Any?) {
            // Data must be a List or null, or the cast throws; the list is set before startGuide
            // so the guide can use it.
            guideManager.setConfigList(data as List<*>?)
            guideManager.startGuide()


        }
    }
}
