package com.galraro.common.util

import android.content.Context
import com.galraro.data.util.LocalisedString
import java.text.Collator
import java.util.Locale

/**
 * Given a tag representing a language, get the localised string or sensible fallback
 *
 * For example, if the passed [language] is "es", this will examine [this] for the most reasonable
 * option depending on the available languages, ranging from ideal to least ideal:
 * 1. A value with tag that starts with the passed tag (i.e. "es-CO", "es-ES")
 * 2. A value with a tag that exactly matches the first part of the passed string "en" for "en_AU"
 * 3. A value with tag 'en' or 'en-*'
 * 4. The first provided non-empty value
 */
fun List<LocalisedString>.localisedStringForLanguage(language: String): LocalisedString? {

    // An empty list, or one whose values are all null or empty, yields null; every stage below
    // skips entries without a value.
    if (isEmpty()) return null

    // Only the stored tags are lowercased, so the passed language must already be lowercase to
    // match.
    val defaultLocale = Locale.getDefault()

    // first see if there is an exact match or a match up to the next dash - i.e. 'en' => 'en-AU'
    firstOrNull { it.language.toLowerCase(defaultLocale).startsWith(language) && !it.value.isNullOrEmpty() }
            ?.let { return it }

    // if not, and there is an underscore, use the first part of the string before the underscore
    // i.e. 'en_AU', check just for 'en'
    language.split("_")
            .let { localeParts ->
                if (localeParts.size > 1) {
                    // Exact match on the part before the underscore, e.g. "en_au" gives "en".
                    // Stage one cannot match "en-AU" from "en_au" because the separators differ.
                    firstOrNull { it.language.toLowerCase(defaultLocale) == localeParts.first() && !it.value.isNullOrEmpty() }?.let { return it }
                }
            }

    // fallback to English if none of above exist
    firstOrNull { it.language.toLowerCase(defaultLocale).startsWith("en") && !it.value.isNullOrEmpty() }
            ?.let { return it }

    // finally, use the first non-empty string provided
    return firstOrNull { !it.value.isNullOrEmpty() }

}

/**
 * Attempts to find a matching localised string value based on any matching system Locale or similar language allowing
 * for differences in country codes.
 *
 * See [localisedStringForLanguage]
 */
fun List<LocalisedString>.localisedStringForSystemLanguage(context: Context): LocalisedString? {
    if (isEmpty()) return null
    // Locale.toString uses an underscore, e.g. "en_AU", lowercased here to "en_au", which is why
    // the underscore stage exists.
    val primaryLocale = context.getPrimaryLocale().toString().toLowerCase(Locale.getDefault())
    return localisedStringForLanguage(primaryLocale)
}

/**
 * Gets the string value of the first [LocalisedString] which matches the system preferred language
 */
fun List<LocalisedString>.valueForSystemLanguage(context: Context): String? {
    return localisedStringForSystemLanguage(context)?.value
}

/**
 * Gets the string value of the [LocalisedString] which best matches the passed [language]
 */
fun List<LocalisedString>.localisedString(context: Context): String? = valueForSystemLanguage(context)

@JvmName("valueForSystemLanguageOf")
fun valueForSystemLanguage(values: List<LocalisedString>, context: Context): String? = values.valueForSystemLanguage(context)

fun List<LocalisedString>.valueForLanguage(language: String): String? {
    return localisedStringForLanguage(language)?.value
}

/**
 * Sort this [Iterable] of [T] by the value selected from [selector] using the language from [context]
 */
fun <T, R : Comparable<R>> Iterable<T>.sortedByLocale(context: Context, selector: (T) -> R): List<T> {
    // The collator orders by the primary locale's rules rather than by raw character codes.
    val comparator = Collator.getInstance(context.getPrimaryLocale())
    return sortedWith(Comparator { o1, o2 -> comparator.compare(selector(o1), selector(o2)) })
}
