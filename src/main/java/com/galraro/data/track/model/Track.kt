/*
 * Models a track from the backend that is also Parcelable and a PlayerSource. As a source it
 * describes itself: sourceTrack is this, sourceImage wraps image in an "en" LocalisedString, and
 * sourceType is the VIDEO or SONGS name chosen by isVideo. playerSource, the source the track is
 * played from, starts null; assignPlayerSource resets the source fields and then makes the track
 * its own playerSource. No body property is parcelled, so all of them return to these defaults
 * after unparcelling.
 */
package com.galraro.data.track.model

import android.content.Context
import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import com.galraro.data.album.model.Album
import com.galraro.data.artist.model.Artist
import com.galraro.data.artist.model.ArtistInfo
import com.galraro.data.player.PlayerSource
import com.galraro.data.playlist.model.Playlist
import com.galraro.data.podcast.model.Episode
import com.galraro.data.podcast.model.Podcast
import com.galraro.data.product.model.TrackProduct
import com.galraro.data.station.model.Rating
import com.galraro.data.station.model.Station
import com.galraro.data.util.LocalisedString
import com.galraro.service.music.playback.MusicPlayerController.MetadataSourceType
import io.deedo.deedomusic.R
import kotlinx.android.parcel.IgnoredOnParcel
import kotlinx.android.parcel.Parcelize

/**
 * A song or music video. A track plays from [playerSource] (the album, playlist, station ... it was
 * started from); with none, the track is its own source.
 */
@Parcelize
data class Track(
        @SerializedName("TrackId") override var id: Int,
        @SerializedName("PlaylistTrackId") var playlistTrackId: Int,
        @SerializedName("SongId") var songId: Int,
        @SerializedName("ReleaseId") var releaseId: Int,
        @SerializedName("Artists") var artists: List<ArtistInfo>,
        @SerializedName("Name") override var name: String,
        @SerializedName("OriginalCredit") var originalCredit: String?,
        @SerializedName("IsExplicit") override var isExplicit: Boolean,
        @SerializedName("TrackNumber") var trackNumber: Int,
        @SerializedName("TrackNumberInVolume") var trackNumberInVolume: Int,
        @SerializedName("VolumeNumber") var volumeNumber: Int,
        @SerializedName("ReleaseArtists") var releaseArtists: List<ArtistInfo>,
        @SerializedName("Sample") var sample: String,
        @SerializedName("IsOnCompilation") var isOnCompilation: Boolean,
        @SerializedName("ReleaseName") var releaseName: String,
        @SerializedName("AllowDownload") var allowDownload: Boolean,
        @SerializedName("AllowStream") var allowStream: Boolean,
        @SerializedName("Duration") override var duration: Long,
        @SerializedName("Image") override var image: String,
        @SerializedName("HasLyrics") var hasLyrics: Boolean,
        @SerializedName("Video") var video: Track?,
        @SerializedName("IsVideo") var isVideo: Boolean,
        @SerializedName("PluginMetadata") var pluginMetadata: List<PluginMetadata>,
        @SerializedName("Translations") val translations: List<LocalisedString>?,
        @SerializedName("Vote") var vote: Rating?,
        var isDownloaded: Boolean = false,
        var downloadProgress: Float = -1f,
        var isCached: Boolean = false
) : Parcelable, TrackProduct, PlayerSource {

    // Separate from the source fields: those describe the track as a source, while this is the
    // source it plays from. resetPlayerSource leaves it untouched.
    @IgnoredOnParcel
    override var playerSource: PlayerSource? = null
    @IgnoredOnParcel
    override var isOffline: Boolean = false
    @IgnoredOnParcel
    override var sourceId: Int = id
    // One entry tagged "en" that holds image; for example, image "a.jpg" gives
    // [LocalisedString("en", "a.jpg")].
    @IgnoredOnParcel
    override var sourceImage: List<LocalisedString> = listOf(LocalisedString("en", image))
    // Property initializers run after the constructor properties are set, so isVideo already holds
    // the parsed value here.
    @IgnoredOnParcel
    override var sourceType: String = trackSourceType()
    @IgnoredOnParcel
    override var sourceAlbum: Album? = null
    @IgnoredOnParcel
    override var sourceArtist: Artist? = null
    @IgnoredOnParcel
    override var sourceStation: Station? = null
    @IgnoredOnParcel
    override var sourcePlaylist: Playlist? = null
    @IgnoredOnParcel
    override var sourcePodcast: Podcast? = null
    @IgnoredOnParcel
    override var sourceTrack: Track? = this
    @IgnoredOnParcel
    override var sourceEpisode: Episode? = null

    // Chooses by the current isVideo, so a music video reports VIDEO and anything else reports
    // SONGS.
    private fun trackSourceType() = if (isVideo) MetadataSourceType.VIDEO.name else MetadataSourceType.SONGS.name

    /**
     * The artists' display names joined by commas, or the various-artists title when there are none.
     */
    fun getArtistString(context: Context): String = if (artists.isNotEmpty()) {
        // Joined with a bare comma and no space: artists named A and B give "A,B".
        artists.joinToString(",") { it.getDisplayName(context) }
    } else {
        context.getString(R.string.various_artists_title)
    }

    /**
     * Makes the track its own player source.
     */
    fun assignPlayerSource() {
        // Resets first so that sourceTrack and the other source fields describe this track. No
        // argument is passed, so it uses the default offline value declared by the interface.
        resetPlayerSource()
        playerSource = this
    }

    // Rebuilds from the current vars. If isVideo changes from false to true after construction,
    // sourceType stays SONGS until this runs, then becomes VIDEO.
    override fun resetPlayerSource(offline: Boolean) {
        sourceId = id
        sourceImage = listOf(LocalisedString("en", image))
        sourceType = trackSourceType()
        sourceAlbum = null
        sourceArtist = null
        sourceStation = null
        sourcePlaylist = null
        sourcePodcast = null
        sourceTrack = this
        sourceEpisode = null
        isOffline = offline
    }
}
