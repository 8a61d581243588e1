/*
 * Copies one user's profile, logins, devices and access token from a legacy SQLite file into
 * secure preference stores, then deletes that file. The user row is read first, and its logins and
 * devices are attached to it. The device unique id is taken from the device login and written to
 * the device store along with a password from default shared preferences. The user is then written
 * as JSON, and the token store is written only if a token row exists. Any failure is logged, and
 * the file is deleted whether or not migration succeeded.
 */
package com.galraro.application.startup

import android.content.Context
import android.content.res.Resources
import android.database.sqlite.SQLiteDatabase
import androidx.preference.PreferenceManager
import com.galraro.common.Logger
import com.galraro.common.util.CursorUtils
import com.galraro.data.authentication.model.AuthenticationToken
import com.galraro.data.user.model.AssociatedDevice
import com.galraro.data.user.model.Login
import com.galraro.data.user.model.User
import com.galraro.data.user.model.UserAccountType
import secureprefs.SecurePreferencesFactory

/**
 * Moves the user, login, device and token data of the legacy database into secure preferences,
 * then deletes the legacy database file.
 */
class LegacyDatabaseMigrator(private val context: Context) {

    /**
     * Does nothing when the legacy file is absent, so once the file is deleted later calls return
     * at once.
     */
    fun migrate() {
        val databasePath = context.getDatabasePath("nadakita.db")
        if (databasePath.exists()) {
            try {
                // Flag 0 opens the file read-write; `use` closes the database before the finally
                // block deletes the file.
                SQLiteDatabase.openDatabase(databasePath.path, null, 0).use { database -> with(database) {
                    // Only the first row is read and any others are ignored; an empty table throws
                    // before any store is written.
                    val user = rawQuery("SELECT * FROM USER_PROFILE_MODEL", null).use {
                        if (it.moveToFirst()) {
                            // Fields the legacy table lacks are filled with empty lists, false,
                            // null or the fixed "low" value.
                            User(
                                CursorUtils.getInt(it, "USER_ID"),
                                CursorUtils.getString(it, "DISPLAY_NAME"),
                                CursorUtils.getString(it, "FIRST_NAME"),
                                CursorUtils.getString(it, "LAST_NAME"),
                                CursorUtils.getString(it, "PRIMARY_EMAIL"),
                                CursorUtils.getBoolean(it, "IS_PRIMARY_EMAIL_VALIDATED"),
                                CursorUtils.getString(it, "IMAGE"),
                                CursorUtils.getString(it, "BACKGROUND_IMAGE"),
                                listOf(),
                                listOf(),
                                CursorUtils.getBoolean(it, "IS_PUBLIC"),
                                CursorUtils.getBoolean(it, "OPTED_IN"),
                                listOf(),
                                false,
                                CursorUtils.getString(it, "LANGUAGE"),
                                listOf(),
                                listOf(),
                                CursorUtils.getInt(it, "BIRTH_YEAR"),
                                CursorUtils.getString(it, "GENDER"),
                                listOf(),
                                null,
                                "low",
                                listOf(),
                                null,
                                false,
                                null,
                                CursorUtils.getBoolean(it, "IS_FACEBOOK_USER"),
                                CursorUtils.getBoolean(it, "IS_TWITTER_USER")
                            )
                        } else {
                            throw Resources.NotFoundException("User not found")
                        }
                    }

                    // Every login row is collected; an empty table throws here, which skips all
                    // writes but still deletes the file.
                    user.logins = rawQuery("SELECT * FROM LOGIN", null).use {
                        if (it.moveToFirst()) {
                            ArrayList<Login>().apply {
                                do {
                                    add(
                                        Login(
                                            CursorUtils.getString(it, "TYPE")!!,
                                            CursorUtils.getString(it, "VALUE")!!
                                        )
                                    )
                                } while (it.moveToNext())
                            }
                        } else {
                            throw Resources.NotFoundException("No login found")
                        }
                    }

                    // The device's unique id is the part of the device login value before the first '-'
                    val deviceUniqueId = user.logins.firstOrNull { it.type == UserAccountType.DEVICE.type }?.value?.let {
                        // For a device login value "abc-123" this yields "abc"; a value without
                        // '-' makes indexOf return -1 and substring throw, aborting migration;
                        // with no device login the id stays null.
                        it.substring(0, it.indexOf("-"))
                    }

                    // Like logins, each row is collected and an empty table aborts the migration.
                    user.devices = rawQuery("SELECT * FROM DEVICE", null).use {
                        if (it.moveToFirst()) {
                            ArrayList<AssociatedDevice>().apply {
                                do {
                                    add(
                                        AssociatedDevice(
                                            CursorUtils.getInt(it, "DEVICE_ID"),
                                            CursorUtils.getString(it, "UNIQUE_ID")!!,
                                            CursorUtils.getString(it, "DISPLAY_NAME")!!,
                                            CursorUtils.getString(it, "LAST_SEEN")!!
                                        )
                                    )
                                } while (it.moveToNext())
                            }
                        } else {
                            throw Resources.NotFoundException("No device found")
                        }
                    }

                    // May be null if the preference was never set; it is stored as the device
                    // token as is.
                    val password = PreferenceManager.getDefaultSharedPreferences(context)
                        .getString("PREFERENCE_DEVICE_PWD", null)
                    // These stores are written before the token query, so a failure reading
                    // ACCESS_TOKEN_MODEL leaves the device and user data in place.
                    SecurePreferencesFactory(context).create("_device").apply {
                        putString("unique_id", deviceUniqueId)
                        putString("token", password)
                    }

                    SecurePreferencesFactory(context).create("_user_preferences").apply {
                        // Serialized after logins and devices are assigned, so the JSON includes
                        // both lists.
                        putString("current_user", gson.toJson(user))
                    }

                    // Unlike the other tables, a missing token row is not an error and simply
                    // yields null.
                    val accessToken = rawQuery("SELECT * FROM ACCESS_TOKEN_MODEL", null).use {
                        if (it.moveToFirst()) {
                            AuthenticationToken(
                                CursorUtils.getString(it, "REFRESH_TOKEN")!!,
                                CursorUtils.getLong(it, "EXPIRES_IN"),
                                CursorUtils.getString(it, "ACCESS_TOKEN")
                            )
                        } else {
                            // A null here skips the token store write below.
                            null
                        }
                    }

                    accessToken?.let { token ->
                        SecurePreferencesFactory(context).create("_authentication_token").apply {
                            // The token store carries the same device unique id written to the
                            // device store.
                            putString("authentication_token", gson.toJson(token))
                            putString("unique_id", deviceUniqueId)
                        }
                    }
                } }
            } catch (exception: Exception) {
                // The error is only logged, so the caller sees a normal return whether or not
                // migration finished.
                Logger.logError(exception)
            } finally {
                // Runs on success and failure alike, so a failed migration is not retried from the
                // legacy file.
                databasePath.delete()
            }
        }
    }
}
