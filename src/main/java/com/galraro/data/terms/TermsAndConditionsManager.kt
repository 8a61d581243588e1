/*
 * Fetches terms and conditions from a Retrofit API and caches the terms URL in secure preferences
 * under "tcs_url". loadTerms calls the network when the cache is empty or a refresh is forced, and
 * otherwise rebuilds a result from the cached URL.
 */
package com.galraro.data.terms

import android.content.Context
import app.data.repository.TermsRepository
import secureprefs.SecurePreferencesFactory
import com.galraro.data.terms.model.TermsAndConditions
import com.galraro.data.util.LocalisedString
import io.reactivex.rxjava3.core.Single
import retrofit2.Retrofit
import retrofit2.http.GET
import retrofit2.http.Path

class TermsAndConditionsManager(private val context: Context, retrofit: Retrofit) : TermsRepository {

    private val termsApi = retrofit.create(TermsAndConditionsApi::class.java)
    private val preferences = SecurePreferencesFactory(context).create("_tcs_preferences")

    override fun loadTerms(userId: Int, forceRefresh: Boolean): Single<TermsAndConditions> {
        // The terms URL is cached and served from preferences unless a refresh is forced
        return if (forceRefresh || !preferences.containsKey("tcs_url")) {
            // The URL is cached in doOnSuccess only after the request succeeds, so a failed call
            // leaves the existing cache unchanged.
            return termsApi.checkTerms(userId).doOnSuccess { preferences.putString("tcs_url", it.terms.value) }
        } else {
            // The cached result always uses true and the locale "en", whatever the server
            // originally returned.
            Single.just(TermsAndConditions(true, LocalisedString("en", preferences.getString("tcs_url"))))
        }
    }

    /**
     * The server's Boolean is passed straight through, with no caching.
     */
    override fun hasAcceptedTerms(userId: Int): Single<Boolean> =
        termsApi.acceptTerms(userId)

    private interface TermsAndConditionsApi {

        @GET("users/{id}/terms")
        fun checkTerms(@Path("id") userId: Int): Single<TermsAndConditions>

        @GET("users/{id}/acceptterms")
        fun acceptTerms(@Path("id") userId: Int): Single<Boolean>
    }
}
