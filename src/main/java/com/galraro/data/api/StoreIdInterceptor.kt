/*
 * Sets the StoreId header from the app configuration on every OkHttp request, replacing any
 * StoreId header already present.
 */
package com.galraro.data.api

import com.galraro.application.config.AppConfig
import okhttp3.Interceptor
import okhttp3.Response

class StoreIdInterceptor(private val config: AppConfig) : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {
        val newRequest = chain.request().newBuilder()
            .header("StoreId", config.storeId)
            .build()
        return chain.proceed(newRequest)
    }
}
