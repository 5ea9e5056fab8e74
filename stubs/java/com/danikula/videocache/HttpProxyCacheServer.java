// Stand-in for danikula AndroidVideoCache's caching proxy (not served). It runs no local proxy: a video
// whose cache file is complete is played from that file, any other from its original URL. Cache files
// are named by the MD5 of the URL inside the cache folder; a file still being written ends in ".download".
package com.danikula.videocache;

import android.content.Context;

import java.io.File;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class HttpProxyCacheServer {

    private final File cacheRoot;

    private HttpProxyCacheServer(File cacheRoot) {
        this.cacheRoot = cacheRoot;
    }

    /** The cached file's path when the whole video is cached, else the URL itself. */
    public String getProxyUrl(String url) {
        File cacheFile = getCacheFile(url);
        // Returns a bare path where the library returns a file URI for a cached video, and the
        // original URL where the library returns its local proxy's address.
        return cacheFile.exists() ? cacheFile.getAbsolutePath() : url;
    }

    /** Where the complete video of this URL is kept. */
    public File getCacheFile(String url) {
        return new File(cacheRoot, fileName(url));
    }

    /** Where the video of this URL is kept while it is being downloaded. */
    public File getTempCacheFile(String url) {
        return new File(cacheRoot, fileName(url) + ".download");
    }

    public HttpProxyCacheServerClients getClients(String url) throws ProxyCacheException {
        return new HttpProxyCacheServerClients(url);
    }

    private static String fileName(String url) {
        String extension = "";
        int dot = url.lastIndexOf('.');
        int slash = url.lastIndexOf('/');
        if (dot > slash && url.length() - dot <= 5) {
            extension = url.substring(dot);
        }
        return md5(url) + extension;
    }

    private static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, digest));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    public static final class Builder {

        private File cacheRoot;
        // kept from the app's settings; the stand-in does not trim the folder
        private int maxCacheFilesCount;
        private long maxCacheSize;

        public Builder(Context context) {
            cacheRoot = new File(context.getCacheDir(), "video-cache");
        }

        public Builder cacheDirectory(File file) {
            cacheRoot = file;
            return this;
        }

        public Builder maxCacheFilesCount(int count) {
            maxCacheFilesCount = count;
            return this;
        }

        public Builder maxCacheSize(long maxSize) {
            maxCacheSize = maxSize;
            return this;
        }

        public HttpProxyCacheServer build() {
            cacheRoot.mkdirs();
            return new HttpProxyCacheServer(cacheRoot);
        }
    }
}
