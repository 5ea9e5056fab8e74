package com.quavafen.callmodule.vm

import com.obraren.tool.network.response.IResponse

/**
 * Answer of the remote data request; nothing on the page depends on it.
 */
class RemoteDataCallback : IResponse<Any> {

    override fun onSuccess(data: Any?) {
    }

    override fun onFailure(code: String?, message: String?) {
    }
}
