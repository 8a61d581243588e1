package com.galraro.common

import com.galraro.application.config.AppConfig
import com.galraro.application.config.OrientationResolver
import java.util.regex.Pattern

/**
 * Checks e-mail addresses and new passwords before they are sent to the backend.
 */
object EmailValidator {
    private val EMAIL_ADDRESS: Pattern = Pattern.compile(
        "[a-zA-Z0-9+._%\\-]{1,256}@[a-zA-Z0-9][a-zA-Z0-9\\-]{0,64}(\\.[a-zA-Z0-9][a-zA-Z0-9\\-]{0,25})+"
    )

    fun isValid(email: String): Boolean = EMAIL_ADDRESS.matcher(email.trim()).matches()

    /**
     * A password must have at least the region's minimum length.
     */
    fun isValidPassword(password: String, config: AppConfig): Boolean =
        password.length >= OrientationResolver.getPasswordMinLength(config)
}

fun isEmailValid(email: String): Boolean = EmailValidator.isValid(email)
