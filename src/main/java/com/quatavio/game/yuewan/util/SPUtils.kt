/*
 * Wraps the app's default SharedPreferences, fetched through MoWanApp.instance on each call, so
 * that instance must exist before any use. Writes use apply(), which saves to disk asynchronously
 * but updates the in-memory values at once, so a read right after a write sees the new value.
 */
package com.quatavio.game.yuewan.util

import android.preference.PreferenceManager
import com.quatavio.game.yuewan.MoWanApp

object SPUtils {
    fun putValue(key: String, value: Int) {
        PreferenceManager.getDefaultSharedPreferences(MoWanApp.instance).edit().putInt(key, value).apply()
    }

    fun getInt(key: String): Int {
        // An absent key returns 0, the same as a stored 0; use containsKey to tell them apart.
        return PreferenceManager.getDefaultSharedPreferences(MoWanApp.instance).getInt(key, 0)
    }

    fun putValue(key: String, value: Boolean) {
        PreferenceManager.getDefaultSharedPreferences(MoWanApp.instance).edit().putBoolean(key, value).apply()
    }

    fun getBoolean(key: String, defValue: Boolean = false): Boolean {
        return PreferenceManager.getDefaultSharedPreferences(MoWanApp.instance).getBoolean(key, defValue)
    }

    fun putValue(key: String, value: String) {
        PreferenceManager.getDefaultSharedPreferences(MoWanApp.instance).edit().putString(key, value).apply()
    }

    fun getString(key: String): String {
        // Reading a key stored under another type throws ClassCastException, as with the other
        // getters.
        return PreferenceManager.getDefaultSharedPreferences(MoWanApp.instance).getString(key, "")
    }

    fun removeKey(key: String) {
        PreferenceManager.getDefaultSharedPreferences(MoWanApp.instance).edit().remove(key).apply()
    }

    fun containsKey(key: String): Boolean {
        return PreferenceManager.getDefaultSharedPreferences(MoWanApp.instance).contains(key)
    }
}
