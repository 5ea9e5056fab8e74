/*
 * A Request fixed to POST; with no params the body is an empty JSON object.
 */
package com.obraren.tool.network.request

/**
 * A POST request: its params go out as a JSON body.
 */
open class ParamsRequest(url: String) : Request(url) {

    override val method: String
        get() = "POST"
}
