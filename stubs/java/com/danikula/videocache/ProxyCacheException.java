// Stand-in for danikula AndroidVideoCache's error (not served).
package com.danikula.videocache;

public class ProxyCacheException extends Exception {

    public ProxyCacheException(String message, Throwable cause) {
        super(message, cause);
    }
}
