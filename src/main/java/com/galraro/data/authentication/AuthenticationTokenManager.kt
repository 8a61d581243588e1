/*
 * Gets OAuth tokens by posting form fields to the token endpoint, then decides where each token
 * lives: in the secure preferences, or only in memory as a session token. Every grant method
 * builds a field map and goes through requestToken, which adds the client id and turns the
 * relative lifetime into an absolute expiry. store then places the token and, when given one,
 * records the device's unique id. getToken prefers the in-memory token, so a session token hides
 * the persisted one until clearSession runs or a later store persists.
 */
package com.galraro.data.authentication

import android.content.Context
import app.data.repository.AuthRepository
import com.galraro.application.config.AppConfig
import com.galraro.data.authentication.model.AuthenticationToken
import com.galraro.data.authentication.model.response.AccessToken
import com.galraro.data.user.model.Login
import com.galraro.data.user.model.UserAccountType
import io.reactivex.rxjava3.core.Single
import retrofit2.Retrofit
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST
import secureprefs.SecurePreferencesFactory

/**
 * The access token that AuthTokenInterceptor sends: got from the backend's OAuth token endpoint
 * (password, refresh_token, msisdn and social grants) and kept in the "_authentication_token"
 * secure preferences together with the unique id of the device it was issued for. A token got
 * with save = false is held for this run only (the session) until clearSession.
 */
class AuthenticationTokenManager(
    private val context: Context,
    retrofit: Retrofit,
    private val config: AppConfig
) : AuthRepository {

    private val preferences = SecurePreferencesFactory(context).create(NAME_PREFERENCES)
    private val tokenApi = retrofit.create(TokenApi::class.java)

    /**
     * Volatile so a token that store sets on one Rx thread is seen by getToken on another; null
     * means the persisted token is used.
     */
    @Volatile
    private var sessionToken: AuthenticationToken? = null

    override fun getToken(): AuthenticationToken? = sessionToken ?: preferences.get<AuthenticationToken>(KEY_TOKEN)

    override fun saveToken(token: AuthenticationToken) {
        // Keeps the token's current kind: while a session token exists the new one replaces it in
        // memory only, otherwise it is persisted; the stored unique id is left unchanged.
        store(token, null, sessionToken == null)
    }

    /**
     * Deferred so the token and unique id are read at subscription time, not when the Single is
     * built.
     */
    override fun getTokenWithStatus(key: String, force: Boolean): Single<Pair<AuthenticationToken, Boolean>> = Single.defer {
        val token = getToken()
        val uniqueId = preferences.getString(KEY_UNIQUE_ID)
        when {
            // A stored unique id that differs from key fails; when no unique id was ever stored,
            // any key passes.
            token == null || (uniqueId != null && uniqueId != key) ->
                Single.error(IllegalStateException("No token for this device"))
            // Example: a token expiring 5 000 ms from now with force false comes back unchanged
            // paired with false; an expired token, or any token when force is true, is refreshed
            // and paired with true.
            !force && token.expiresAtMillis > System.currentTimeMillis() -> Single.just(Pair(token, false))
            else -> refreshToken(token).map { Pair(it, true) }
        }
    }

    /**
     * The refreshed token is placed by the same rule as saveToken.
     */
    override fun refreshToken(authenticationToken: AuthenticationToken): Single<AuthenticationToken> =
        requestToken(mapOf("grant_type" to "refresh_token", "refresh_token" to authenticationToken.refreshToken))
            .doOnSuccess { store(it, null, sessionToken == null) }

    override fun loginWithPassword(uniqueId: String, username: String, password: String): Single<AuthenticationToken> =
        requestToken(mapOf("grant_type" to "password", "username" to username, "password" to password, "unique_id" to uniqueId))
            .doOnSuccess { store(it, uniqueId, true) }

    /**
     * Logs in with the device's login (or else the MSISDN login) of the user and the device's
     * password.
     */
    override fun getTokenByLogins(uniqueId: String, token: String, logins: List<Login>): Single<AuthenticationToken> {
        // A device login wins over an MSISDN login; with neither, the Single fails without a
        // network call.
        val login = logins.firstOrNull { it.type == UserAccountType.DEVICE.type }
            ?: logins.firstOrNull { it.type == UserAccountType.MSISDN.type }
            ?: return Single.error(IllegalArgumentException("No device or msisdn login"))
        return loginWithPassword(uniqueId, login.value, token)
    }

    /**
     * The MSISDN is plain or as the header-enrichment URL gave it; otp is the code sent to it, if
     * any.
     */
    override fun getTokenByMsisdn(uniqueId: String, msisdn: String, save: Boolean, otp: String?): Single<AuthenticationToken> {
        // Mutable so that otp is added only when non-null; a null otp sends no otp field at all.
        val fields = mutableMapOf("grant_type" to "msisdn", "msisdn" to msisdn, "unique_id" to uniqueId)
        otp?.let { fields["otp"] = it }
        // With save false the token stays in memory only, but the unique id is still written to
        // the preferences.
        return requestToken(fields).doOnSuccess { store(it, uniqueId, save) }
    }

    override fun loginWithSocial(uniqueId: String, platform: String, token: String, secret: String): Single<AuthenticationToken> =
        requestToken(mapOf("grant_type" to "social", "platform" to platform, "token" to token, "secret" to secret, "unique_id" to uniqueId))
            .doOnSuccess { store(it, uniqueId, true) }

    /**
     * Drops only the in-memory token; the persisted token and unique id remain, so getToken falls
     * back to them.
     */
    override fun clearSession() {
        sessionToken = null
    }

    override fun clearToken() {
        sessionToken = null
        preferences.remove(KEY_TOKEN)
        preferences.remove(KEY_UNIQUE_ID)
    }

    /**
     * The map plus operator puts client_id last, so it overrides any client_id a caller passes; an
     * expires_in of 3600 gives now + 3 600 000 ms.
     */
    private fun requestToken(fields: Map<String, String>): Single<AuthenticationToken> =
        tokenApi.token(fields + ("client_id" to config.applicationId)).map { accessToken: AccessToken ->
            // expires_in is in seconds
            AuthenticationToken(accessToken.refreshToken, System.currentTimeMillis() + accessToken.expiresIn * 1000, accessToken.accessToken)
        }

    private fun store(token: AuthenticationToken, uniqueId: String?, persist: Boolean) {
        if (persist) {
            // Clearing the session token makes getToken read the token just stored rather than an
            // older session one.
            sessionToken = null
            preferences.put(KEY_TOKEN, token)
        } else {
            sessionToken = token
        }
        // Written whether or not the token itself is persisted.
        uniqueId?.let { preferences.putString(KEY_UNIQUE_ID, it) }
    }

    /**
     * The "token" path resolves against the base URL of the Retrofit passed in, sent as
     * form-encoded fields.
     */
    private interface TokenApi {
        @FormUrlEncoded
        @POST("token")
        fun token(@FieldMap fields: Map<String, String>): Single<AccessToken>
    }

    private companion object {
        const val NAME_PREFERENCES = "_authentication_token"
        const val KEY_TOKEN = "authentication_token"
        const val KEY_UNIQUE_ID = "unique_id"
    }
}
