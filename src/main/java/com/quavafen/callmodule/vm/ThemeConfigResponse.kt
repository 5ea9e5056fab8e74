/*
 * Handles a successful response by reading two integers from its JSON body and storing them in
 * FeatureFlags; failures are ignored.
 */
package com.quavafen.callmodule.vm

import com.alibaba.fastjson.JSONObject
import com.quavafen.callshow.StringDecoder
import com.obraren.tool.network.response.IResponse
import com.obraren.tool.utils.FeatureFlags

class ThemeConfigResponse internal constructor() : IResponse<Any> {

    override fun onSuccess(t: Any?) {
        // A non-JSONObject result makes this cast throw; a null result leaves both settings null.
        val result = t as JSONObject?
        val firstSetting = result?.getInteger(StringDecoder.decode(""))
        val secondSetting = result?.getInteger(StringDecoder.decode(""))

        // 写入配置，结果为空时写入 null
        FeatureFlags.putInt(StringDecoder.decode(""), secondSetting)
        FeatureFlags.putInt(StringDecoder.decode(""), firstSetting)
    }

    override fun onFailure(code: String?, msg: String?) {

    }
}
