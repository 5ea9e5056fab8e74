/*
 * Readies a path for a fresh write by creating missing parent folders and deleting any file
 * already there.
 */
package unnamed

import java.io.File

object FilePathUtils {

    /** Makes sure the folder of [path] exists and no old file is left there. */
    @JvmStatic
    fun prepareFile(path: String): File {
        val file = File(path)
        file.parentFile?.mkdirs()
        if (file.exists()) {
            file.delete()
        }
        return file
    }
}
