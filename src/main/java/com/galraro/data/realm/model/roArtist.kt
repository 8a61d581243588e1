/*
 * Realm-persisted copy of an Artist, including its list of localised translations converted
 * through roLocalisedString.
 */
package com.galraro.data.realm.model

import com.galraro.data.artist.model.Artist
import com.galraro.data.util.LocalisedString
import io.realm.RealmList
import io.realm.RealmObject
import io.realm.annotations.PrimaryKey

/**
 * Class for realm object of roArtist
 *
 */
open class roArtist: RealmObject() {
    @PrimaryKey
    var artistId: Int = -1
    var name: String = ""
    var image: String? = null
    var translations: RealmList<roLocalisedString> = RealmList<roLocalisedString>()

    fun fromArtist(artist: Artist): roArtist {
        artistId = artist.id
        name = artist.name
        image = artist.image
        // Null translations leave the list empty, and toArtist then returns an empty list instead
        // of null.
        artist.translations?.let {
            translations.addAll(it.map { prod -> roLocalisedString().fromLocalisedString(prod) })
        }
        return this
    }

    fun toArtist(): Artist {
        val translationsList = ArrayList<LocalisedString>()
        translationsList.addAll(translations.map { it.toLocalisedString() })
        // The fifth Artist argument is always passed as null, so it is not restored from storage.
        return Artist(artistId, name, image, translationsList, null)
    }
}
