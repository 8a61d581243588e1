/*
 * Adds a Country header with the stored current user's country to each OkHttp request, reading and
 * Gson-parsing the user from secure preferences on every call. A missing user or country sends the
 * request without the header, and any exception while reading forwards the original request.
 */
package com.galraro.data.api

import android.content.Context
import com.galraro.data.user.model.User
import okhttp3.Interceptor
import okhttp3.Response
import secureprefs.SecurePreferencesFactory

class CountryInterceptor(private val context: Context) : Interceptor {

    private val preferences =
        SecurePreferencesFactory(context).create("_user_preferences")

    override fun intercept(chain: Interceptor.Chain): Response {
        return try {
            val userJson = preferences.getString("current_user")
            val user: User? = if (userJson != null) preferences.gson.fromJson(userJson, User::class.java) else null

            // This is null when no user JSON is stored or when the user has no country.
            val country = user?.country

            if (country == null) {
                val newRequest = chain.request().newBuilder().build()
                chain.proceed(newRequest)
            } else {
                val newRequest = chain.request().newBuilder()
                    .header("Country", country)
                    .build()
                chain.proceed(newRequest)
            }
        } catch (e: Exception) {
            chain.proceed(chain.request())
        }
    }
}
