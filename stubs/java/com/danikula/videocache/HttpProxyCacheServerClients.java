// Stand-in for danikula AndroidVideoCache's per-URL client set (not served): opens the URL's source.
package com.danikula.videocache;

public class HttpProxyCacheServerClients {

    private final String url;

    HttpProxyCacheServerClients(String url) {
        this.url = url;
    }

    public HttpProxyCache newHttpProxyCache() throws ProxyCacheException {
        return new HttpProxyCache(new HttpUrlSource(url));
    }
}
