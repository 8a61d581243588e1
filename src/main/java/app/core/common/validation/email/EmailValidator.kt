package app.core.common.validation.email

/**
 * Checks the OTP provider the backend names for this app (groups/otpprovider: "Firebase", "Email"
 * or "None"). Only the Firebase provider signs in through FirebaseUI phone authentication; any other
 * value, and none, uses the app's own SMS code screens.
 */
object EmailValidator {
    fun isValid(otpProvider: String?): Boolean = otpProvider.isValid()
}

fun String?.isValid(): Boolean = this != null && equals("Firebase", ignoreCase = true)
