/*
 * Realm-stored LocalisedString keyed by a hash of its language and value text, so identical pairs
 * share one primary key.
 */
package com.galraro.data.realm.model

import com.galraro.data.util.LocalisedString
import io.realm.RealmObject
import io.realm.annotations.PrimaryKey

open class roLocalisedString : RealmObject() {

    @PrimaryKey
    var hash = -1

    var language: String = ""

    var value: String? = null

    private fun getPrimaryHash(): Int {
        return "language=$language,value=$value".hashCode()
    }

    fun fromLocalisedString(localisedString: LocalisedString): roLocalisedString {
        language = localisedString.language
        value = localisedString.value
        hash = getPrimaryHash()

        return this
    }

    fun toLocalisedString(): LocalisedString {
        // An empty language, which is the field's default, is not passed on, so the
        // LocalisedString constructor's own default language applies instead.
        return if (language.isEmpty()) LocalisedString(value = value) else LocalisedString(language, value)
    }
}
