/*
 * Stops every request when a current user is stored and ads are reported disabled: it broadcasts a
 * loss-of-network intent, then throws. In every other case the request goes on unchanged.
 */
package com.galraro.data.api

import android.content.Context
import android.content.Intent
import app.data.repository.DeviceRepository
import secureprefs.SecurePreferencesFactory
import java.io.IOException
import okhttp3.Interceptor
import okhttp3.Response

class ConnectivityInterceptor(private val context: Context,
                              private val deviceRepository: DeviceRepository)
    : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {
        if (SecurePreferencesFactory(context).create("_user_preferences").containsKey("current_user")
                && !deviceRepository.isAdsEnabled()) {
            context.sendBroadcast(Intent("com.galraro.android.LOSS_OF_NETWORK"))
            // As an IOException subclass, this reaches callers as an ordinary call failure that
            // they can pick out by type.
            throw NoConnectivityException()
        }
        return chain.proceed(chain.request())
    }

    class NoConnectivityException : IOException() {
        override val message: String
            get() = "No network connected"
    }
}
