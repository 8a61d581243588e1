/*
 * Adds a ContentLanguage header, built from the stored current user's language codes, to each
 * OkHttp request. The user is re-read from secure preferences and parsed with Gson on every call,
 * and any exception sends the request on unchanged.
 */
package com.galraro.data.api

import android.content.Context
import com.galraro.data.user.model.User
import okhttp3.Interceptor
import okhttp3.Response
import secureprefs.SecurePreferencesFactory

class ContentLanguageInterceptor(private val context: Context) : Interceptor {
    private val preferences =
        SecurePreferencesFactory(context).create("_user_preferences")

    override fun intercept(chain: Interceptor.Chain): Response {
        return try {
            val userJson = preferences.getString("current_user")
            val user: User? = if (userJson != null) preferences.gson.fromJson(userJson, User::class.java) else null

            // Codes "en" and "fr" join as "en, fr" and lose the space to give "en,fr"; when no
            // user is stored, this line throws.
            val contentLanguage = user!!.contentLanguages?.joinToString { it.code }
                ?.replace(" ", "")

            if (contentLanguage == null) {
                val newRequest = chain.request().newBuilder().build()
                chain.proceed(newRequest)
            } else {
                val newRequest = chain.request().newBuilder()
                    .header("ContentLanguage", contentLanguage)
                    .build()
                chain.proceed(newRequest)
            }
        } catch (e: Exception) {
            chain.proceed(chain.request())
        }
    }
}
