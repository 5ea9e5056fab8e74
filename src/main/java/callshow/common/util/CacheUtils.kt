/*
 * Deletes the contents of the app's internal and external cache folders.
 */
package callshow.common.util

import android.content.Context
import java.io.File

/**
 * The app's cache directories.
 */
object CacheUtils {

    /** Deletes everything in the internal and external cache directories. */
    fun clear(context: Context) {
        clearDir(context.cacheDir)
        clearDir(context.externalCacheDir)
    }

    private fun clearDir(dir: File?) {
        // A null folder, such as an unavailable external cache, is skipped; the folders stay and
        // only what is inside them goes.
        dir?.listFiles()?.forEach { it.deleteRecursively() }
    }
}
