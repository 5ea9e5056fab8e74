/*
 * Every getter goes through read, which takes the value from a snapshot of the whole preference
 * map and falls back to the default when the key is absent or holds another type. Setters use
 * apply, so a value is visible at once and written to disk in the background. Parcelables are
 * stored as Base64 text of their parcel bytes and rebuilt by get.
 */
package com.obraren.tool.utils

import android.content.Context
import android.content.SharedPreferences
import android.os.Parcel
import android.os.Parcelable
import android.util.Base64
import com.blankj.utilcode.util.Utils

/**
 * The app's flags and counters, kept in SharedPreferences.
 */
object FeatureFlags {

    private const val PREFS_NAME = "feature_flags"

    /**
     * Fetched on each use; the platform keeps one instance per file name.
     */
    private val prefs: SharedPreferences
        get() = Utils.getApp().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)

    // Keys that decode alike share one slot: a slot holding a value of another type reads as the default.
    private inline fun <reified T> read(key: String, defaultValue: T): T = prefs.all[key] as? T ?: defaultValue

    @JvmStatic
    fun getBoolean(key: String, defaultValue: Boolean): Boolean = read(key, defaultValue)

    @JvmStatic
    fun putBoolean(key: String, value: Boolean) {
        prefs.edit().putBoolean(key, value).apply()
    }

    @JvmStatic
    fun setFlag(key: String, value: Boolean) = putBoolean(key, value)

    @JvmStatic
    fun getInt(key: String, defaultValue: Int): Int = read(key, defaultValue)

    /**
     * Stores the value; null removes the key.
     */
    @JvmStatic
    fun putInt(key: String, value: Int?) {
        if (value == null) {
            prefs.edit().remove(key).apply()
        } else {
            prefs.edit().putInt(key, value).apply()
        }
    }

    /**
     * Example: for a key written by putInt, getInt returns that value, but getLong gives the
     * default, since an Integer is not a Long.
     */
    @JvmStatic
    fun getLong(key: String, defaultValue: Long): Long = read(key, defaultValue)

    @JvmStatic
    fun putLong(key: String, value: Long) {
        prefs.edit().putLong(key, value).apply()
    }

    /**
     * Stores a Parcelable as its parcel bytes (Base64).
     */
    @JvmStatic
    fun put(key: String, value: Parcelable) {
        val parcel = Parcel.obtain()
        try {
            // writeParcelable records the class name ahead of the contents, and get needs it to
            // find the creator.
            parcel.writeParcelable(value, 0)
            val bytes = parcel.marshall()
            prefs.edit().putString(key, Base64.encodeToString(bytes, Base64.NO_WRAP)).apply()
        } finally {
            parcel.recycle()
        }
    }

    /**
     * Reads a Parcelable stored by [put]; null when absent or of another class.
     */
    @JvmStatic
    fun <T : Parcelable> get(key: String, clazz: Class<T>): T? {
        val encoded = read<String?>(key, null) ?: return null
        val bytes = Base64.decode(encoded, Base64.NO_WRAP)
        val parcel = Parcel.obtain()
        try {
            parcel.unmarshall(bytes, 0, bytes.size)
            // unmarshall leaves the read position at the end, so it is moved back to 0 before
            // reading.
            parcel.setDataPosition(0)
            // The class's loader is used to look up the stored class.
            val value: Parcelable? = parcel.readParcelable(clazz.classLoader)
            return if (clazz.isInstance(value)) clazz.cast(value) else null
        } finally {
            parcel.recycle()
        }
    }
}
