package app.data.repository

import com.galraro.data.translation.model.Translation
import i.a.b.b.x

interface TranslationRepository {
    /**
     * Needs both a type and a version string; neither has a default.
     */
    fun getTranslations(type: String, version: String): x<List<Translation>>
}
