package app.data.repository

import com.galraro.data.authentication.model.AuthenticationToken
import com.galraro.data.tpauthentication.model.TPLoginType
import com.galraro.data.tpauthentication.model.request.TPUserDetails
import com.galraro.data.tpauthentication.model.response.EmailVerification
import com.galraro.data.user.model.Gender
import i.a.b.b.x

interface AuthService {

    /**
     * The login type is read and set directly, not wrapped in x.
     */
    fun getLoginType(): TPLoginType

    fun setLoginType(loginType: TPLoginType)

    /**
     * Google login also takes a name, which facebookLogin does not.
     */
    fun googleLogin(accessToken: String, email: String, name: String): x<AuthenticationToken>

    fun facebookLogin(accessToken: String, email: String): x<AuthenticationToken>

    /**
     * deviceId may be null.
     */
    fun tpLogin(username: String, password: String, deviceId: Int?): x<AuthenticationToken>

    /**
     * dateOfBirth is a plain String, so its type does not fix a format.
     */
    fun signup(username: String, password: String, firstName: String, lastName: String, email: String, gender: Gender, dateOfBirth: String): x<Any>

    fun checkEmailAvailability(email: String): x<EmailVerification>

    fun triggerPasswordReset(username: String): x<Any>

    fun resetPassword(token: String, password: String): x<Any>

    fun updateUser(username: String, password: String, firstName: String, lastName: String, email: String, gender: Gender, dateOfBirth: String): x<TPUserDetails>

}
