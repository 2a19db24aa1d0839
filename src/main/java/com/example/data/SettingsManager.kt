/*
 * Keeps a theme mode, a password check string and a password hint in a private SharedPreferences
 * file. Writes use apply(), so the file is saved in the background while later reads see the new
 * value at once.
 */
package com.example.data

import android.content.Context
import android.content.SharedPreferences

class SettingsManager(context: Context) {

    private val prefs: SharedPreferences = context.getSharedPreferences(
        "ghostosint_companion_settings",
        Context.MODE_PRIVATE
    )

    companion object {
        private const val KEY_PW_CHECK = "pw_check"
        private const val KEY_PW_HINT = "pw_hint"
        private const val KEY_THEME = "theme_mode"
    }

    var themeMode: Int
        get() = prefs.getInt(KEY_THEME, 0)
        set(value) = prefs.edit().putInt(KEY_THEME, value).apply()

    var passwordCheck: String?
        get() = prefs.getString(KEY_PW_CHECK, null)
        set(value) = prefs.edit().putString(KEY_PW_CHECK, value).apply()

    var passwordHint: String?
        get() = prefs.getString(KEY_PW_HINT, null)
        set(value) = prefs.edit().putString(KEY_PW_HINT, value).apply()

    fun isPasswordConfigured(): Boolean {
        // A stored empty string counts as not configured, just like a missing key.
        return !passwordCheck.isNullOrEmpty()
    }

    fun resetAllSettings() {
        // Removes every key in this file, including the password check, so isPasswordConfigured
        // returns false afterwards and themeMode reads back as 0.
        prefs.edit().clear().apply()
    }
}
