package com.galraro.data.messaging

import android.content.Context
import app.data.repository.PreferenceRepository
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.functions.Function
import retrofit2.Retrofit
import retrofit2.http.PUT
import retrofit2.http.Query
import secureprefs.SecurePreferencesFactory

/**
 * Keeps the messaging token and sends it until one send succeeds.
 */
class MessagingTokenManager(context: Context, retrofit: Retrofit) : PreferenceRepository {
    private val api: MessagingApi = retrofit.create(MessagingApi::class.java)
    private val preferences = SecurePreferencesFactory(context).create("_token_preferences")

    private var token = preferences.getString("token")

    /**
     * Only "true" (any case) means sent; missing or other text resends.
     */
    private var tokenSet = preferences.getString("token_set")?.toBoolean() ?: false

    override fun set(integer: Int?, token: String?): Single<Any> {

        // Save the new token if we are passed one.
        if (!token.isNullOrEmpty()) {
            preferences.putString("token", token)
            this.token = token
            preferences.putString("token_set", "false")
            tokenSet = false
        }

        // If we have a token that is not yet sent and a device id,
        // then try to send it to the server.
        return if (!tokenSet && this.token != null && integer != null) {
            api.setMessageToken(integer, this.token!!)
                .doOnSuccess {
                    // Update the preferences so we don't request it again.
                    preferences.putString("token_set", "true")
                    tokenSet = true
                }
                .map(TokenResponseMapper)
                .onErrorReturn {
                    preferences.putString("token_set", "false")
                    tokenSet = false
                    Any()
                }
        } else {
            // Nothing to send, or the token is already set in the messaging service.
            Single.just(Any())
        }
    }

    /**
     * Replaces the server's response with a plain value.
     */
    private object TokenResponseMapper: Function<Boolean, Any> {
        override fun apply(message: Boolean) = Any()
    }

    private interface MessagingApi {
        @PUT("users/setdevicemessagetoken")
        fun setMessageToken(@Query("deviceId") id: Int, @Query("token") token: String): Single<Boolean>
    }
}
