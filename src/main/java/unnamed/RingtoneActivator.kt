package unnamed

/**
 * Ringtone record under another name; see [RingtoneRecorder.record].
 */
object RingtoneActivator {

    @JvmStatic
    fun activate(videoUrl: String?) = RingtoneRecorder.record(videoUrl)
}
