/*
 * Realm-persisted copy of an ArtistInfo, holding its translations as roLocalisedString entries;
 * roAlbum stores these in its artists list.
 */
package com.galraro.data.realm.model

import com.galraro.data.artist.model.ArtistInfo
import com.galraro.data.util.LocalisedString
import io.realm.RealmList
import io.realm.RealmObject

/**
 * Class for realm object of roArtistInfo
 *
 */
open class roArtistInfo: RealmObject() {
    /**
     * There is no primary key here, so several objects may share the same artistId.
     */
    var artistId: Int = -1
    var name: String = ""
    var translations: RealmList<roLocalisedString> = RealmList<roLocalisedString>()

    fun fromArtistInfo(artistInfo: ArtistInfo): roArtistInfo {
        artistId = artistInfo.id
        name = artistInfo.name
        // Null translations leave the list empty, so toArtistInfo yields an empty list.
        artistInfo.translations?.let {
            translations.addAll(it.map { prod -> roLocalisedString().fromLocalisedString(prod) })
        }
        return this
    }

    fun toArtistInfo(): ArtistInfo {
        val translationsList = ArrayList<LocalisedString>()
        translationsList.addAll(translations.map { it.toLocalisedString() })
        return ArtistInfo(artistId, name, translationsList)
    }
}
