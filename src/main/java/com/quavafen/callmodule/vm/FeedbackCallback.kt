package com.quavafen.callmodule.vm

import com.obraren.tool.network.response.IResponse

/**
 * Answer of a feedback submission; it is sent without a reply to the user.
 */
class FeedbackCallback : IResponse<Any> {

    override fun onSuccess(data: Any?) {
    }

    override fun onFailure(code: String?, message: String?) {
    }
}
