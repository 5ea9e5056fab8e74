/*
 * Reads and writes strings and booleans in one private SharedPreferences file, fetched from the
 * application context on each access. Writes use apply, so memory is updated at once and the file
 * is written in the background.
 */
package unnamed

import android.content.Context
import android.content.SharedPreferences
import com.blankj.utilcode.util.Utils

/**
 * Small key-value settings of the app, kept in one SharedPreferences file.
 */
object PreferenceStore {

    private const val FILE_NAME = "preference_store"

    private val preferences: SharedPreferences
        get() = Utils.getApp().getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE)

    @JvmStatic
    fun getString(key: String): String? = preferences.getString(key, null)

    @JvmStatic
    fun putString(key: String, value: String?) {
        // Putting a null string removes the key from SharedPreferences.
        preferences.edit().putString(key, value).apply()
    }

    internal fun getBoolean(key: String, defaultValue: Boolean): Boolean =
        preferences.getBoolean(key, defaultValue)

    internal fun putBoolean(key: String, value: Boolean) {
        preferences.edit().putBoolean(key, value).apply()
    }
}
