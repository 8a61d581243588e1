/*
 * Checks, under Robolectric, the store that SecurePreferencesFactory.create gives for the name
 * "_t34". Values put through one instance read back through a fresh factory and instance, and a
 * null put clears a value. The shared-preferences file the test opens for that name holds no key
 * name or value in plain text. The second test destroys the KEY_256 keys of a
 * SharedPrefsBackedKeyChain after a write and expects the value not to read back.
 */
package secureprefs

import android.content.Context
import com.facebook.android.crypto.keychain.SharedPrefsBackedKeyChain
import com.facebook.crypto.CryptoConfig
import com.galraro.data.authentication.model.AuthenticationToken
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class SecurePreferencesTest {

    private val app = RuntimeEnvironment.getApplication()

    @Test
    fun `values are read back by a new instance and the file holds neither key nor value in clear`() {
        val token = AuthenticationToken("refresh-1", 1234L, "access-1")
        SecurePreferencesFactory(app).create("_t34").put("authentication_token", token).put("msisdn", "+2250700000001").put("count", 3)

        val again = SecurePreferencesFactory(app).create("_t34")
        assertEquals(token, again.get<AuthenticationToken>("authentication_token"))
        assertEquals("+2250700000001", again.getString("msisdn"))
        assertEquals(3, again.get<Int>("count"))
        again.put<String>("msisdn", null)
        assertNull(SecurePreferencesFactory(app).create("_t34").getString("msisdn"))

        // The dump of every entry would contain any key name or value stored as plain text.
        val file = app.getSharedPreferences(app.packageName + "_t34", Context.MODE_PRIVATE).all.toString()
        listOf("authentication_token", "refresh-1", "access-1", "count").forEach { assertFalse(it, file.contains(it)) }
    }

    @Test
    fun `a stored value cannot be read once the key is gone`() {
        SecurePreferencesFactory(app).create("_t34").putString("unique_id", "device-1")
        SharedPrefsBackedKeyChain(app, CryptoConfig.KEY_256).destroyKeys()

        val read = runCatching { SecurePreferencesFactory(app).create("_t34").getString("unique_id") }
        // Passes when the read throws, gives null or gives any other string.
        assertNotEquals(Result.success("device-1"), read)
    }
}
