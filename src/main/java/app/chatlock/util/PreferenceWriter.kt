/*
 * Writes one value to SharedPreferences, choosing the typed put call from the value's runtime type
 * and saving it asynchronously with apply(). PreferenceWriter.write only delegates to the
 * setPreference extension.
 */
package app.chatlock.util

import android.content.SharedPreferences

/**
 * The form the callers use: PreferenceWriter.write(prefs, key, value).
 */
object PreferenceWriter {
    fun write(prefs: SharedPreferences, pref: String?, value: Any?) = prefs.setPreference(pref, value)
}

fun SharedPreferences.setPreference(pref: String?, value: Any?) {
    // A null value matches String? first and goes through putString, while types such as Double
    // throw.
    when (value) {
        is String? -> edit().putString(pref, value).apply()
        is Int -> edit().putInt(pref, value).apply()
        is Boolean -> edit().putBoolean(pref, value).apply()
        is Float -> edit().putFloat(pref, value).apply()
        is Long -> edit().putLong(pref, value).apply()
        else -> throw UnsupportedOperationException("Not yet implemented")
    }
}
