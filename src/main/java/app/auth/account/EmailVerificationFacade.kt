/*
 * Declares sending a verification email to an address and fetching the EmailVerification record
 * for an access token.
 */
package app.auth.account

import com.galraro.data.tpauthentication.model.response.EmailVerification
import io.reactivex.rxjava3.core.Single

interface EmailVerificationFacade {

    fun sendVerificationEmail(emailAddress: String): Single<Any>

    fun getEmailVerification(accessToken: String): Single<EmailVerification>

}
