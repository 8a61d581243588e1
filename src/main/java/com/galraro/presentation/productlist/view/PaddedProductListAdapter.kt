/*
 * Renders products as padded horizontal cards in a RecyclerView by overriding the bind and
 * view-holder hooks of ProductListBaseAdapter. onCreateViewHolder turns an integer view type into
 * a padded layout. Each bind method reads products[position], casts it to its expected model type
 * and fills that layout. Image views are first reset to a placeholder drawable and background,
 * then an imageManager request is built with with, load and size and delivered through into or
 * onLoaded. AppConfig flags choose optional texts and icons, and small callback classes carry the
 * deferred work. Tags, user tags, DailyMotion playlists and add-playlist entries are rejected with
 * IllegalStateException.
 */
package com.galraro.presentation.productlist.view

import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton

import androidx.annotation.StringRes
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import app.core.common.image.ImageManager
import com.galraro.application.config.AppConfig
import com.galraro.common.util.findInView
import com.galraro.common.util.formatDurationLong
import com.galraro.common.util.hide
import com.galraro.common.util.inflate3
import com.galraro.common.util.show
import com.galraro.common.util.showWith
import com.galraro.common.util.valueForSystemLanguage
import com.galraro.common.util.viewShowWith
import com.galraro.data.album.model.Album
import com.galraro.data.album.model.Release
import com.galraro.data.artist.model.Artist
import com.galraro.data.dailymotion.model.DmVideo
import com.galraro.data.playlist.model.Playlist
import com.galraro.data.podcast.model.Episode
import com.galraro.data.podcast.model.Podcast
import com.galraro.data.profile.model.Profile
import com.galraro.data.station.model.Station
import com.galraro.data.track.model.Track

import io.deedo.deedomusic.R

import java.text.SimpleDateFormat
import java.util.Locale
import java.util.TimeZone

import kotlinx.android.synthetic.main.item_horizontal_album_padded.view.albumDescription
import kotlinx.android.synthetic.main.item_horizontal_album_padded.view.albumImage
import kotlinx.android.synthetic.main.item_horizontal_album_padded.view.albumName
import kotlinx.android.synthetic.main.item_horizontal_album_padded.view.cardAlbum
import kotlinx.android.synthetic.main.item_horizontal_album_padded.view.ivAlbumExplicit
import kotlinx.android.synthetic.main.item_horizontal_artist_padded.view.artistImage
import kotlinx.android.synthetic.main.item_horizontal_artist_padded.view.artistName
import kotlinx.android.synthetic.main.item_horizontal_artist_padded.view.cardArtist
import kotlinx.android.synthetic.main.item_horizontal_episode_padded.view.cardEpisode
import kotlinx.android.synthetic.main.item_horizontal_episode_padded.view.episodeDescription
import kotlinx.android.synthetic.main.item_horizontal_episode_padded.view.episodeImage
import kotlinx.android.synthetic.main.item_horizontal_episode_padded.view.episodeName
import kotlinx.android.synthetic.main.item_horizontal_playlist_padded.view.cardPlaylist
import kotlinx.android.synthetic.main.item_horizontal_playlist_padded.view.ivPlaylistType
import kotlinx.android.synthetic.main.item_horizontal_playlist_padded.view.playlistImage
import kotlinx.android.synthetic.main.item_horizontal_playlist_padded.view.playlistName
import kotlinx.android.synthetic.main.item_horizontal_playlist_padded.view.playlistTrackCount
import kotlinx.android.synthetic.main.item_horizontal_podcast_padded.view.cardPodcast
import kotlinx.android.synthetic.main.item_horizontal_podcast_padded.view.ivPodcastExplicit
import kotlinx.android.synthetic.main.item_horizontal_podcast_padded.view.podcastDescription
import kotlinx.android.synthetic.main.item_horizontal_podcast_padded.view.podcastImage
import kotlinx.android.synthetic.main.item_horizontal_podcast_padded.view.podcastName
import kotlinx.android.synthetic.main.item_horizontal_profile_padded.view.cardProfile
import kotlinx.android.synthetic.main.item_horizontal_profile_padded.view.profileImage
import kotlinx.android.synthetic.main.item_horizontal_profile_padded.view.profileName
import kotlinx.android.synthetic.main.item_horizontal_song_padded.view.cardSong
import kotlinx.android.synthetic.main.item_horizontal_song_padded.view.ivSongExplicit
import kotlinx.android.synthetic.main.item_horizontal_song_padded.view.songArtist
import kotlinx.android.synthetic.main.item_horizontal_song_padded.view.songImage
import kotlinx.android.synthetic.main.item_horizontal_song_padded.view.songName
import kotlinx.android.synthetic.main.item_horizontal_song_padded.view.tvSongDuration
import kotlinx.android.synthetic.main.item_horizontal_station_padded.view.cardStation
import kotlinx.android.synthetic.main.item_horizontal_station_padded.view.stationDescription
import kotlinx.android.synthetic.main.item_horizontal_station_padded.view.stationImage
import kotlinx.android.synthetic.main.item_horizontal_station_padded.view.stationImageOverlay
import kotlinx.android.synthetic.main.item_horizontal_station_padded.view.stationName
import kotlinx.android.synthetic.main.item_horizontal_video_padded.view.cardVideo
import kotlinx.android.synthetic.main.item_horizontal_video_padded.view.ivPlay
import kotlinx.android.synthetic.main.item_horizontal_video_padded.view.ivVideoExplicit
import kotlinx.android.synthetic.main.item_horizontal_video_padded.view.videoArtist
import kotlinx.android.synthetic.main.item_horizontal_video_padded.view.videoImage
import kotlinx.android.synthetic.main.item_horizontal_video_padded.view.videoName

import org.jetbrains.anko.dimen

/**
 * The config is kept as a property because the bind methods read its display flags. The image
 * manager and the builder lambda are only forwarded to the base constructor, along with the same
 * config.
 */
class PaddedProductListAdapter(
    imageManager: ImageManager,
    val config: AppConfig,
    builder: ProductListBaseAdapter.() -> Unit
) : ProductListBaseAdapter(
    imageManager,
    config,
    builder
) {
    /**
     * Album cards bind either an Album or a bare Release. When album, or its primaryRelease, is
     * null, products[position] is used instead and must be a Release, otherwise the cast throws
     * ClassCastException.
     */
    override fun bindAlbum(itemView: View, position: Int, album: Album?) {
        val release = album?.primaryRelease ?: products[position] as Release
        // Pixel size passed to the image request; most padded cards use this same dimension.
        val size = itemView.dimen(R.dimen.padded_horizontal_item_image_size)
        with(itemView) {
            cardAlbum.setCardBackgroundColor(ContextCompat.getColor(context, R.color.padded_item_background))
            with(albumImage) {
                // The placeholder is set before loading so that a recycled view does not keep
                // showing the previous item's image while the new one loads; the other bind
                // methods repeat this step.
                setImageResource(R.drawable.placeholder_album)
                setBackgroundResource(R.color.placeholder_background)
                val manager = imageManager
                manager.with(itemView)
                manager.load(release.image)
                manager.size(size)
                manager.into(this)
            }
            albumName.text = release.name
            ivAlbumExplicit.showWith(release.isExplicit)

            // With the track-count flag, the description is the plural track text plus an optional
            // year. For example, 12 track ids and a non-null year Y give the plural string for 12
            // followed by " • Y", and a null year leaves only the plural string. Without the flag,
            // the artist string is shown instead.
            if (config.showAlbumTrackCount()) {
                // The count is passed twice: once to choose the plural form and once as the format
                // argument.
                val tracks =
                    context.resources.getQuantityString(R.plurals.number_of_synced_track_title, release.trackIds.size, release.trackIds.size)
                val releaseYear = release.releaseYear()
                val yearString = if (releaseYear != null) " \u2022 $releaseYear" else ""
                albumDescription.text = "$tracks$yearString"
            } else {
                albumDescription.text = release.getArtistString(context)
            }
        }
    }

    override fun bindArtist(itemView: View, position: Int) {
        val artist = products[position] as Artist

        val itemSize = itemView.dimen(R.dimen.padded_horizontal_item_image_size)

        with(itemView) {
            artistName.text = artist.getDisplayName(context)
            cardArtist.setCardBackgroundColor(ContextCompat.getColor(itemView.context, R.color.padded_item_background))

            with(artistImage) {
                setImageResource(R.drawable.placeholder_artist)
                setBackgroundResource(R.color.placeholder_background)
                // Without an image URL no request is made and the placeholder set above stays. The
                // crop = "smart" option is passed only for artists.
                artist.image?.let { imageUrl ->
                    val manager = imageManager
                    manager.with(itemView)
                    manager.load(imageUrl)
                    manager.size(itemSize, crop = "smart")
                    manager.into(this)
                }
            }
        }
    }

    /**
     * Horizontal lists have no add-playlist card, so binding one fails fast, matching view type 14
     * in onCreateViewHolder.
     */
    override fun bindAddPlaylistView(itemView: View) {
        throw IllegalStateException("Add playlist does not support horizontal view")
    }

    /**
     * Rejected the same way as view type 9 in onCreateViewHolder.
     */
    override fun bindDmPlaylist(itemView: View, position: Int) {
        throw IllegalStateException("DailyMotion Playlists does not support horizontal view")
    }

    /**
     * DailyMotion videos load without a requested size and reveal the play icon from the onLoaded
     * callback rather than through into.
     */
    override fun bindDmVideo(v: View, position: Int) {
        val video = products[position] as DmVideo
        with(v) {
            cardVideo.setCardBackgroundColor(ContextCompat.getColor(context, R.color.padded_item_background))
            with(videoImage) {
                setImageResource(R.drawable.placeholder_video)
                setBackgroundResource(R.color.placeholder_background)
            }
            // Hidden first so that a recycled card never shows a play icon before its own image
            // callback runs. When video.image is null, no request is made and the icon stays
            // hidden over the placeholder.
            ivPlay.hide()
            video.image?.let {
                val manager = imageManager
                manager.with(v)
                manager.load(it)
                manager.onLoaded(videoImage) {
                    ivPlay.show()
                }
            }
            videoName.text = video.title
            videoArtist.text = video.artistName

            (findInView(v, R.id.btnMore) as ImageButton?)?.hide()
        }
    }

    /**
     * Episodes show their formatted release date where other cards show a description.
     */
    override fun bindEpisode(itemView: View, position: Int) {
        val episode = products[position] as Episode

        // A new formatter is built on each bind: two-digit day, abbreviated month name in the
        // device locale, and two-digit year. Fixing the zone to GMT keeps the printed day from
        // shifting with the device time zone.
        val dateFormatter = SimpleDateFormat("dd MMM yy", Locale.getDefault())
        dateFormatter.timeZone = TimeZone.getTimeZone("GMT")

        with(itemView) {
            episodeName.text = episode.getDisplayName(context)
            // The description shows the release date, or is cleared when none exists.
            episodeDescription.text = episode.releaseDate?.let { date ->
                dateFormatter.format(date)
            } ?: ""
            cardEpisode.setCardBackgroundColor(ContextCompat.getColor(itemView.context, R.color.padded_item_background))

            with(episodeImage) {
                setImageResource(R.drawable.placeholder_podcast)
                setBackgroundResource(R.color.placeholder_background)
                val size = itemView.dimen(R.dimen.padded_horizontal_item_image_size)
                val manager = imageManager
                manager.with(itemView)
                manager.load(episode.image)
                manager.size(size)
                manager.into(this)
            }
        }
    }

    /**
     * The playlist cover and name are localised through valueForSystemLanguage. A null cover URL
     * skips the load and keeps the placeholder.
     */
    override fun bindPlaylist(itemView: View, position: Int) {
        val playlist = products[position] as Playlist
        val size = itemView.dimen(R.dimen.padded_horizontal_item_image_size)

        with(itemView) {
            cardPlaylist.setCardBackgroundColor(ContextCompat.getColor(itemView.context, R.color.padded_item_background))
            with(playlistImage) {
                setImageResource(R.drawable.placeholder_playlist)
                setBackgroundResource(R.color.placeholder_background)
                playlist.coverImage.valueForSystemLanguage(itemView.context)?.let { url ->
                    val manager = imageManager
                    manager.with(itemView)
                    manager.load(url)
                    manager.size(size)
                    manager.into(this)
                }
            }
            playlistName.text = playlist.name.valueForSystemLanguage(context)
            // The count label's text is only computed inside the onShown callback, which
            // viewShowWith receives together with the showPlaylistTrackCount flag.
            playlistTrackCount.viewShowWith(
                show = config.showPlaylistTrackCount(),
                onShown = {
                    playlistTrackCount.text = if (config.showPlaylistsAsStations()) {
                        // The station-mode flag wins over every count: the label becomes the fixed
                        // station description and trackCount is ignored.
                        itemView.context.getString(R.string.station_description)
                    } else {
                        // The plural has a fixed priority: a video playlist always uses the video
                        // plural, even when episode counts are enabled. For example, isVideo
                        // false, showPlaylistEpisodeCount true and trackCount 3 select the episode
                        // plural for 3.
                        val quantityResId = when {
                            playlist.isVideo -> R.plurals.playlist_number_of_videos
                            config.showPlaylistEpisodeCount() -> R.plurals.playlist_number_of_episodes
                            else -> R.plurals.playlist_number_of_tracks
                        }

                        resources.getQuantityString(
                            quantityResId,
                            playlist.trackCount,
                            playlist.trackCount
                        )
                    }
                }
            )
            // PlaylistIconUpdater picks the type icon from isVideo, and viewShowWith receives it
            // together with the showPlaylistTypeIcon flag.
            ivPlaylistType.viewShowWith(
                show = config.showPlaylistTypeIcon(),
                onShown = PlaylistIconUpdater(itemView, playlist)
            )
        }
    }

    override fun bindPodcast(itemView: View, position: Int) {
        val podcast = products[position] as Podcast

        // The series part appears only for more than one series. For example, seriesCount 3 and
        // episodeCount 24 give the series string for 3, then " • ", then the episode plural for
        // 24. A seriesCount of 1 or 0 leaves just the episode plural.
        val seriesNumString = if (podcast.seriesCount > 1) {
            val seriesNumString = itemView.context.getString(R.string.podcast_num_series, podcast.seriesCount)
            "$seriesNumString \u2022 "
        } else {
            ""
        }
        val episodeNumString = itemView.resources.getQuantityString(R.plurals.podcast_num_episodes, podcast.episodeCount, podcast.episodeCount)
        val detailString = "$seriesNumString$episodeNumString"

        with(itemView) {
            podcastName.text = podcast.title
            podcastDescription.text = detailString
            ivPodcastExplicit.showWith(podcast.isExplicit)
            cardPodcast.setCardBackgroundColor(ContextCompat.getColor(itemView.context, R.color.padded_item_background))

            with(podcastImage) {
                setImageResource(R.drawable.placeholder_podcast)
                setBackgroundResource(R.color.placeholder_background)
                val size = itemView.dimen(R.dimen.padded_horizontal_item_image_size)

                podcast.image?.let { imageStr ->
                    val manager = imageManager
                    manager.with(itemView)
                    manager.load(imageStr)
                    manager.size(size)
                    manager.into(this)
                }
            }
        }
    }

    /**
     * Profiles use suggested_user_image_size rather than the padded item size, and that dimension
     * is only read when an image URL exists.
     */
    override fun bindProfile(itemView: View, position: Int) {
        val profile = products[position] as Profile

        itemView.profileName.text = profile.name
        itemView.cardProfile.setCardBackgroundColor(ContextCompat.getColor(itemView.context, R.color.padded_item_background))

        with(itemView.profileImage) {
            setImageResource(R.drawable.placeholder_profile)
            setBackgroundResource(R.color.placeholder_background)
            profile.image?.let { imageUrl ->
                val size = itemView.dimen(R.dimen.suggested_user_image_size)

                val manager = imageManager
                manager.with(itemView)
                manager.load(imageUrl)
                manager.size(size)
                manager.into(this)
            }
        }
    }

    /**
     * Both the station description and the image overlay depend on the station type.
     * StationOverlayClearer is passed as the onGone callback, so that path removes any overlay
     * drawable.
     */
    override fun bindStation(itemView: View, position: Int) {
        val station = products[position] as Station

        val size = itemView.dimen(R.dimen.padded_horizontal_item_image_size)

        with(itemView) {
            cardStation.setCardBackgroundColor(ContextCompat.getColor(itemView.context, R.color.padded_item_background))
            with(stationImage) {
                setImageResource(R.drawable.placeholder_station)
                setBackgroundResource(R.color.placeholder_background)
                // The cover is resolved for the system language, as for playlists. With no value
                // the load is skipped and the placeholder stays.
                station.coverImage.valueForSystemLanguage(itemView.context)?.let { url ->
                    val manager = imageManager
                    manager.with(itemView)
                    manager.load(url)
                    manager.size(size)
                    manager.into(this)
                }
            }
            stationName.text = station.name.valueForSystemLanguage(context)

            // Every onShown branch assigns stationImageOverlay.foreground, so a recycled card
            // never keeps the overlay of an earlier station. Only SINGLE_ARTIST and ARTIST get an
            // overlay drawable; PRESET, USER and any other type clear it.
            // useLegacyStationDescriptions swaps each text for its legacy variant, except for
            // SINGLE_ARTIST, which has one fixed text.
            stationDescription.viewShowWith(
                show = config.showStationDescription(),
                onGone = StationOverlayClearer(itemView),
                onShown = {
                    when (station.type) {
                        Station.StationType.PRESET -> {
                            @StringRes val resource =
                                if (config.useLegacyStationDescriptions()) R.string.legacy_station_description else R.string.station_description
                            stationDescription.setText(resource)
                            stationImageOverlay.foreground = null
                        }
                        Station.StationType.SINGLE_ARTIST -> {
                            stationDescription.setText(R.string.station_artist_shuffle_description)
                            stationImageOverlay.foreground = ContextCompat.getDrawable(itemView.context, R.drawable.overlay_artist_shuffle)
                        }
                        Station.StationType.ARTIST -> {
                            @StringRes val resource =
                                if (config.useLegacyStationDescriptions()) R.string.legacy_station_artist_description else R.string.station_artist_description
                            stationDescription.setText(resource)
                            stationImageOverlay.foreground = ContextCompat.getDrawable(itemView.context, R.drawable.overlay_artist_and_similar)
                        }
                        Station.StationType.USER -> {
                            @StringRes val resource =
                                if (config.useLegacyStationDescriptions()) R.string.legacy_station_user_description else R.string.station_user_description
                            stationDescription.setText(resource)
                            stationImageOverlay.foreground = null
                        }
                        else -> {
                            // Types not listed fall back to the same text and cleared overlay as
                            // PRESET.
                            @StringRes val resource =
                                if (config.useLegacyStationDescriptions()) R.string.legacy_station_description else R.string.station_description
                            stationDescription.setText(resource)
                            stationImageOverlay.foreground = null
                        }
                    }
                }
            )
        }
    }

    override fun bindTag(itemView: View, position: Int) {
        throw IllegalStateException("Tags does not support horizontal view")
    }

    override fun bindTrack(itemView: View, position: Int) {
        val track = products[position] as Track
        // Tracks that cannot be streamed are drawn at half opacity. Alpha is set in both cases so
        // that a recycled view does not keep a dimmed state.
        itemView.alpha = if (track.allowStream) 1f else 0.5f

        with(itemView) {
            with(songImage) {
                setImageResource(R.drawable.placeholder_song)
                setBackgroundResource(R.color.placeholder_background)
                val size = itemView.dimen(R.dimen.padded_horizontal_item_image_size)
                itemView.cardSong.setCardBackgroundColor(ContextCompat.getColor(itemView.context, R.color.padded_item_background))

                val manager = imageManager
                manager.with(itemView)
                manager.load(track.image)
                manager.size(size)
                manager.into(this)
            }

            songName.text = track.getDisplayName(context)
            songArtist.text = track.getArtistString(context)
            tvSongDuration.text = track.duration.formatDurationLong(context, true)
            ivSongExplicit.showWith(track.isExplicit)
        }
    }

    override fun bindUserTag(itemView: View, position: Int) {
        throw IllegalStateException("User Tags does not support horizontal view")
    }

    /**
     * Video tracks reuse the video card, but unlike DailyMotion videos they request a size. The
     * track image is loaded without a null check.
     */
    override fun bindVideoTrack(itemView: View, position: Int) {
        val track = products[position] as Track
        itemView.alpha = if (track.allowStream) 1f else 0.5f

        with(itemView) {
            val size = itemView.dimen(R.dimen.padded_horizontal_item_image_size)
            cardVideo.setCardBackgroundColor(ContextCompat.getColor(context, R.color.padded_item_background))
            with(videoImage) {
                setImageResource(R.drawable.placeholder_video)
                setBackgroundResource(R.color.placeholder_background)
            }

            // The play icon starts hidden, and PlayButtonVisibilityListener reveals it only when
            // onLoaded passes true.
            ivPlay.hide()

            val manager = imageManager
            manager.with(itemView)
            manager.load(track.image)
            manager.size(size)
            manager.onLoaded(videoImage, PlayButtonVisibilityListener(itemView))

            videoName.text = track.getDisplayName(context)

            // showVideoDetails gates both the artist line, filled by VideoArtistUpdater, and the
            // explicit icon below. An explicit track therefore shows no icon when details are off.
            videoArtist.viewShowWith(
                show = config.showVideoDetails(),
                onShown = VideoArtistUpdater(itemView, track)
            )

            ivVideoExplicit.showWith(track.isExplicit && config.showVideoDetails())
        }
    }

    /**
     * View types map to padded layouts: 1 song, 2 artist, 3 and 4 album, 5 playlist, 6 station, 7
     * and 10 video, 11 profile, 12 podcast, 13 episode. Types 8, 9, 14 and 15 throw
     * IllegalStateException, and any other value falls back to a loading row in a SizedViewHolder.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            1 -> {
                ProductListViewHolder(
                    parent.inflate3(R.layout.item_horizontal_song_padded, false),
                    productAction, onClickListener, onLongClickListener, onMoreClickListener
                )
            }
            2 -> {
                ProductListViewHolder(
                    parent.inflate3(R.layout.item_horizontal_artist_padded, false),
                    productAction, onClickListener, onLongClickListener, onMoreClickListener
                )
            }
            3, 4 -> {
                ProductListViewHolder(
                    parent.inflate3(R.layout.item_horizontal_album_padded, false),
                    productAction, onClickListener, onLongClickListener, onMoreClickListener
                )
            }
            5 -> {
                ProductListViewHolder(
                    parent.inflate3(R.layout.item_horizontal_playlist_padded, false),
                    productAction, onClickListener, onLongClickListener, onMoreClickListener
                )
            }
            6 -> {
                ProductListViewHolder(
                    parent.inflate3(R.layout.item_horizontal_station_padded, false),
                    productAction, onClickListener, onLongClickListener, onMoreClickListener
                )
            }
            7 -> {
                ProductListViewHolder(
                    parent.inflate3(R.layout.item_horizontal_video_padded, false),
                    productAction, onClickListener, onLongClickListener, onMoreClickListener
                )
            }
            8 -> throw IllegalStateException("Tags does not support horizontal view")
            9 -> throw IllegalStateException("DailyMotion Playlists does not support horizontal view")
            // Unlike type 7, this video holder gets only productAction, without the click,
            // long-click or more listeners.
            10 -> {
                ProductListViewHolder(
                    parent.inflate3(R.layout.item_horizontal_video_padded, false),
                    productAction
                )
            }
            11 -> {
                ProductListViewHolder(
                    parent.inflate3(R.layout.item_horizontal_profile_padded, false),
                    productAction, onClickListener, onLongClickListener, onMoreClickListener
                )
            }
            12 -> {
                ProductListViewHolder(
                    parent.inflate3(R.layout.item_horizontal_podcast_padded, false),
                    productAction, onClickListener, onLongClickListener, onMoreClickListener
                )
            }
            // Episode holders likewise receive only productAction and no click listeners.
            13 -> {
                ProductListViewHolder(
                    parent.inflate3(R.layout.item_horizontal_episode_padded, false),
                    productAction
                )
            }
            14 -> throw IllegalStateException("Add playlist does not support horizontal view")
            15 -> throw IllegalStateException("User tags does not support horizontal view")
            else -> SizedViewHolder(parent.inflate3(R.layout.item_loading, false))
        }
    }
}
