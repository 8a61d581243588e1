/*
 * Gson type token carrying the generic List<Translation> type, which TranslationLookup passes to
 * fromJson.
 */
package com.galraro.data.translation

import com.google.gson.reflect.TypeToken
import com.galraro.data.translation.model.Translation

class LocalisedTranslationListTypeToken internal constructor() : TypeToken<List<Translation>>()
