package com.quavafen.callmodule.data.model

/**
 * Base of the server's response bodies.
 */
open class ResponseData
