/*
 * Checks whether an email address can be used and triggers verification: availability and
 * verification go through the auth service, while sending the one-time code goes through the user
 * repository.
 */
package app.adapter

import app.auth.account.EmailVerificationFacade
import app.data.repository.AuthService
import app.data.repository.UserRepository
import com.galraro.data.tpauthentication.model.response.EmailVerification
import io.reactivex.rxjava3.core.Single

class EmailAvailabilityChecker (
  private val tpAuthenticationRepository: AuthService,
  private val userRepository: UserRepository
) : EmailVerificationFacade {
  override fun sendVerificationEmail(email: String): Single<Any> {
    return userRepository.requestOtpByEmail(email)
  }

  override fun getEmailVerification(email: String): Single<EmailVerification> {
    return tpAuthenticationRepository.checkEmailAvailability(email)
      .flatMap { verification ->
        if (verification.isAvailable) {
          tpAuthenticationRepository.verifyEmail(email)
            .map { verification }
        } else {
          Single.just(verification)
        }
      }
  }
}
