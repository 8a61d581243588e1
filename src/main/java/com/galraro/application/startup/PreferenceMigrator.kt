/*
 * Copies legacy values from older encrypted preference files into the files the app now reads.
 * migrate runs two steps: a device id that is not a UUID is copied into user preferences as the
 * msisdn, and the mobile-data streaming flag is moved from stream preferences to settings
 * preferences.
 */
package com.galraro.application.startup

import android.content.Context
import secureprefs.SecurePreferencesFactory
import java.util.UUID

class PreferenceMigrator(private val context: Context) {

    fun migrate() {
        migrateUniqueId()
        migrateStreamSettings()
    }

    private fun migrateUniqueId() {
        val securePreferences = SecurePreferencesFactory(context).create(NAME_DEVICE_PREFERENCES)
        val currentPreferences = SecurePreferencesFactory(context).create(NAME_USER_PREFERENCES)
        val currentId = securePreferences.getString(KEY_UNIQUE_ID)
        if (currentId != null) {
            try {
                // Used only as a check: a parseable UUID leaves everything unchanged, anything
                // else is treated as an msisdn and copied, while the original key stays.
                UUID.fromString(currentId)
            } catch (e: IllegalArgumentException) {
                currentPreferences.putString(KEY_MSISDN, currentId)
            }
        }
    }

    private fun migrateStreamSettings() {
        val securePreferences = SecurePreferencesFactory(context).create(NAME_STREAM_PREFERENCES)
        val currentPreferences = SecurePreferencesFactory(context).create(NAME_SETTINGS_PREFERENCES)
        if (!securePreferences.containsKey(KEY_MOBILE_DATA_STREAMING)) return
        // Only a case-insensitive "true" yields true, so "TRUE" is written as "true" and "yes" as
        // "false".
        val value = securePreferences.getString(KEY_MOBILE_DATA_STREAMING)?.toBoolean() ?: false
        currentPreferences.putString(KEY_MOBILE_DATA_STREAMING, value.toString())
        // Remove the old key
        securePreferences.remove(KEY_MOBILE_DATA_STREAMING)
    }

    private companion object {
        const val NAME_DEVICE_PREFERENCES = "_device"
        const val NAME_USER_PREFERENCES = "_user_preferences"
        const val NAME_STREAM_PREFERENCES = "_stream_preferences"
        const val NAME_SETTINGS_PREFERENCES = "_settings_preferences"
        const val KEY_UNIQUE_ID = "unique_id"
        const val KEY_MSISDN = "msisdn"
        const val KEY_MOBILE_DATA_STREAMING = "allow_mobile_data_streaming"
    }
}
