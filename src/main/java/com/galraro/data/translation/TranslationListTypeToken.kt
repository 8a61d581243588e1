/*
 * Gson type token for List<Translation>, used by TranslationManager to decode its stored
 * translations.
 */
package com.galraro.data.translation

import com.google.gson.reflect.TypeToken
import com.galraro.data.translation.model.Translation

class TranslationListTypeToken internal constructor() : TypeToken<List<Translation>>()
