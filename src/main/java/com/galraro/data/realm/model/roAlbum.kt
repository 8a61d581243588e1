/*
 * Realm-persisted copy of an Album. Nested artists and the primary release are converted through
 * their own Realm classes in both directions. Release ids are copied as plain integers.
 */
package com.galraro.data.realm.model

import com.galraro.data.album.model.Album
import com.galraro.data.artist.model.ArtistInfo
import io.realm.RealmList
import io.realm.RealmObject
import io.realm.annotations.PrimaryKey

/**
 * Class for roalbum
 *
 */
open class roAlbum : RealmObject() {
    @PrimaryKey
    var albumId: Int = -1
    var name: String = ""
    var artists: RealmList<roArtistInfo> = RealmList<roArtistInfo>()
    var primaryRelease: roRelease? = null
    var releaseIds: RealmList<Int> = RealmList<Int>()

    /**
     * Appends to artists and releaseIds rather than replacing them, so an object that already
     * holds entries keeps them and gains the new ones.
     */
    fun fromAlbum(album: Album): roAlbum {
        albumId = album.id
        name = album.name
        artists.addAll(album.artists.map { roArtistInfo().fromArtistInfo(it) })
        primaryRelease = roRelease().fromRelease(album.primaryRelease)
        releaseIds.addAll(album.releaseIds)
        return this
    }

    fun toAlbum(): Album {
        val artistsList = ArrayList<ArtistInfo>()
        artists.forEach {
            artistsList.add(it.toArtistInfo())
        }
        val releaseIdsList = ArrayList<Int>()
        releaseIdsList.addAll(releaseIds)
        // primaryRelease must be non-null here. fromAlbum sets it, but an object never filled from
        // an Album would throw at this point.
        return Album(albumId, name, artistsList, primaryRelease!!.toRelease(), releaseIdsList)
    }
}
