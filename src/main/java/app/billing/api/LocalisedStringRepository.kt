/*
 * Supplies localised strings asynchronously and the current language code synchronously.
 */
package app.billing.api

import com.galraro.data.util.LocalisedString
import io.reactivex.rxjava3.core.Single

interface LocalisedStringRepository {

    fun fetchStrings(): Single<List<LocalisedString>>

    fun getLanguageCode(): String

}
