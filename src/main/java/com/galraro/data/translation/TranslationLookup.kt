/*
 * Looks up a translation by key from the list that TranslationManager stores under "translations"
 * in the shared "_translation_preferences" store, decoding it into an in-memory map on first use.
 */
package com.galraro.data.translation

import android.content.Context

import com.google.gson.Gson
import com.galraro.common.util.valueForSystemLanguage
import com.galraro.data.translation.model.Translation
import com.galraro.data.util.LocalisedString

import secureprefs.SecurePreferencesFactory

import java.util.HashMap

class TranslationLookup(private val context: Context) {
    private val preferences = SecurePreferencesFactory(context).create("_translation_preferences")
    private val translationsByKey = HashMap<String, List<LocalisedString>>()

    fun translate(context: Context, key: String): String? {
        // Loads only while the map is empty, so a missing or empty stored list is re-read on every
        // call, and once the map is filled, later stored updates are not seen.
        if (translationsByKey.isEmpty()) {
            val translationsJson = preferences.getString("translations")
            if (translationsJson != null) {
                val translations: List<Translation>? = try {
                    Gson().fromJson<List<Translation>>(translationsJson, LocalisedTranslationListTypeToken().type)
                } catch (e: Exception) {
                    // Drops the unreadable JSON so later loads skip it; this call then returns
                    // null.
                    preferences.remove("translations")
                    null
                }
                translations?.forEach {
                    // If a key appears twice, its last values win.
                    translationsByKey[it.key] = it.values
                }
            }
        }
        return translationsByKey[key]?.valueForSystemLanguage(context)
    }
}
