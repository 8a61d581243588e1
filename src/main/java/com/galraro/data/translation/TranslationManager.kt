/*
 * Serves the translation list from an in-memory copy read from preferences at construction, and
 * fetches it from the services API when there is no copy or the stored timestamp is a day old. A
 * successful fetch replaces the in-memory list and writes the new timestamp and the list's JSON
 * under the keys that TranslationLookup reads.
 */
package com.galraro.data.translation

import android.content.Context

import com.google.gson.Gson
import com.galraro.data.translation.model.Translation

import secureprefs.SecurePreferencesFactory

import app.data.repository.TranslationRepository

import io.reactivex.rxjava3.core.Single

import retrofit2.Retrofit
import retrofit2.http.GET
import retrofit2.http.Query

class TranslationManager(context: Context, servicesRetrofit: Retrofit) : TranslationRepository {
    private val preferences = SecurePreferencesFactory(context).create("_translation_preferences")
    private var translations: List<Translation>?
    private val servicesApi = servicesRetrofit.create(TranslationsServicesApi::class.java)

    init {
        val translationsJson = preferences.getString("translations")
        translations = if (translationsJson != null) {
            try {
                Gson().fromJson<List<Translation>>(translationsJson, TranslationListTypeToken().type)
            } catch (e: Exception) {
                // Removes corrupt stored JSON and leaves translations null, so the first
                // getTranslations call fetches.
                preferences.remove("translations")
                null
            }
        } else {
            null
        }
    }

    override fun getTranslations(category: String, language: String?): Single<List<Translation>> {
        val translationsLastUpdatedJson = preferences.getString("translations_last_updated")
        // A missing timestamp becomes 0 below, which makes the elapsed time huge and skips the
        // cache.
        val translationsLastUpdated: Long? = if (translationsLastUpdatedJson != null)
            translationsLastUpdatedJson.toLong() else null
        // Cached translations are served for one day before they are fetched again
        if (System.currentTimeMillis() - (translationsLastUpdated ?: 0L) < 86400000) {
            // The local copy lets the nullable property be smart-cast. With no cached list, for
            // example after a parse failure, a fetch happens even within the day. Stored at
            // 1,000,000 and now 50,000,000: elapsed 49,000,000 < 86,400,000, so the cached list is
            // returned.
            val translations = translations
            if (translations != null) return Single.just(translations)
        }
        // Results are cached only on success, and errors reach the subscriber unchanged.
        return servicesApi.translations("app", null).doOnSuccess {
            translations = it
            with(preferences) {
                // The timestamp is stored as a decimal string to match the toLong parse above.
                store("translations_last_updated", System.currentTimeMillis().toString())
                val translationsJson = Gson().toJson(translations)
                if (translationsJson == null) {
                    store("translations", null)
                } else {
                    store("translations", translationsJson)
                }
            }
        }
    }

    /**
     * Retrofit interface whose base URL comes from the servicesRetrofit passed in.
     */
    private interface TranslationsServicesApi {
        @GET("application/translations")
        fun translations(
            @Query("category") category: String,
            @Query("language") language: String?
        ): Single<List<Translation>>
    }
}
