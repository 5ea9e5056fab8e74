/*
 * Resumes a waiting coroutine from the category request callback, passing the raw data through or
 * raising an IllegalArgumentException.
 */
package com.quavafen.callmodule.repository

import com.obraren.tool.network.response.IResponse
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException

class RealCategoryCallback(private val continuation: Continuation<Any?>) : IResponse<Any> {
    override fun onSuccess(data: Any?) {
        continuation.resume(data)
    }

    /**
     * A null showMessage gives an exception with a null message, and the code is not kept.
     */
    override fun onFailure(code: String?, showMessage: String?) {
        continuation.resumeWithException(IllegalArgumentException(showMessage))
    }
}
