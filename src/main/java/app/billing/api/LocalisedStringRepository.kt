package app.billing.api

import com.galraro.data.util.LocalisedString
import io.reactivex.rxjava3.core.Single as x

interface LocalisedStringRepository {

    fun fetchStrings(): x<List<LocalisedString>>

    /**
     * This returns synchronously, unlike fetchStrings.
     */
    fun getLanguageCode(): String

}
