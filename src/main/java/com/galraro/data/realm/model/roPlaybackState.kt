/*
 * Realm-stored PlaybackState that is later turned back into an OfflinePlaybackState paired with
 * its timestamp as a Date.
 */
package com.galraro.data.realm.model

import com.galraro.data.station.model.request.OfflinePlaybackState
import com.galraro.data.station.model.request.PlaybackState
import io.realm.RealmObject
import java.util.Date

open class roPlaybackState : RealmObject() {

    var elapsedSeconds: Long = -1

    var fileSource: String = ""

    var guid: String = ""

    var source: String = ""

    var sourceId: Int = -1

    var state: String = ""

    var timestamp: Long = -1

    var trackId: Int = -1

    fun fromPlaybackState(playbackState: PlaybackState): roPlaybackState {
        trackId = playbackState.trackId
        state = playbackState.state
        fileSource = playbackState.fileSource
        elapsedSeconds = playbackState.elapsedSeconds
        source = playbackState.source
        sourceId = playbackState.sourceId
        // The Realm field is non-null, so a null guid is stored as an empty string and turned back
        // into null when read.
        guid = playbackState.guid ?: ""

        return this
    }

    fun toOfflinePlaybackState(): OfflinePlaybackState {
        // Date(Long) reads timestamp as milliseconds since the epoch, so the default of -1 gives
        // one millisecond before it.
        val date = Date(timestamp)
        return OfflinePlaybackState(date, PlaybackState(
                trackId, state, fileSource, elapsedSeconds, source, sourceId, if (guid.isEmpty()) null else guid)
        )
    }
}
