package app.data.repository

import com.galraro.data.authentication.model.AuthenticationToken
import com.galraro.data.user.model.Login
import io.reactivex.rxjava3.core.Single as x

interface AuthRepository {
    fun loginWithPassword(uniqueId: String, username: String, password: String): x<AuthenticationToken>
    fun refreshToken(authenticationToken: AuthenticationToken): x<AuthenticationToken>
    /**
     * force defaults to false; the result pairs the token with whether it was fetched anew.
     */
    fun getTokenWithStatus(key: String, force: Boolean = false): x<Pair<AuthenticationToken, Boolean>>
    fun clearSession()
    /**
     * save defaults to false and otp to null.
     */
    fun getTokenByMsisdn(uniqueId: String, msisdn: String, save: Boolean = false, otp: String? = null): x<AuthenticationToken>
    /**
     * Nullable, so there may be no stored token.
     */
    fun getToken(): AuthenticationToken?
    fun loginWithSocial(uniqueId: String, platform: String, token: String, secret: String): x<AuthenticationToken>
    fun clearToken()
    fun getTokenByLogins(uniqueId: String, token: String, logins: List<Login>): x<AuthenticationToken>
    fun saveToken(token: AuthenticationToken)

    // Names the callers use for the members above.
    fun socialLogin(uniqueId: String, platform: String, token: String, secret: String) = loginWithSocial(uniqueId, platform, token, secret)
    fun loginWithMsisdn(uniqueId: String, msisdn: String, save: Boolean = false, otp: String? = null) = getTokenByMsisdn(uniqueId, msisdn, save, otp)
    fun refreshToken(uniqueId: String, force: Boolean) = getTokenWithStatus(uniqueId, force).map { it.first }
    fun getAuthenticationToken() = getToken()
}
