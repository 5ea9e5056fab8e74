/*
 * getFullUrl forwards to NetworkClient.buildUrl; absolute http or https URLs come back unchanged.
 */
package com.obraren.tool.network

object UrlBuilder {

    /**
     * A path put after the configured server's base URL.
     */
    @JvmStatic
    fun getFullUrl(path: String): String = NetworkClient.buildUrl(path)
}
