package com.quavafen.callmodule.vm

import com.obraren.tool.network.response.IResponse

/**
 * Answer of a usage report; nothing comes back to act on.
 */
class ReportCallback : IResponse<Any> {

    override fun onSuccess(data: Any?) {
    }

    override fun onFailure(code: String?, message: String?) {
    }
}
