/*
 * Realm-persisted form of a release, converting to and from the plain Release model. fromRelease
 * fills a fresh instance field by field, turning nested artists, volumes and label into their own
 * Realm objects, and toRelease rebuilds a Release from the stored fields.
 */
package com.galraro.data.realm.model

import com.galraro.data.album.model.Release
import io.realm.RealmList
import io.realm.RealmObject
import io.realm.annotations.PrimaryKey
import io.realm.annotations.RealmClass
import java.util.Date

@RealmClass
open class roRelease : RealmObject() {

    @PrimaryKey
    var releaseId: Int = -1
    var albumId: Int = -1
    var artists = RealmList<roArtistInfo>()
    var name = ""
    var isExplicit: Boolean = false
    var numberOfVolumes = -1
    var trackIds = RealmList<Int>()
    var duration: Int = -1
    var volumes = RealmList<roVolume>()
    var image: String = ""
    var webPath: String? = null
    var copyRight: String? = null
    var label : roLabel? = null
    var originalReleaseDate : Date? = null
    var physicalReleaseDate : Date? = null
    var digitalReleaseDate : Date? = null
    var saleAvailabilityDateTime : Date? = null
    var streamAvailabilityDateTime : Date? = null
    var allowDownload: Boolean = false
    var allowStream: Boolean = false

    /**
     * Copies every field of release into this object and returns this, so a call like
     * roRelease().fromRelease(release) builds a ready row. Call it on a new instance only: the
     * lists are appended to, not replaced, so a second call would duplicate artists, track ids and
     * volumes.
     */
    fun fromRelease(release: Release): roRelease {
        releaseId = release.id
        albumId = release.albumId
        // Each nested artist and volume becomes a new Realm object through its own converter.
        artists.addAll(release.artists.map { roArtistInfo().fromArtistInfo(it) })
        name = release.name
        isExplicit = release.isExplicit
        numberOfVolumes = release.numberOfVolumes
        trackIds.addAll(release.trackIds)
        duration = release.duration
        volumes.addAll(release.volumes.map { roVolume().fromVolume(it) })
        image = release.image
        webPath = release.webPath
        copyRight = release.copyRight
        // A label object is always created here, so rows filled by this method have a non-null
        // label.
        label = roLabel().fromLabel(release.label)
        originalReleaseDate = release.originalReleaseDate
        physicalReleaseDate = release.physicalReleaseDate
        digitalReleaseDate = release.digitalReleaseDate
        saleAvailabilityDateTime = release.saleAvailabilityDateTime
        streamAvailabilityDateTime = release.streamAvailabilityDateTime
        allowDownload = release.allowDownload
        allowStream = release.allowStream

        return this
    }

    /**
     * Rebuilds a Release from the stored fields, converting nested Realm objects back through
     * their own converters.
     */
    fun toRelease(): Release =
             Release(
                     releaseId,
                     albumId,
                     artists.map{ it.toArtistInfo() },
                     name
                    ,isExplicit
                     ,numberOfVolumes
                     ,ArrayList(trackIds)
                     ,duration
                     ,volumes.map { it.toVolume() }
                     ,image
                    ,webPath
                    ,copyRight
                    ,label!!.toLabel()
                    ,originalReleaseDate
                    ,physicalReleaseDate
                    ,digitalReleaseDate
                    ,saleAvailabilityDateTime
                    ,streamAvailabilityDateTime
                    ,allowDownload
                    ,allowStream
             )
}
