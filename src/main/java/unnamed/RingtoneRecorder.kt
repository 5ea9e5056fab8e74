/*
 * Saves the source video URL under one fixed PreferenceStore key, replacing the previous one, and
 * logs it.
 */
package unnamed

/**
 * Remembers which theme video the current ringtone was made from.
 */
object RingtoneRecorder {

    private const val KEY_RINGTONE_SOURCE = "ringtone_source_video"

    @JvmStatic
    fun record(videoUrl: String?) {
        PreferenceStore.putString(KEY_RINGTONE_SOURCE, videoUrl)
        DebugLog.write("ringtone set", videoUrl)
    }
}
