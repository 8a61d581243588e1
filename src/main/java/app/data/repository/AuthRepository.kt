package app.data.repository

import com.galraro.data.authentication.model.AuthenticationToken
import com.galraro.data.user.model.Login
import io.reactivex.rxjava3.core.Single

interface AuthRepository {
    fun loginWithPassword(uniqueId: String, username: String, password: String): Single<AuthenticationToken>
    fun refreshToken(authenticationToken: AuthenticationToken): Single<AuthenticationToken>
    /**
     * force defaults to false; the result pairs the token with whether it was fetched anew.
     */
    fun getTokenWithStatus(key: String, force: Boolean = false): Single<Pair<AuthenticationToken, Boolean>>
    fun clearSession()
    /**
     * save defaults to false and otp to null.
     */
    fun getTokenByMsisdn(uniqueId: String, msisdn: String, save: Boolean = false, otp: String? = null): Single<AuthenticationToken>
    /**
     * Nullable, so there may be no stored token.
     */
    fun getToken(): AuthenticationToken?
    fun loginWithSocial(uniqueId: String, platform: String, token: String, secret: String): Single<AuthenticationToken>
    fun clearToken()
    fun getTokenByLogins(uniqueId: String, token: String, logins: List<Login>): Single<AuthenticationToken>
    fun saveToken(token: AuthenticationToken)

    // Names the callers use for the members above.
    fun refreshToken(uniqueId: String, force: Boolean) = getTokenWithStatus(uniqueId, force).map { it.first }
}
