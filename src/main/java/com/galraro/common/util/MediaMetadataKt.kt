/*
 * Reads playback details out of MediaMetadataCompat by key, using both standard METADATA_KEY_*
 * values and custom keys such as "type", "session_id" and "has_lyrics". Flags are stored as longs
 * and count as true only when they equal 1. The media id is read as a colon-separated pair: its
 * first part is the source id and its last part is the track product id. mediaType parses the
 * "type" string into MetadataSourceType, and the category checks for ad, podcast, radio, swipe
 * skip and Stakkar are all derived from it. The get/is functions repeat the properties in call
 * form under distinct JVM names.
 */
package com.galraro.common.util

import android.support.v4.media.MediaMetadataCompat
import com.galraro.service.music.playback.MusicPlayerController

val MediaMetadataCompat.albumArtUri: String?
    get() = this.getString(MediaMetadataCompat.METADATA_KEY_ALBUM_ART_URI)


val MediaMetadataCompat.adVastXML: String?
    get() = this.getString("ad_vast_xml")


val MediaMetadataCompat.clickUri: String?
    get() = this.getString("click_uri")


val MediaMetadataCompat.nextTrackImage: String?
    get() = this.getString("next_track_image")


val MediaMetadataCompat.nextTrackTitle: String?
    get() = this.getString("next_track_title")


val MediaMetadataCompat.nextTrackArtist: String?
    get() = this.getString("next_track_artist")


val MediaMetadataCompat.title: String?
    get() = this.getString(MediaMetadataCompat.METADATA_KEY_DISPLAY_TITLE)


val MediaMetadataCompat.mediaType: MusicPlayerController.MetadataSourceType?
    get() = try {
        // A missing key gives null through the safe call. A type string that matches no enum
        // constant exactly makes valueOf throw, and the catch turns that into null too.
        this.getString("type")?.let { MusicPlayerController.MetadataSourceType.valueOf(it) }
    } catch (e: Exception) {
        null
    }


/**
 * The bpm is stored as text, so a missing or non-numeric value gives null.
 */
val MediaMetadataCompat.originalBpm: Float?
    get() = this.getString("original_bpm")?.toFloatOrNull()


val MediaMetadataCompat.mediaId: String?
    get() = this.getString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID)


val MediaMetadataCompat.sessionId: String?
    get() = this.getString("session_id")


/**
 * MediaMetadataCompat.getLong yields 0 for an absent key, so a missing duration reads as 0 rather
 * than null.
 */
val MediaMetadataCompat.duration: Long?
    get() = this.getLong(MediaMetadataCompat.METADATA_KEY_DURATION)


val MediaMetadataCompat.artist: String?
    get() = this.getString(MediaMetadataCompat.METADATA_KEY_ARTIST)


val MediaMetadataCompat.artUri: String?
    get() = this.getString(MediaMetadataCompat.METADATA_KEY_ART_URI)


/**
 * As with the other flags, an absent key reads as 0 and therefore as false.
 */
val MediaMetadataCompat.hasLyrics: Boolean
    get() = this.getLong("has_lyrics") == 1L


val MediaMetadataCompat.isExplicit: Boolean
    get() = this.getLong("is_explicit") == 1L

val MediaMetadataCompat.skipLimitReached: Boolean
    get() = this.getLong("skip_limit_reached") == 1L

/**
 * For a media id of "12:345" this gives 12. A null media id or a non-numeric part throws instead
 * of falling back to a default.
 */
val MediaMetadataCompat.sourceId: Int
    get() = mediaId!!.split(":").first().toInt()

/**
 * For "12:345" this gives 345. An id with no colon gives the same number as sourceId.
 */
val MediaMetadataCompat.trackProductId: Int
    get() = mediaId!!.split(":").last().toInt()

val MediaMetadataCompat.hideDialog: Boolean
    get() = this.getLong("hide_dialog") == 1L

val MediaMetadataCompat.isAd : Boolean
    get() = mediaType == MusicPlayerController.MetadataSourceType.AD

/**
 * Both whole podcasts and single episodes count as podcasts.
 */
val MediaMetadataCompat.isPodcast : Boolean
    get() = (mediaType == MusicPlayerController.MetadataSourceType.PODCAST) || (mediaType == MusicPlayerController.MetadataSourceType.EPISODE)

/**
 * stationId relies on this check to decide whether sourceId names a station.
 */
val MediaMetadataCompat.isRadio : Boolean
    get() = (mediaType == MusicPlayerController.MetadataSourceType.PRESET) || (mediaType == MusicPlayerController.MetadataSourceType.ARTIST)
            || (mediaType == MusicPlayerController.MetadataSourceType.SINGLE_ARTIST) || (mediaType == MusicPlayerController.MetadataSourceType.TAG) ||
            (mediaType == MusicPlayerController.MetadataSourceType.USER)

/**
 * ARTIST_SHUFFLE qualifies here, while ARTIST and SINGLE_ARTIST, which count as radio, do not.
 */
val MediaMetadataCompat.allowSwipeSkip : Boolean
    get() = (mediaType == MusicPlayerController.MetadataSourceType.ALBUM) || (mediaType == MusicPlayerController.MetadataSourceType.ARTIST_SHUFFLE) ||
            (mediaType == MusicPlayerController.MetadataSourceType.PLAYLIST) || (mediaType == MusicPlayerController.MetadataSourceType.PODCAST) ||
            (mediaType == MusicPlayerController.MetadataSourceType.EPISODE) || (mediaType == MusicPlayerController.MetadataSourceType.SONGS)


val MediaMetadataCompat.isStakkar : Boolean
    get() = mediaType == MusicPlayerController.MetadataSourceType.AUDIO_STAKKAR || mediaType == MusicPlayerController.MetadataSourceType.VIDEO_STAKKAR

// The getters above in the call form that some callers use.
@JvmName("durationOf") fun MediaMetadataCompat.getDuration(): Long? = duration
@JvmName("artistOf") fun MediaMetadataCompat.getArtist(): String? = artist
@JvmName("titleOf") fun MediaMetadataCompat.getTitle(): String? = title
@JvmName("mediaTypeOf") fun MediaMetadataCompat.getMediaType(): MusicPlayerController.MetadataSourceType? = mediaType
@JvmName("skipLimitReachedOf") fun MediaMetadataCompat.isSkipLimitReached(): Boolean = skipLimitReached
@JvmName("adVastXmlOf") fun MediaMetadataCompat.getAdVastXml(): String? = adVastXML
@JvmName("nextTrackArtistOf") fun MediaMetadataCompat.getNextTrackArtist(): String? = nextTrackArtist
@JvmName("nextTrackImageOf") fun MediaMetadataCompat.getNextTrackImage(): String? = nextTrackImage
@JvmName("nextTrackTitleOf") fun MediaMetadataCompat.getNextTrackTitle(): String? = nextTrackTitle
@JvmName("trackProductIdOf") fun MediaMetadataCompat.getTrackProductId(): Int = trackProductId
@JvmName("albumArtUriOf") fun MediaMetadataCompat.getAlbumArtUri(): String? = albumArtUri
@JvmName("artUriOf") fun MediaMetadataCompat.getArtUri(): String? = artUri
@JvmName("clickUriOf") fun MediaMetadataCompat.getClickUri(): String? = clickUri
@JvmName("mediaIdOf") fun MediaMetadataCompat.getMediaId(): String? = mediaId
@JvmName("isAdOf") fun MediaMetadataCompat.isAd(): Boolean = isAd
@JvmName("isStakkarOf") fun MediaMetadataCompat.isStakkar(): Boolean = isStakkar
/** The station being played, or null when the source is not a station. */
fun MediaMetadataCompat.stationId(): Int? = if (isRadio) sourceId else null
