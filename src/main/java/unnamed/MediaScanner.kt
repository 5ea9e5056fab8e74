/*
 * Asks the platform media scanner to index one file, skips a null or empty path, and passes no
 * completion callback.
 */
package unnamed

import android.media.MediaScannerConnection
import com.blankj.utilcode.util.Utils

/**
 * Tells the media store about a file that was written.
 */
object MediaScanner {

    @JvmStatic
    fun scan(path: String?) {
        if (path.isNullOrEmpty()) return
        MediaScannerConnection.scanFile(Utils.getApp(), arrayOf(path), null, null)
    }
}
