/*
 * Downloads theme videos and images over HTTP into local files as cold flows, and takes themes off
 * the call show in the ObjectBox theme store. Both download methods share one path: download
 * records the collecting coroutine's Job in downRun so a page can cancel it. Then fetch either
 * reuses a non-empty file already at the path or streams the response into a temporary file and
 * renames it into place.
 */
package com.quavafen.callmodule.data.repository

import com.quavafen.callmodule.data.local.dao.ThemeDao
import com.quavafen.callmodule.data.model.ThemeData
import com.quavafen.callmodule.data.model.ThemeData_
import io.objectbox.query.QueryBuilder
import java.io.File
import java.net.HttpURLConnection
import java.net.URL
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.withContext

/**
 * Downloads theme media and clears set themes.
 */
class CallShowRepository {

    /** Downloads a theme video to [path]; emits the file, or null when it fails. */
    fun downThemeVideo(url: String, path: String): Flow<File?> = download(url, path)

    /** Downloads a theme image to [path]; emits the file, or null when it fails. */
    fun downThemeImage(url: String, path: String): Flow<File?> = download(url, path)

    /**
     * Takes [themeData] off the call show: its rows stop being a set theme; rows kept only for that are removed.
     */
    suspend fun removeSettingThemeData(themeData: ThemeData) {
        // Runs on the IO dispatcher because the box query and writes block. Only rows whose id
        // matches exactly and that are still a set theme are touched: a liked row is kept with its
        // theme flags and phone number cleared, and any other row is deleted.
        withContext(Dispatchers.IO) {
            val box = ThemeDao.getThemeDataBox()
            val rows = box.query()
                .equal(ThemeData_.id, themeData.id, QueryBuilder.StringOrder.CASE_SENSITIVE)
                .equal(ThemeData_.isTheme, true)
                .build()
                .find()
            for (row in rows) {
                if (row.isLike) {
                    row.isTheme = false
                    row.isCurrentTheme = false
                    row.phoneNumber = ""
                    box.put(row)
                } else {
                    box.remove(row)
                }
            }
        }
    }

    private fun download(url: String, path: String): Flow<File?> = flow {
        val job = currentCoroutineContext()[Job]
        // Each collection overwrites downRun; the check below clears it only if no newer download
        // has replaced it since, so an older download finishing never drops a newer job.
        downRun = job
        val file = withContext(Dispatchers.IO) { fetch(url, path) }
        if (downRun === job) {
            downRun = null
        }
        emit(file)
    }

    // A finished download is kept at [path]; the bytes go to a temporary file first.
    private suspend fun fetch(url: String, path: String): File? {
        if (url.isEmpty() || path.isEmpty()) {
            return null
        }
        val target = File(path)
        // A non-empty file at the path counts as already downloaded and is returned without any
        // network request.
        if (target.isFile && target.length() > 0) {
            return target
        }
        val temp = File("$path.tmp")
        var connection: HttpURLConnection? = null
        try {
            target.parentFile?.mkdirs()
            connection = URL(url).openConnection() as HttpURLConnection
            connection.connectTimeout = 15_000
            connection.readTimeout = 30_000
            connection.instanceFollowRedirects = true
            if (connection.responseCode != HttpURLConnection.HTTP_OK) {
                return null
            }
            connection.inputStream.use { input ->
                temp.outputStream().use { output ->
                    val buffer = ByteArray(8 * 1024)
                    while (true) {
                        // Checked once per 8 KiB chunk, so cancelling downRun stops the copy; the
                        // CancellationException is caught below, the partial temp file deleted and
                        // the exception rethrown.
                        currentCoroutineContext().ensureActive()
                        val read = input.read(buffer)
                        if (read < 0) break
                        output.write(buffer, 0, read)
                    }
                }
            }
            // Only a non-empty, successfully renamed file reaches the target, so a half-written
            // body never sits at the path that the early return trusts.
            if (temp.length() == 0L || !temp.renameTo(target)) {
                temp.delete()
                return null
            }
            return target
        } catch (e: Exception) {
            temp.delete()
            if (e is CancellationException) throw e
            e.printStackTrace()
            return null
        } finally {
            connection?.disconnect()
        }
    }

    companion object {
        /** The download running now; cancelled when the theme page goes away. */
        @JvmStatic
        var downRun: Job? = null
    }
}
