// Stand-in for danikula AndroidVideoCache's HTTP source (not served): the size of what a URL serves.
package com.danikula.videocache;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpUrlSource {

    private final String url;
    private long length = -1;

    public HttpUrlSource(String url) {
        this.url = url;
    }

    /** The content length the server declares (asked once, with a HEAD request); -1 when it declares none. */
    public synchronized long length() throws ProxyCacheException {
        if (length < 0) {
            HttpURLConnection connection = null;
            try {
                connection = (HttpURLConnection) new URL(url).openConnection();
                connection.setRequestMethod("HEAD");
                connection.setConnectTimeout(10_000);
                connection.setReadTimeout(10_000);
                length = connection.getContentLengthLong();
            } catch (IOException e) {
                throw new ProxyCacheException("Error fetching length of " + url, e);
            } finally {
                if (connection != null) {
                    connection.disconnect();
                }
            }
        }
        return length;
    }
}
