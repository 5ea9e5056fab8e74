// Stand-in for danikula AndroidVideoCache's cache of one URL (not served): only its source.
package com.danikula.videocache;

public class HttpProxyCache {

    /**
     * Public here; the library keeps its source private.
     */
    public final HttpUrlSource source;

    HttpProxyCache(HttpUrlSource source) {
        this.source = source;
    }
}
