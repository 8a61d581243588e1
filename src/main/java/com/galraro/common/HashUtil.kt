package com.galraro.common

import java.security.MessageDigest

/**
 * A SHA-256 digest of a text as lower-case hex, for stable keys and file names.
 */
object HashUtil {

    fun getHash(text: String): String =
            MessageDigest.getInstance("SHA-256").digest(text.toByteArray(Charsets.UTF_8)).joinToString("") { "%02x".format(it) }

    fun hash(text: String): String = getHash(text)
}
