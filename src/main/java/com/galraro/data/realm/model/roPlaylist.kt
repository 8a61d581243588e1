/*
 * Persists a Playlist in Realm and converts it back. fromPlaylist fills a new object field by
 * field, turning each localised string and track entry into its Realm counterpart. toPlaylist
 * rebuilds the domain Playlist from those stored values. The Realm lists are only appended to, so
 * each object should be filled once, right after it is created.
 */
package com.galraro.data.realm.model

import com.galraro.data.playlist.model.Playlist
import com.galraro.data.playlist.model.PlaylistTrack
import com.galraro.data.util.LocalisedString
import io.realm.RealmList
import io.realm.RealmObject
import io.realm.annotations.PrimaryKey
import java.util.Date

open class roPlaylist : RealmObject() {

    /**
     * playlistId is the primary key, so the value -1 is only a placeholder until fromPlaylist
     * assigns the real id.
     */
    @PrimaryKey
    var playlistId: Int = -1
    var name: RealmList<roLocalisedString> = RealmList()
    var description: RealmList<roLocalisedString> = RealmList()
    var creatorId: Int = -1
    var creatorName: String? = null
    var creatorImage: String? = null
    var trackCount: Int = -1
    var publicTrackCount: Int = -1
    var duration: Int = -1
    var createDate: Date = Date()
    var updateDate: Date = Date()
    var trackIds: RealmList<roPlaylistTrack> = RealmList()
    var coverImage: RealmList<roLocalisedString> = RealmList()
    var isVideo: Boolean = false
    var isPublic: Boolean = false


    /**
     * Appends to name, description, trackIds and coverImage rather than clearing them first, so a
     * second call on the same object would duplicate every entry; returns this so it can be
     * chained onto roPlaylist().
     */
    fun fromPlaylist(playlist: Playlist): roPlaylist {
        playlistId = playlist.id
        name.addAll(playlist.name.map { roLocalisedString().fromLocalisedString(it) })
        description.addAll(playlist.description.map { roLocalisedString().fromLocalisedString(it) })
        creatorId = playlist.creatorId
        creatorName = playlist.creatorName
        creatorImage = playlist.creatorImage
        trackCount = playlist.trackCount
        // A null publicTrackCount is stored as 0, so toPlaylist later returns 0 and not null for
        // it.
        publicTrackCount = playlist.publicTrackCount ?: 0
        duration = playlist.duration
        createDate = playlist.createDate
        updateDate = playlist.updateDate
        trackIds.addAll(playlist.trackIds.map { roPlaylistTrack().fromPlaylistTrack(it) })
        coverImage.addAll(playlist.coverImage.map { roLocalisedString().fromLocalisedString(it) })
        isVideo = playlist.isVideo
        isPublic = playlist.isPublic

        return this
    }

    fun toPlaylist(): Playlist {
        // Each Realm list is mapped into a plain mutable list of domain objects, so the returned
        // Playlist holds its own lists and not Realm collections.
        val name = mutableListOf<LocalisedString>().apply { addAll(this@roPlaylist.name.map { it.toLocalisedString() }) }
        val description = mutableListOf<LocalisedString>().apply { addAll(this@roPlaylist.description.map { it.toLocalisedString() }) }
        val trackIds = mutableListOf<PlaylistTrack>().apply { addAll(this@roPlaylist.trackIds.map { it.toPlaylistTrack() }) }
        val coverImage = mutableListOf<LocalisedString>().apply { addAll(this@roPlaylist.coverImage.map { it.toLocalisedString() }) }

        // The constructor arguments follow the same order as the fields; the final argument is
        // always null here, because nothing for it is stored on this object.
        return Playlist(playlistId,
            name,
            description,
            creatorId,
            creatorName,
            creatorImage,
            trackCount,
            publicTrackCount,
            duration,
            createDate,
            updateDate,
            trackIds,
            coverImage,
            isVideo,
            isPublic,
            null)
    }

}
