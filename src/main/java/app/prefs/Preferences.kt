/*
 * Typed reads and writes over one private SharedPreferences file. Each write opens its own editor
 * and calls apply(), which updates memory at once and saves to disk in the background.
 */
package app.prefs

import android.content.Context
import android.content.SharedPreferences
import com.android.vpn.base.VpnApp

/**
 * Base of the app's key/value stores: one SharedPreferences file per [name].
 */
open class Preferences(name: String) {

    /**
     * Stores built with the same name share one file, since the system hands back the same
     * SharedPreferences object for that name.
     */
    @JvmField
    val preferences: SharedPreferences = VpnApp.appContext.getSharedPreferences(name, Context.MODE_PRIVATE)

    fun getString(key: String, defValue: String? = null): String? = preferences.getString(key, defValue)

    fun getLong(key: String, defValue: Long): Long = preferences.getLong(key, defValue)

    /**
     * Reading a key that was stored under another type, such as a String, throws
     * ClassCastException instead of returning defValue.
     */
    fun getInt(key: String, defValue: Int): Int = preferences.getInt(key, defValue)

    fun getBoolean(key: String, defValue: Boolean): Boolean = preferences.getBoolean(key, defValue)

    fun getFloat(key: String, defValue: Float): Float = preferences.getFloat(key, defValue)

    fun putString(key: String, value: String?) {
        preferences.edit().putString(key, value).apply()
    }

    fun putLong(key: String, value: Long) {
        preferences.edit().putLong(key, value).apply()
    }

    fun putInt(key: String, value: Int) {
        preferences.edit().putInt(key, value).apply()
    }

    fun putBoolean(key: String, value: Boolean) {
        preferences.edit().putBoolean(key, value).apply()
    }

    fun putFloat(key: String, value: Float) {
        preferences.edit().putFloat(key, value).apply()
    }

    /** Stores [value] under its own type (a Long stays a long); null removes the key. */
    fun put(key: String, value: Any?) {
        // Order matters: null removes the key, and any other type, such as a Double 1.5, is stored
        // as the string "1.5".
        when (value) {
            null -> preferences.edit().remove(key).apply()
            is Long -> putLong(key, value)
            is Int -> putInt(key, value)
            is Boolean -> putBoolean(key, value)
            is Float -> putFloat(key, value)
            else -> putString(key, value.toString())
        }
    }
}
