package app.data.repository

import com.galraro.data.authentication.model.AuthenticationToken
import com.galraro.data.user.model.Login
import i.a.b.b.x

interface AuthRepository {
    fun loginWithPassword(user: String, password: String, type: String): x<AuthenticationToken>
    fun refreshToken(authenticationToken: AuthenticationToken): x<AuthenticationToken>
    /**
     * save defaults to false; the result pairs the token with a Boolean status.
     */
    fun getTokenWithStatus(key: String, save: Boolean = false): x<Pair<AuthenticationToken, Boolean>>
    fun clearSession()
    /**
     * save defaults to false and channel to null.
     */
    fun getTokenByMsisdn(msisdn: String, profileId: String, save: Boolean = false, channel: String? = null): x<AuthenticationToken>
    /**
     * Nullable, so there may be no stored token.
     */
    fun getToken(): AuthenticationToken?
    fun loginWithSocial(platform: String, token: String, email: String, id: String): x<AuthenticationToken>
    fun clearToken()
    fun getTokenByLogins(msisdn: String, pin: String, oldLogins: List<Login>): x<AuthenticationToken>
}
