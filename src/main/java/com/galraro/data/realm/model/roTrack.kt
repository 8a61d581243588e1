/*
 * Stores a Track in Realm and converts between the two. fromTrack fills the current instance from
 * a Track, building child roArtistInfo, roPluginMetadata and roLocalisedString objects and a
 * nested roTrack for any video. toTrack reads the stored fields back into a new Track. The init
 * block gives every non-null field a placeholder (-1, an empty string or an empty RealmList), so
 * an object made with no arguments is always complete. fromTrack appends to the lists instead of
 * replacing them, so call it on a fresh instance, as in roTrack().fromTrack(track).
 */
package com.galraro.data.realm.model

import com.galraro.data.artist.model.ArtistInfo
import com.galraro.data.station.model.Rating
import com.galraro.data.track.model.PluginMetadata
import com.galraro.data.track.model.Track
import com.galraro.data.util.LocalisedString

import io.realm.RealmList
import io.realm.RealmObject
import io.realm.annotations.PrimaryKey

/**
 * Represents a RealmObject model [Track]
 */
open class roTrack : RealmObject() {

    /**
     * Primary key for the stored row; it stays -1 until fromTrack copies the Track's id.
     */
    @PrimaryKey
    var trackId: Int
    var playlistTrackId: Int
    var songId: Int
    var releaseId: Int
    var artists: RealmList<roArtistInfo>
    var name: String
    var originalCredit: String? = null
    var isExplicit: Boolean = false
    var trackNumber: Int
    var trackNumberInVolume: Int
    var volumeNumber: Int
    var releaseArtists: RealmList<roArtistInfo>
    var sample: String
    var isOnCompilation: Boolean = false
    var releaseName: String
    var allowDownload: Boolean = false
    var allowStream: Boolean = false
    var duration: Long
    var image: String
    var hasLyrics: Boolean = false
    /**
     * A nested roTrack, so a stored video carries all the same fields and converts recursively in
     * both directions.
     */
    var video: roTrack? = null
    var isVideo: Boolean = false
    /**
     * Three states: null means no vote, true means the Track's vote type was "Liked", and false
     * means any other non-null vote type.
     */
    var vote: Boolean? = null
    var pluginMetadata: RealmList<roPluginMetadata>
    var translations: RealmList<roLocalisedString>
    init {
        this.trackId = -1
        this.playlistTrackId = -1
        this.songId     = -1
        this.releaseId  = -1
        this.artists    = RealmList()
        this.name       = ""
        this.trackNumber = -1
        this.trackNumberInVolume = -1
        this.volumeNumber = -1
        this.releaseArtists = RealmList()
        this.sample = ""
        this.releaseName = ""
        this.duration = -1
        this.image  = ""
        this.pluginMetadata = RealmList()
        this.translations = RealmList()
    }

    /**
     * Converts a model [Track] to a [roTrack]
     *
     * @param track [Track]
     * @return roTrack
     */
    fun fromTrack(track: Track): roTrack = run {
        // Each scalar field overwrites the placeholder set in init.
        this.trackId = track.id
        this.playlistTrackId = track.playlistTrackId
        this.songId = track.songId
        this.releaseId = track.releaseId
        // addAll appends, so a second call on the same object would leave duplicate artists in the
        // list.
        this.artists.addAll(track.artists.map { roArtistInfo().fromArtistInfo(it) })
        this.name = track.name
        this.originalCredit = track.originalCredit
        this.isExplicit = track.isExplicit
        this.trackNumber = track.trackNumber
        this.trackNumberInVolume = track.trackNumberInVolume
        this.volumeNumber = track.volumeNumber
        this.releaseArtists.addAll(track.releaseArtists.map { roArtistInfo().fromArtistInfo(it) })
        this.sample = track.sample
        this.isOnCompilation = track.isOnCompilation
        this.releaseName = track.releaseName
        this.allowDownload = track.allowDownload
        this.allowStream = track.allowStream
        this.duration = track.duration
        this.image = track.image
        this.hasLyrics = track.hasLyrics
        this.video = track.video?.let { roTrack().fromTrack(it) }
        this.isVideo = track.isVideo
        // A null vote writes nothing, so vote keeps its current value, which is null on a fresh
        // object.
        track.vote?.let {
            this.vote = it.type == "Liked"
        }
        this.pluginMetadata.addAll(track.pluginMetadata.map { roPluginMetadata().fromPluginMetadata(it) })
        // A null translations list on the Track leaves the empty RealmList, and toTrack then
        // returns an empty list rather than null.
        if(track.translations != null) this.translations.addAll(track.translations.map { roLocalisedString().fromLocalisedString(it) })
        // Returns this, so creating and filling an object can be chained in one expression.
        this
    }

    /**
     * Converts a [roTrack] to a [Track]
     *
     * @return [Track]
     */
    fun toTrack(): Track {
        // Mapping into new lists means the Track holds plain objects rather than live RealmList
        // contents.
        val artistInfoList : MutableList<ArtistInfo> = mutableListOf()
        val releaseArtistsInfoList : MutableList<ArtistInfo> = mutableListOf()

        artistInfoList.addAll(this.artists.map { it.toArtistInfo() })
        releaseArtistsInfoList.addAll(this.releaseArtists.map{ it.toArtistInfo() })

        // Reverses the mapping in fromTrack, so any vote type other than "Liked" comes back as
        // DISLIKED.
        val ratingType = when(this.vote) {
            true -> Rating.LIKED
            false -> Rating.DISLIKED
            else -> null
        }

        val pluginMetatadaList : MutableList<PluginMetadata> = mutableListOf()
        pluginMetatadaList.addAll(this.pluginMetadata.map { it.toPluginMetadata() })

        val translationsList : MutableList<LocalisedString> = mutableListOf()
        translationsList.addAll(this.translations.map { it.toLocalisedString() })

        // The last three positional arguments are fixed values, false, -1.0F and false. roTrack
        // has no fields for those Track parameters, so they are never restored from storage.
        return Track(
            id = this.trackId,
            playlistTrackId = this.playlistTrackId,
            songId = this.songId,
            releaseId = this.releaseId,
            artists = artistInfoList,
            name = this.name,
            originalCredit = this.originalCredit,
            isExplicit = this.isExplicit,
            trackNumber = this.trackNumber,
            trackNumberInVolume = this.trackNumberInVolume,
            volumeNumber = this.volumeNumber,
            releaseArtists = releaseArtistsInfoList,
            sample = this.sample,
            isOnCompilation = this.isOnCompilation,
            releaseName = this.releaseName,
            allowDownload = this.allowDownload,
            allowStream = this.allowStream,
            duration = this.duration,
            image = this.image,
            hasLyrics = this.hasLyrics,
            video = this.video?.toTrack(),
            isVideo = this.isVideo,
            pluginMetadata = pluginMetatadaList,
            translations = translationsList,
            vote = ratingType,
            false,
            -1.0F,
            false
        )
    }
}
