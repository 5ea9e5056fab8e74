/*
 * Stores the title in PreferenceStore under the given key.
 */
package unnamed

/**
 * Remembers the title of the theme whose sound is set as a ringtone, under a key.
 */
object RingtoneRecord {

    @JvmStatic
    fun save(key: String, title: String?) = PreferenceStore.putString(key, title)
}
