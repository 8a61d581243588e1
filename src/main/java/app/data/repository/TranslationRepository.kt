package app.data.repository

import com.galraro.data.translation.model.Translation
import io.reactivex.rxjava3.core.Single

/**
 * Fetches the translations of one type; version may be null.
 */
interface TranslationRepository {
    fun getTranslations(type: String, version: String?): Single<List<Translation>>
}
