/*
 * Implements password reset by sending each call to one of two backends. When the config's
 * useTpAuthentication() is true, the call goes to the AuthService; otherwise it goes to the
 * UserRepository. The flag is read again on every call, so a change applies from the next request
 * onward.
 */
package app.adapter

import app.auth.account.PasswordResetFacade
import app.data.repository.AuthService
import app.data.repository.UserRepository
import com.galraro.application.config.AppConfig
import io.reactivex.rxjava3.core.Single

class AuthenticationAdapter(
    private val tpAuthenticationRepository: AuthService,
    private val userRepository: UserRepository,
    private val config: AppConfig
) : PasswordResetFacade {

    override fun requestReset(email: String): Single<Any> =
        if (config.useTpAuthentication()) {
            tpAuthenticationRepository.verifyEmail(email)
        } else {
            userRepository.requestOtpByEmail(email)
        }


    override fun resetPassword(email: String, pin: String): Single<Any> =
        if (config.useTpAuthentication()) {
            tpAuthenticationRepository.resetPassword(email, pin)
        } else {
            userRepository.updateNames(email, pin)
        }
}
