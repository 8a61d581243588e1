/*
 * Stores one playlist entry as two ids: the entry's own id and the id of the track it points to,
 * converted in both directions.
 */
package com.galraro.data.realm.model

import com.galraro.data.playlist.model.PlaylistTrack
import io.realm.RealmObject

open class roPlaylistTrack : RealmObject() {

    var trackId: Int = -1

    var playlistTrackId: Int = -1


    fun fromPlaylistTrack(playlistTrack: PlaylistTrack): roPlaylistTrack {
        trackId = playlistTrack.trackId
        // The entry's id goes into playlistTrackId, kept separate from trackId.
        playlistTrackId = playlistTrack.id
        return this
    }

    fun toPlaylistTrack(): PlaylistTrack {
        return PlaylistTrack(id = playlistTrackId, trackId = trackId)
    }
}
