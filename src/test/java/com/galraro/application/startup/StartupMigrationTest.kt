/*
 * Seeds the storage an older install left behind, runs the startup migrators and checks where each
 * value lands. The first test fills a legacy SQLite file with profile, login, device and token
 * tables, adds a device password to the default preferences, then reads the results back from
 * secure stores picked by suffix. The second puts a local mix and a stream history into the old
 * station and stream preferences, syncs them into the local data store and waits for the old keys
 * to be cleared.
 */
package com.galraro.application.startup

import android.database.sqlite.SQLiteDatabase
import androidx.preference.PreferenceManager
import com.galraro.application.TunedApplication
import com.galraro.data.authentication.model.AuthenticationToken
import com.galraro.data.realm.model.ProductType
import com.galraro.data.user.model.AssociatedDevice
import com.galraro.data.user.model.Login
import com.galraro.data.user.model.User
import io.deedo.deedomusic.TestGraph
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import secureprefs.SecurePreferencesFactory

/** What the app moves at start from an older install: the legacy database and the old preferences. */
@RunWith(RobolectricTestRunner::class)
class StartupMigrationTest {

    private val app = RuntimeEnvironment.getApplication() as TunedApplication
    /**
     * Opens a secure preference store by its suffix, used both to write old values and to read the
     * migrated ones.
     */
    private fun prefs(suffix: String) = SecurePreferencesFactory(app).create(suffix)

    @Test
    fun `the legacy database's user, device and token move into secure preferences`() {
        // The databases folder may not exist yet in a fresh test app, so it is created before the
        // file is opened.
        val file = app.getDatabasePath("nadakita.db").apply { parentFile!!.mkdirs() }
        SQLiteDatabase.openOrCreateDatabase(file, null).use { db ->
            db.execSQL("CREATE TABLE USER_PROFILE_MODEL (USER_ID INTEGER, DISPLAY_NAME TEXT, FIRST_NAME TEXT, LAST_NAME TEXT, PRIMARY_EMAIL TEXT, " +
                    "IS_PRIMARY_EMAIL_VALIDATED INTEGER, IMAGE TEXT, BACKGROUND_IMAGE TEXT, IS_PUBLIC INTEGER, OPTED_IN INTEGER, LANGUAGE TEXT, " +
                    "BIRTH_YEAR INTEGER, GENDER TEXT, IS_FACEBOOK_USER INTEGER, IS_TWITTER_USER INTEGER)")
            // The bound values fill the placeholders in order. The literals mark the email as
            // validated, the profile as not public, opted in (1), born 1990, and without social
            // logins.
            db.execSQL("INSERT INTO USER_PROFILE_MODEL VALUES (?, ?, ?, ?, ?, 1, NULL, NULL, 0, 1, ?, 1990, ?, 0, 0)",
                    arrayOf(77, "Demo", "De", "Mo", "demo@deedo.io", "fr", "Female"))
            db.execSQL("CREATE TABLE LOGIN (TYPE TEXT, VALUE TEXT)")
            // The two login rows are expected back in this same order in user.logins.
            db.execSQL("INSERT INTO LOGIN VALUES ('Username', 'demo@deedo.io'), ('Device', '2250700000001-7f3c')")
            db.execSQL("CREATE TABLE DEVICE (DEVICE_ID INTEGER, UNIQUE_ID TEXT, DISPLAY_NAME TEXT, LAST_SEEN TEXT)")
            db.execSQL("INSERT INTO DEVICE VALUES (9, '2250700000001', 'Phone', '2019-05-01T10:00:00Z')")
            db.execSQL("CREATE TABLE ACCESS_TOKEN_MODEL (REFRESH_TOKEN TEXT, EXPIRES_IN INTEGER, ACCESS_TOKEN TEXT)")
            db.execSQL("INSERT INTO ACCESS_TOKEN_MODEL VALUES ('refresh-1', 1234, 'access-1')")
        }
        // The device password lives in the default shared preferences, not the database, and ends
        // up under "token" in the device store.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("PREFERENCE_DEVICE_PWD", "device-pwd").commit()

        // In the order of TunedApplication.onCreate.
        LegacyDatabaseMigrator(app).migrate()
        PreferenceMigrator(app).migrate()

        // The legacy file is deleted once its rows have been moved.
        assertFalse(file.exists())
        val user = prefs("_user_preferences").get<User>("current_user")!!
        assertEquals(listOf(77, "demo@deedo.io", "fr", 1990, true), listOf(user.userId, user.primaryEmail, user.language, user.birthYear, user.optedIn))
        assertEquals(listOf(Login("Username", "demo@deedo.io"), Login("Device", "2250700000001-7f3c")), user.logins)
        assertEquals(listOf(AssociatedDevice(9, "2250700000001", "Phone", "2019-05-01T10:00:00Z")), user.devices)
        assertEquals("2250700000001", prefs("_device").getString("unique_id"))
        assertEquals("device-pwd", prefs("_device").getString("token"))
        // A unique id that is no UUID was the phone number.
        assertEquals("2250700000001", prefs("_user_preferences").getString("msisdn"))
        // EXPIRES_IN 1234 from the table comes back as the Long 1234L in the token.
        assertEquals(AuthenticationToken("refresh-1", 1234L, "access-1"), app.applicationComponent.getAuthRepository().getToken())
        assertEquals("2250700000001", prefs("_authentication_token").getString("unique_id"))
    }

    @Test
    fun `the old local mix and stream history move into the library store`() {
        val store = app.applicationComponent.getLocalDataStore()
        // Emptying the store first means the mix and history checked below can only come from the
        // sync.
        store.clearAll()
        // A JSON array of two tracks, 4001 and 4002, in the backend's field names with empty
        // artists and metadata.
        val json = listOf(4001, 4002).joinToString(",", "[", "]") {
            """{"TrackId":$it,"Name":"Track $it","Artists":[],"ReleaseArtists":[],"Sample":"","ReleaseName":"","Image":"","PluginMetadata":[]}"""
        }
        prefs("_station_preferences").putString("local_mix_tracks", json).putString("local_mix_last_synced", "1500")
        // The history holds its ids as strings, in the order 4002 then 4001. The final check
        // compares them as a set, so this order is not asserted.
        prefs("_stream_preferences").putString("stream_history", """["4002","4001"]""")

        PlaybackPreferenceSync(app, store).syncAll()
        // Both old keys being gone marks the end of the sync, so the checks below run only after
        // it.
        TestGraph.settleUntil { prefs("_station_preferences").getString("local_mix_tracks") == null && prefs("_stream_preferences").getString("stream_history") == null }

        // The last-synced key is removed as well. Its value 1500 is carried into the mix as
        // lastSyncDate.
        assertNull(prefs("_station_preferences").getString("local_mix_last_synced"))
        // The local mix is read back as a product with id -1 and the LOCAL_MIX type.
        val mix = store.getProduct(-1, ProductType.LOCAL_MIX.value).blockingGet()
        assertEquals(listOf(4001, 4002), mix.trackProductIds.toList())
        assertEquals(1500L, mix.lastSyncDate)
        // The names are sorted so the check does not depend on the order the store returns the
        // tracks in.
        assertEquals(listOf("Track 4001", "Track 4002"), store.getTracks(listOf(4001, 4002)).blockingGet().map { it.name }.sorted())
        assertEquals(setOf(4001, 4002), store.getTrackHistory().blockingGet().map { it.trackProductId }.toSet())
    }
}
