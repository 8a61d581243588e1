package app.billing.api

import com.galraro.data.util.LocalisedString
import i.a.b.b.x

interface LocalisedStringRepository {

    fun fetchStrings(): x<List<LocalisedString>>

    /**
     * This returns synchronously, unlike fetchStrings.
     */
    fun getLanguageCode(): String

}
