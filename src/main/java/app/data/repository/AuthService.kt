package app.data.repository

import com.galraro.data.authentication.model.AuthenticationToken
import com.galraro.data.tpauthentication.model.TPLoginType
import com.galraro.data.tpauthentication.model.request.TPUserDetails
import com.galraro.data.tpauthentication.model.response.EmailVerification
import com.galraro.data.user.model.Gender
import io.reactivex.rxjava3.core.Single

interface AuthService {

    /**
     * The login type is read and set directly, not wrapped in a Single.
     */
    fun getLoginType(): TPLoginType

    fun setLoginType(loginType: TPLoginType)

    /**
     * The credentials login also takes a password, which loginWithFacebook does not.
     */
    fun loginWithCredentials(uniqueId: String, username: String, password: String): Single<AuthenticationToken>

    fun loginWithFacebook(uniqueId: String, token: String): Single<AuthenticationToken>

    /**
     * pin may be null.
     */
    fun loginWithMsisdn(uniqueId: String, msisdn: String, pin: Int?): Single<AuthenticationToken>

    /**
     * age is a plain String, so its type does not fix a format.
     */
    fun register(email: String, password: String, country: String, firstName: String, lastName: String, gender: Gender, age: String): Single<Any>

    fun checkEmailAvailability(email: String): Single<EmailVerification>

    fun verifyEmail(email: String): Single<Any>

    fun resetPassword(token: String, password: String): Single<Any>

    fun updateProfile(email: String, password: String, currentPassword: String, firstName: String, lastName: String, gender: Gender, age: String): Single<TPUserDetails>
}
