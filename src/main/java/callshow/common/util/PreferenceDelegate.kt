/*
 * A Kotlin property delegate that reads and writes one key of a preferences file shared by all
 * delegates, so each key must be unique across them. A read takes the value from the map of all
 * stored values and checks its type against the default's type. A write picks the typed putter
 * from the runtime type of the new value.
 */
package callshow.common.util

import android.content.Context
import android.content.SharedPreferences
import com.blankj.utilcode.util.Utils
import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

/**
 * A property stored in SharedPreferences under [key]; [default] is returned until it is set.
 * Supports Boolean, Int, Long, Float and String.
 */
class PreferenceDelegate<T>(private val key: String, private val default: T) : ReadWriteProperty<Any?, T> {

    private val prefs: SharedPreferences by lazy {
        Utils.getApp().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
    }

    // Keys that decode alike share one slot: a slot holding a value of another type reads as the default.
    @Suppress("UNCHECKED_CAST")
    override fun getValue(thisRef: Any?, property: KProperty<*>): T {
        val stored = prefs.all[key]
        // Example: with a default of 0L and an Int 5 stored under the key, the read gives 0L,
        // because Int::class differs from Long::class.
        return if (stored != null && default != null && stored::class == default!!::class) stored as T else default
    }

    override fun setValue(thisRef: Any?, property: KProperty<*>, value: T) {
        val editor = prefs.edit()
        // A null value, or any type other than the five listed, throws IllegalArgumentException.
        when (value) {
            is Boolean -> editor.putBoolean(key, value)
            is Int -> editor.putInt(key, value)
            is Long -> editor.putLong(key, value)
            is Float -> editor.putFloat(key, value)
            is String -> editor.putString(key, value)
            else -> throw IllegalArgumentException("Unsupported preference type: $key")
        }
        // apply writes in the background, but the in-memory map already holds the value, so the
        // next getValue sees it.
        editor.apply()
    }

    private companion object {
        const val PREFS_NAME = "common_preferences"
    }
}
