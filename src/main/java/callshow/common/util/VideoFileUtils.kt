/*
 * Turns a video file into the files needed for a ringtone and a theme. extractAudio first tries
 * muxAudio, which copies the encoded samples of the first audio track into a new MP4 container
 * without re-encoding. When that fails, it falls back to a plain byte copy of the video.
 * processVideo combines the audio step with a copy of the video to the theme path. Every step
 * reports failure as false instead of throwing, and prepareParent creates missing output
 * directories before any write.
 */
package callshow.common.util

import android.media.MediaCodec
import android.media.MediaExtractor
import android.media.MediaFormat
import android.media.MediaMuxer
import java.io.File
import java.io.IOException
import java.nio.ByteBuffer

/**
 * Ringtones and theme files made from videos.
 */
object VideoFileUtils {

    private const val BUFFER_SIZE = 1024 * 1024

    /**
     * Writes the sound of [videoPath] to [audioPath] (and a copy to [tempPath] unless it is
     * empty). The audio track is remuxed into an MP4 container; when it cannot be, the video
     * itself is copied (ringtone players play a video's sound).
     */
    @JvmStatic
    fun extractAudio(videoPath: String, audioPath: String, tempPath: String): Boolean {
        // The plain copy runs only when muxing returned false.
        val extracted = muxAudio(videoPath, audioPath) || copy(videoPath, audioPath)
        if (extracted && tempPath.isNotEmpty()) {
            // The result of the temp copy is not part of the return value.
            copy(audioPath, tempPath)
        }
        return extracted
    }

    /** Makes a local video a theme: its sound to [ringtonePath], the video itself to [themePath]. */
    @JvmStatic
    fun processVideo(videoPath: String, ringtonePath: String, themePath: String): Boolean {
        val audio = extractAudio(videoPath, ringtonePath, "")
        // The copy is skipped when source and target are the same path. Both steps always run, so
        // the video is still copied when the audio step failed.
        val video = videoPath == themePath || copy(videoPath, themePath)
        return audio && video
    }

    private fun muxAudio(videoPath: String, audioPath: String): Boolean {
        // Returning here, before the extractor exists, keeps a missing source out of the cleanup
        // below.
        if (!File(videoPath).isFile) return false
        val extractor = MediaExtractor()
        var muxer: MediaMuxer? = null
        var written = false
        try {
            extractor.setDataSource(videoPath)
            // Only the first track whose MIME type starts with "audio/" is used; a video without
            // one returns false through the finally block.
            val trackIndex = (0 until extractor.trackCount).firstOrNull {
                extractor.getTrackFormat(it).getString(MediaFormat.KEY_MIME)?.startsWith("audio/") == true
            } ?: return false
            extractor.selectTrack(trackIndex)
            prepareParent(audioPath)
            val output = MediaMuxer(audioPath, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4)
            // Kept in the outer variable so finally can release it even when a later step throws.
            muxer = output
            val outTrack = output.addTrack(extractor.getTrackFormat(trackIndex))
            output.start()
            val buffer = ByteBuffer.allocate(BUFFER_SIZE)
            val info = MediaCodec.BufferInfo()
            while (true) {
                val size = extractor.readSampleData(buffer, 0)
                // A negative size marks the end of the track.
                if (size < 0) break
                info.set(0, size, extractor.sampleTime, toCodecFlags(extractor.sampleFlags))
                output.writeSampleData(outTrack, buffer, info)
                // Set only after a sample was written, so a track with zero samples returns false.
                written = true
                extractor.advance()
            }
            output.stop()
            return written
        } catch (e: IOException) {
            return false
        } catch (e: IllegalStateException) {
            return false
        } catch (e: IllegalArgumentException) {
            return false
        } finally {
            extractor.release()
            try {
                muxer?.release()
            } catch (e: IllegalStateException) {
                // A muxer that failed before stop() cannot release cleanly; its file is dropped below.
            }
            // When nothing was written, the output path is deleted so the fallback copy gets a
            // clean target.
            if (!written) File(audioPath).delete()
        }
    }

    private fun toCodecFlags(sampleFlags: Int): Int {
        // Only the sync-sample bit is carried over, as the muxer's key-frame flag; every other
        // sample gets 0.
        return if (sampleFlags and MediaExtractor.SAMPLE_FLAG_SYNC != 0) MediaCodec.BUFFER_FLAG_KEY_FRAME else 0
    }

    private fun copy(from: String, to: String): Boolean {
        val source = File(from)
        if (!source.isFile) return false
        return try {
            prepareParent(to)
            // An existing target is replaced, and an IOException becomes false.
            source.copyTo(File(to), overwrite = true)
            true
        } catch (e: IOException) {
            false
        }
    }

    private fun prepareParent(path: String) {
        // The result of mkdirs is ignored, and a path with no parent directory creates nothing.
        File(path).parentFile?.mkdirs()
    }
}
