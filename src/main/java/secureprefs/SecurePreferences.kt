/*
 * Keeps string values in a private SharedPreferences file, storing each under a URL-encoded hash
 * of the caller's key and encrypting it with Conceal before Base64-encoding it. The hashed key is
 * also the Conceal entity. The typed get and put turn values into strings, so every read and write
 * goes through getString or putString. One editor is reused, and each change is committed at once.
 */
package secureprefs

import android.annotation.SuppressLint
import android.content.Context
import android.content.SharedPreferences
import android.util.Base64
import com.facebook.android.crypto.keychain.AndroidConceal
import com.facebook.android.crypto.keychain.SharedPrefsBackedKeyChain
import com.facebook.crypto.Crypto
import com.facebook.crypto.CryptoConfig
import com.facebook.crypto.Entity
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.galraro.common.HashUtil
import java.net.URLEncoder

class SecurePreferences constructor(context: Context, name: String) {
  companion object {
    // Preference keys are stored as URL-encoded hashes of the caller's keys
    fun hashKey(unhashed: String): String {
      return URLEncoder.encode(HashUtil.getHash(unhashed), "utf-8")
    }
  }

  /**
   * The 256-bit key chain and the crypto built from it serve every encrypt and decrypt call on
   * this instance.
   */
  private var keyChain: SharedPrefsBackedKeyChain = SharedPrefsBackedKeyChain(context, CryptoConfig.KEY_256)
  private var crypto: Crypto = AndroidConceal.get().createDefaultCrypto(keyChain)
  val gson: Gson = GsonBuilder()
      .setDateFormat("yyyy-MM-dd'T'HH:mm:ssZ")
      .create()
  private val prefs: SharedPreferences = context.getSharedPreferences(name, android.content.Context.MODE_PRIVATE)
  @SuppressLint("CommitPrefEdits")
  private val editor: SharedPreferences.Editor = prefs.edit()

  fun getString(key: String): String? {
    var result: String? = null
    val hashedKey = hashKey(key)
    // A missing entry returns null without decrypting; because the entity is the hashed key, a
    // value decrypts only under the key it was written with.
    prefs.getString(hashedKey, null)?.let {
      result = decrypt(hashedKey, it)
    }

    return result
  }

  fun putString(key: String, value: String?): SecurePreferences {
    val hashedKey = hashKey(key)
    // A null value stores null, which SharedPreferences treats as a removal, so containsKey then
    // returns false.
    editor.putString(hashedKey, if (value != null) encrypt(hashedKey, value) else null).commit()

    return this
  }

  fun store(key: String, value: String?): SecurePreferences = putString(key, value)

  /** Reads a stored string and converts it to the requested type; other types are parsed as JSON with gson. */
  inline fun <reified T : Any> get(key: String): T? {
    return when (T::class) {
      // The numeric parses throw NumberFormatException on stored text that does not parse; Boolean
      // reads any text other than true, ignoring case, as false.
      String::class -> getString(key) as T?
      Boolean::class -> getString(key)?.toBoolean() as T?
      Short::class -> getString(key)?.toShort() as T?
      Int::class -> getString(key)?.toInt() as T?
      Long::class -> getString(key)?.toLong() as T?
      Double::class -> getString(key)?.toDouble() as T?
      Float::class -> getString(key)?.toFloat() as T?
      else -> getString(key)?.let { gson.fromJson(it, T::class.java) }
    }
  }

  /** Stores a value: strings as they are, numbers and booleans in their string form, anything else as gson JSON; null clears it. */
  fun <T> put(key: String, value: T?): SecurePreferences {
    return when (value) {
      // Example: put("n", 5) stores "5", which get<Int>("n") reads back as 5.
      null -> putString(key, null)
      is String -> putString(key, value)
      is Boolean, is Number -> putString(key, value.toString())
      else -> putString(key, gson.toJson(value))
    }
  }

  fun containsKey(key: String): Boolean {
    return prefs.contains(hashKey(key))
  }

  fun remove(key: String): SecurePreferences {
    editor.remove(hashKey(key)).commit()

    return this
  }

  private fun decrypt(key: String, value: String): String {
    // NO_WRAP matches encrypt, and both directions convert text with UTF-8.
    val cipherText = Base64.decode(value, Base64.NO_WRAP)
    val plaintext = crypto.decrypt(cipherText, Entity.create(key))
    return String(plaintext)
  }

  private fun encrypt(key: String, value: String): String {
    return Base64.encodeToString(crypto.encrypt(value.toByteArray(), Entity.create(key)), Base64.NO_WRAP)
  }
}
