/*
 * Binds music, video, podcast, profile, station and tag models into the cells of a grid
 * RecyclerView that has spanCount columns. onCreateViewHolder maps each numeric view type to a
 * grid layout, and the bind overrides fill those layouts. Each bind override casts
 * products[position] to the model it expects and resets placeholders. It then sizes the image from
 * the window width and the column count, and requests the picture through the shared imageManager.
 * AppConfig flags decide which labels, icons and description strings appear. The add-playlist and
 * user-tag types have no grid layout and throw instead.
 */
package com.galraro.presentation.productlist.view

import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory
import androidx.recyclerview.widget.RecyclerView
import com.galraro.application.config.AppConfig
import com.galraro.common.util.centerCropToRatio
import com.galraro.common.util.clearBackground
import com.galraro.common.util.dpToPx
import com.galraro.common.util.getFloatDimen
import com.galraro.common.util.getWindowWidth
import com.galraro.common.util.hideView
import com.galraro.common.util.inflate
import com.galraro.common.util.setVisibleOrGone
import com.galraro.common.util.showView
import com.galraro.common.util.valueForSystemLanguage
import com.galraro.data.album.model.Album
import com.galraro.data.album.model.Release
import com.galraro.data.artist.model.Artist
import com.galraro.data.dailymotion.model.DmPlaylist
import com.galraro.data.dailymotion.model.DmVideo
import com.galraro.data.playlist.model.Playlist
import com.galraro.data.podcast.model.Episode
import com.galraro.data.podcast.model.Podcast
import com.galraro.data.profile.model.Profile
import com.galraro.data.station.model.Station
import com.galraro.data.tag.model.Tag
import com.galraro.data.track.model.Track
import com.galraro.presentation.contents.view.ContentCardStyle
import io.deedo.deedomusic.R
import java.text.SimpleDateFormat
import java.util.Locale
import java.util.TimeZone
import kotlinx.android.synthetic.main.item_dm_playlist.view.*
import kotlinx.android.synthetic.main.item_grid_album.view.*
import kotlinx.android.synthetic.main.item_grid_artist.view.*
import kotlinx.android.synthetic.main.item_grid_episode.view.*
import kotlinx.android.synthetic.main.item_grid_playlist.view.*
import kotlinx.android.synthetic.main.item_grid_podcast.view.*
import kotlinx.android.synthetic.main.item_grid_profile.view.*
import kotlinx.android.synthetic.main.item_grid_song.view.*
import kotlinx.android.synthetic.main.item_grid_station.view.*
import kotlinx.android.synthetic.main.item_grid_video.view.*
import kotlinx.android.synthetic.main.item_tag.view.*
import org.jetbrains.anko.backgroundResource
import org.jetbrains.anko.dimen
import org.jetbrains.anko.imageBitmap
import org.jetbrains.anko.imageResource
import org.jetbrains.anko.textResource
import app.core.common.image.ImageManager

/**
 * The grid adapter as the podcast author screen names it.
 */
typealias ProductListGridAdapter = ProductListAdapter

/**
 * spanCount is the number of grid columns and feeds every width calculation below. The builder
 * lambda goes unchanged to the base adapter.
 */
class ProductListAdapter(
        imageManager: ImageManager,
        val config: AppConfig,
        private val spanCount: Int,
        builder: (ProductListBaseAdapter.() -> Unit)
    ) : ProductListBaseAdapter(imageManager, config, builder) {

    /**
     * Splits the window width into spanCount equal cells, with a 16dp gutter on both outer edges
     * and between each pair of columns, so there are spanCount + 1 gutters in all. For example, a
     * 1080px window with 16dp = 48px and 3 columns gives (1080 - 48 * 4) / 3 = 296px. Integer
     * division drops any remainder, and a spanCount of zero throws ArithmeticException.
     */
    private fun calculateItemWidth(itemView: View): Int {
        return (itemView.context.getWindowWidth() - itemView.resources.dpToPx(16) * (spanCount + 1)) / spanCount
    }

    /**
     * Types 3 and 4 share the album layout, and types 7 and 10 share the video layout. Types 8, 9,
     * 10 and 13 are built without the click and long-click listeners. Any type not listed,
     * including the loading footer, falls through to a SizedViewHolder that shows the loading
     * layout.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            2 -> ProductListViewHolder(parent.inflate(R.layout.item_grid_artist, false), productAction, onClickListener, onLongClickListener)
            3, 4 -> ProductListViewHolder(parent.inflate(R.layout.item_grid_album, false), productAction, onClickListener, onLongClickListener)
            1 -> ProductListViewHolder(parent.inflate(R.layout.item_grid_song, false), productAction, onClickListener, onLongClickListener)
            7 -> ProductListViewHolder(parent.inflate(R.layout.item_grid_video, false), productAction, onClickListener, onLongClickListener)
            5 -> ProductListViewHolder(parent.inflate(R.layout.item_grid_playlist, false), productAction, onClickListener, onLongClickListener)
            6 -> ProductListViewHolder(parent.inflate(R.layout.item_grid_station, false), productAction, onClickListener, onLongClickListener)
            8 -> ProductListViewHolder(parent.inflate(R.layout.item_tag, false), productAction)
            9 -> ProductListViewHolder(parent.inflate(R.layout.item_dm_playlist, false), productAction)
            10 -> ProductListViewHolder(parent.inflate(R.layout.item_grid_video, false), productAction)
            11 -> ProductListViewHolder(parent.inflate(R.layout.item_grid_profile, false), productAction, onClickListener, onLongClickListener)
            12 -> ProductListViewHolder(parent.inflate(R.layout.item_grid_podcast, false), productAction, onClickListener, onLongClickListener)
            13 -> ProductListViewHolder(parent.inflate(R.layout.item_grid_episode, false), productAction)
            // Types 14 and 15 are rejected here at creation time, and their bind methods below
            // throw as well.
            14 -> throw IllegalStateException("Add playlist does not support grid view")
            15 -> throw IllegalStateException("User tags does not support grid view")
            else -> SizedViewHolder(parent.inflate(R.layout.item_loading, false), true)
        }
    }

    override fun bindProfile(itemView: View, position: Int) {
        // The cast throws ClassCastException if the item at this position is not a Profile, so the
        // view type and the products list must agree.
        val profile = products[position] as Profile

        itemView.profileName.text = profile.name
        // Holds whichever image view the visible branch assigns. If neither branch assigns one, it
        // stays null and the safe calls below skip the sizing and loading.
        var profileImageView: ImageView? = null

        // The octagon and round containers are driven by opposite values of the same flag, so only
        // one of them is ever shown.
        itemView.octagonImageContainer.setVisibleOrGone(config.useOctagonProfileImages()) {
            itemView.octagonImageView.backgroundResource = R.color.placeholder_background
            profileImageView = itemView.octagonImageView
        }

        itemView.roundImageView.setVisibleOrGone(config.useOctagonProfileImages().not()) {
            itemView.roundImageView.setCircleBackgroundColorResource(R.color.placeholder_background)
            profileImageView = itemView.roundImageView
        }

        itemView.ivProfileTick.setVisibleOrGone(config.showProfileTick())

        // The image is made square, width by width, using the shared column width.
        val width = calculateItemWidth(itemView)

        val layoutParams = profileImageView?.layoutParams as? FrameLayout.LayoutParams
        layoutParams?.width = width
        layoutParams?.height = width
        profileImageView?.layoutParams = layoutParams

        // The placeholder is set before the load so that a recycled holder does not keep showing
        // the previous profile's picture while the new one loads.
        profileImageView?.imageResource = R.drawable.placeholder_profile

        // When the profile has no image URL, nothing is requested and the placeholder stays.
        profile.image?.let { imageUrl ->
            imageManager.apply {
                target(itemView)
                load(imageUrl)
                resize(width)
                // Inside the bitmap callback, the placeholder background is cleared first so it
                // does not show behind the loaded picture.
                loadBitmap(profileImageView) { bitmap ->
                    profileImageView?.clearBackground()
                    profileImageView?.imageBitmap = bitmap
                }
            }
        }
    }

    override fun bindAddPlaylistView(itemView: View) {
        // The grid has no add-playlist cell, so binding one is an error.
        throw IllegalStateException("Add playlist does not support grid view")
    }

    override fun bindUserTag(itemView: View, position: Int) {
        // The grid has no user-tag cell, so binding one is an error.
        throw IllegalStateException("User Tags does not support grid view")
    }

    override fun bindPodcast(itemView: View, position: Int) {
        // The cast throws if this position holds anything other than a Podcast.
        val podcast: Podcast = products[position] as Podcast

        itemView.tvPodcastName.text = podcast.title
        itemView.tvPodcastDescription.text = podcast.getAuthorString(itemView.context)

        itemView.ivPodcastExplicit.setVisibleOrGone(podcast.isExplicit)

        val tvDescription = StringBuilder()

        // The series count is added only when there is more than one series. For example, 3 series
        // and 12 episodes produce the series string, a bullet, then the episode string; 1 series
        // and 12 episodes produce the episode string alone.
        if (podcast.seriesCount > 1) {
            tvDescription.append(itemView.context.getString(R.string.podcast_num_series, podcast.seriesCount))
            tvDescription.append(" \u2022 ")
        }

        // The episode count serves twice, once to pick the plural form and once as the format
        // argument.
        tvDescription.append(itemView.resources.getQuantityString(R.plurals.podcast_num_episodes, podcast.episodeCount, podcast.episodeCount))
        itemView.tvPodcastDescription.text = tvDescription.toString()

        // The long description appears only in the DETAILED card style.
        itemView.tvPodcastDetails.setVisibleOrGone(layoutType == ContentCardStyle.DETAILED) {
            itemView.tvPodcastDetails.text = podcast.description
        }

        // The placeholder image and background are reset on every bind because holders are
        // recycled between items.
        itemView.podcastImage.imageResource = R.drawable.placeholder_podcast
        itemView.podcastImage.backgroundResource = R.drawable.bg_rect_product_item

        // The width is used only as the resize hint passed to the image request.
        val width = calculateItemWidth(itemView)
        podcast.image?.let { imageUrl ->
            imageManager.apply {
                target(itemView)
                load(imageUrl)
                resize(width = width)
                into(itemView.podcastImage)
            }
        }
    }

    override fun bindEpisode(itemView: View, position: Int) {
        val episode: Episode = products[position] as Episode

        itemView.tvEpisodeName.text = episode.getDisplayName(itemView.context)

        // A new formatter is built on every bind. It prints a two-digit day, the month abbreviated
        // in the device locale, and a two-digit year, all in GMT, so the shown day does not shift
        // with the device time zone.
        val formatter =  SimpleDateFormat("dd MMM yy", Locale.getDefault()).apply {
            timeZone = TimeZone.getTimeZone("GMT")
        }

        // A null releaseDate gives null text, which leaves the description empty.
        itemView.tvEpisodeDescription.text = episode.releaseDate?.let {
            formatter.format(it)
        }

        itemView.ivEpisodeExplicit.setVisibleOrGone(episode.isExplicit)

        // Episodes reuse the podcast placeholder and the same rounded product background.
        itemView.episodeImage.imageResource = R.drawable.placeholder_podcast
        itemView.episodeImage.backgroundResource = R.drawable.bg_rect_product_item

        val width = calculateItemWidth(itemView)
        // Unlike the podcast and profile binds, this request is made without first checking
        // episode.image for null.
        imageManager.apply {
            target(itemView)
            load(episode.image)
            resize(width = width)
            into(itemView.episodeImage)
        }
    }

    override fun bindDmPlaylist(itemView: View, position: Int) {
        val playlist: DmPlaylist = products[position] as DmPlaylist

        // This subtracts two outer gutters and spanCount - 1 inner gutters, which totals the same
        // spanCount + 1 gutters as calculateItemWidth. For example, a 1080px window, 48px gutters
        // and 2 columns give (1080 - 96 - 48) / 2 = 468px.
        val windowWith = itemView.context.getWindowWidth()
        val windowReducedWidth = windowWith - 2 * itemView.context.resources.dpToPx(16)
        val minimalSpacing = itemView.context.resources.dpToPx(16) * (spanCount - 1)
        val width = (windowReducedWidth - minimalSpacing) / spanCount

        // make sure we have 13:9 for dailymotion playlist
        val height = width * 9 / 13
        // The container's existing layout params are changed in place. Continuing the example, the
        // height is 468 * 9 / 13 = 324px.
        val layoutParams = itemView.flDmPlaylist.layoutParams
        layoutParams.width = width
        layoutParams.height = height

        // The same drawable serves as both placeholder image and background until the bitmap
        // arrives.
        itemView.dmPlaylistImage.imageResource = R.drawable.bg_dm_playlist
        itemView.dmPlaylistImage.backgroundResource = R.drawable.bg_dm_playlist

        playlist.mediumImage?.let { mediumImage ->
            imageManager.apply {
                target(itemView)
                load(mediumImage)
                // The bitmap is center-cropped to the container's own width-to-height ratio. It is
                // then wrapped in a rounded drawable using the playlist corner dimension, and the
                // background is cleared so only the rounded image shows.
                loadBitmap(itemView.dmPlaylistImage) { bitmap ->

                    val crop = bitmap.centerCropToRatio(width.toFloat() / height)
                    RoundedBitmapDrawableFactory.create(itemView.context.resources, crop).apply {
                        cornerRadius = itemView.context.dimen(R.dimen.dm_playlist_corner_size).toFloat()
                        itemView.dmPlaylistImage.setImageDrawable(this)
                        itemView.dmPlaylistImage.background = null
                    }
                }
            }
        }
        itemView.dmPlaylistName.text = playlist.name
    }

    override fun bindDmVideo(itemView: View, position: Int) {
        // The cast throws if this position does not hold a DmVideo.
        val video: DmVideo = products[position] as DmVideo
        itemView.videoImage.imageResource = R.drawable.placeholder_video
        itemView.videoImage.backgroundResource = R.drawable.bg_rect_product_item
        // The play icon stays hidden until a bitmap has loaded, so cells with no picture never
        // show it.
        itemView.ivPlay.hideView()

        video.image?.let { mediumImage ->
            imageManager.apply {
                target(itemView)
                load(mediumImage)
                // The callback crops the video bitmap to a square (ratio 1f), rounds it with the
                // product corner size, shows the play icon and drops the placeholder background.
                loadBitmap(itemView.videoImage) { bitmap ->

                    val crop = bitmap.centerCropToRatio(1f)
                    RoundedBitmapDrawableFactory.create(itemView.context.resources, crop).apply {
                        cornerRadius = itemView.context.dimen(R.dimen.product_rounded_corner_size).toFloat()
                        itemView.ivPlay.showView()
                        itemView.videoImage.setImageDrawable(this)
                        itemView.videoImage.background = null
                    }
                }
            }
        }
        // The title and artist are set whether or not an image is present.
        itemView.tvVideoName.text = video.title
        itemView.tvArtistName.text = video.artistName
    }

    override fun bindStation(itemView: View, position: Int) {
        // The cast throws if this position does not hold a Station.
        val station = products[position] as Station

        val width = calculateItemWidth(itemView)
        itemView.stationImage.imageResource = R.drawable.placeholder_station
        itemView.stationImage.backgroundResource = R.drawable.bg_rect_product_item
        // The overlay is given the column width as its height, so it covers a square area over the
        // station image.
        itemView.stationImageOverlay.layoutParams.height = width
        // The cover image is chosen for the system language. If no path results, the request is
        // skipped and the placeholder stays.
        val path = station.coverImage.valueForSystemLanguage(itemView.context)
        path?.let {
            imageManager.apply {
                target(itemView)
                load(path)
                resize(width = width)
                into(itemView.stationImage)
            }
        }

        itemView.textViewStationName.text = station.name.valueForSystemLanguage(itemView.context)
        // With descriptions enabled, the station type picks both the description string and the
        // overlay drawable. The legacy flag switches to the legacy string for preset, user, artist
        // and other types; SINGLE_ARTIST has one string only.
        if (config.showStationDescription()) {
            itemView.textViewStationDesc.showView()
            when (station.type) {
                Station.StationType.PRESET -> {
                    itemView.textViewStationDesc.textResource = if (config.useLegacyStationDescriptions()) R.string.legacy_station_description else R.string.station_description
                    // Image resource 0 clears the overlay so a recycled cell does not keep an
                    // artist overlay from another station.
                    itemView.stationImageOverlay.imageResource = 0
                }
                Station.StationType.USER -> {
                    itemView.textViewStationDesc.textResource = if (config.useLegacyStationDescriptions())  R.string.legacy_station_user_description else R.string.station_user_description
                    itemView.stationImageOverlay.imageResource = 0
                }
                Station.StationType.ARTIST -> {
                    itemView.textViewStationDesc.textResource = if (config.useLegacyStationDescriptions()) R.string.legacy_station_artist_description else R.string.station_artist_description
                    itemView.stationImageOverlay.imageResource = R.drawable.overlay_artist_and_similar
                }
                Station.StationType.SINGLE_ARTIST -> {
                    itemView.textViewStationDesc.textResource = R.string.station_artist_shuffle_description
                    itemView.stationImageOverlay.imageResource = R.drawable.overlay_artist_shuffle
                }
                else -> {
                    itemView.textViewStationDesc.textResource = if (config.useLegacyStationDescriptions()) R.string.legacy_station_description else R.string.station_description
                    itemView.stationImageOverlay.imageResource = 0
                }
            }
        } else {
            // With descriptions disabled, the overlay is cleared too, so no station type shows
            // one.
            itemView.textViewStationDesc.hideView()
            itemView.stationImageOverlay.imageResource = 0
        }
    }

    override fun bindArtist(itemView: View, position: Int) {
        // The cast throws if this position does not hold an Artist.
        val artist = products[position] as Artist

        itemView.artistName.text = artist.getDisplayName(itemView.context)

        val width = calculateItemWidth(itemView)
        // This cast is not a safe cast, so it throws if the image's parent gives params other than
        // FrameLayout.LayoutParams. The image is then sized to a square, width by width.
        var layoutParams: FrameLayout.LayoutParams = itemView.artistImage.layoutParams as FrameLayout.LayoutParams
        layoutParams.width = width
        layoutParams.height = width
        itemView.artistImage.layoutParams = layoutParams
        itemView.artistImage.imageResource = R.drawable.placeholder_artist
        itemView.artistImage.setCircleBackgroundColorResource(R.color.placeholder_background)

        artist.image?.let { imageUrl ->
            imageManager.apply {
                target(itemView)
                load(imageUrl)
                // The resize call carries a crop argument of "smart", and the resulting bitmap is
                // set after the circle placeholder background is cleared.
                resize(width, crop = "smart")
                loadBitmap(itemView.artistImage) { bitmap ->
                    itemView.artistImage.clearBackground()
                    itemView.artistImage.imageBitmap = bitmap
                }
            }
        }
    }

    override fun bindTag(itemView: View, position: Int) {
        // The cast throws if this position does not hold a Tag.
        val tag = products[position] as Tag
        val cornerRadius = itemView.context.dimen(R.dimen.tag_corner_size)

        // This uses the same gutter arithmetic as calculateItemWidth, written out inline.
        val width = (itemView.context.getWindowWidth() - itemView.context.resources.dpToPx(16) * 2 - itemView.context.resources.dpToPx(16) * (spanCount - 1)) / spanCount
        // Square styles keep the height equal to the width, and the landscape styles scale it by a
        // float dimension. For example, a width of 468 with a scaling of 0.5 gives 234. Any other
        // card style throws, so tags may only be shown in these five styles.
        val height = when (layoutType) {
            ContentCardStyle.SQUARE, ContentCardStyle.SQUARE_LARGE -> width
            ContentCardStyle.LANDSCAPE, ContentCardStyle.LANDSCAPE_LARGE -> (width * itemView.context.getFloatDimen(R.dimen.landscape_tag_height_scaling)).toInt()
            ContentCardStyle.LANDSCAPE_SMALL -> (width * itemView.context.getFloatDimen(R.dimen.landscape_tag_small_height_scaling)).toInt()
            else -> throw IllegalStateException("Tag does not support this item display type")
        }

        itemView.flTag.layoutParams.width = width
        itemView.flTag.layoutParams.height = height
        itemView.tagImage.imageResource = R.drawable.bg_tag
        itemView.tagImage.backgroundResource = R.drawable.bg_tag

        // Localized images are preferred, and tag.image is the fallback when the map is null or
        // has no value for the system language.
        val path = tag.images?.valueForSystemLanguage(itemView.context) ?: tag.image

        path?.let {
            imageManager.apply {
                target(itemView)
                load(path)
                resize(width, height)
                into(itemView.tagImage, cornerRadius)
            }
        }

        // The overlay and the name appear only while items are enabled.
        itemView.tagImageOverlay.setVisibleOrGone(itemsEnabled)
        itemView.tagName.setVisibleOrGone(itemsEnabled) {
            itemView.tagName.text = tag.displayName.valueForSystemLanguage(itemView.context)
        }
    }

    override fun bindAlbum(itemView: View, position: Int, album: Album?) {
        // A passed-in album's primary release takes precedence. Otherwise, including when that
        // release is null, the item at this position is cast to Release, which throws if it is
        // something else.
        val release: Release = album?.primaryRelease ?: products[position] as Release

        val width = calculateItemWidth(itemView)
        itemView.albumImage.imageResource = R.drawable.placeholder_album
        itemView.albumImage.backgroundResource = R.drawable.bg_rect_product_item
        imageManager.apply {
            target(itemView)
            load(release.image)
            // Only the width is given as the resize hint here, with no height.
            resize(width)
            into(itemView.albumImage)
        }

        itemView.textViewAlbumName.text = release.name
        itemView.ivAlbumExplicit.setVisibleOrGone(release.isExplicit)

        // When enabled, the description shows the synced track count, and the release year is
        // appended after a bullet when releaseYear() returns a value. Otherwise the artist string
        // is shown instead.
        if (config.showAlbumTrackCount()) {
            var tvDescription: String = itemView.context.resources.getQuantityString(R.plurals.number_of_synced_track_title, release.trackIds.size, release.trackIds.size)
            release.releaseYear()?.let {
                tvDescription = "$tvDescription \u2022 $it"
            }
            itemView.tvAlbumDescription.text = tvDescription
        } else {
            itemView.tvAlbumDescription.text = release.getArtistString(itemView.context)
        }
    }

    override fun bindTrack(itemView: View, position: Int) {
        // The cast throws if this position does not hold a Track.
        val track: Track = products[position] as Track

        // Tracks that cannot be streamed are drawn at half opacity.
        itemView.alpha = if (track.allowStream) 1f else 0.5f

        val width = calculateItemWidth(itemView)
        // Only SQUARE keeps the height equal to the width. Every other card style, not just the
        // landscape ones, scales the height by the landscape track factor.
        val height = when (layoutType) {
            ContentCardStyle.SQUARE -> width
            else -> (width * itemView.context.getFloatDimen(R.dimen.landscape_track_height_scaling)).toInt()
        }

        itemView.songImage.layoutParams.width = width
        itemView.songImage.layoutParams.height = height

        itemView.songImage.imageResource = R.drawable.placeholder_song
        itemView.songImage.backgroundResource = R.drawable.bg_rect_product_item
        imageManager.apply {
            target(itemView)
            load(track.image)
            resize(width, height)
            into(itemView.songImage)
        }

        itemView.textViewSongName.text = track.getDisplayName(itemView.context)
        itemView.ivSongExplicit.setVisibleOrGone(track.isExplicit)

        itemView.textViewArtistName.text = track.getArtistString(itemView.context)
    }

    override fun bindVideoTrack(itemView: View, position: Int) {
        // Video tracks are stored as Track models and are cast the same way as songs.
        val videoTrack: Track = products[position] as Track

        itemView.alpha = if (videoTrack.allowStream) 1f else 0.5f

        val width = calculateItemWidth(itemView)
        val height = when (layoutType) {
            ContentCardStyle.SQUARE -> width
            else -> (width * itemView.context.getFloatDimen(R.dimen.landscape_track_height_scaling)).toInt()
        }

        itemView.videoImage.layoutParams.width = width
        itemView.videoImage.layoutParams.height = height

        itemView.videoImage.imageResource = R.drawable.placeholder_video
        itemView.videoImage.backgroundResource = R.drawable.bg_rect_product_item

        // The play icon is hidden here and shown again only from the success callback of the image
        // load.
        itemView.ivPlay.hideView()

        imageManager.apply {
            target(itemView)
            load(videoTrack.image)
            resize(width, height)
            into(itemView.videoImage, success = {
                itemView.ivPlay.showView()
            })
        }

        itemView.tvVideoName.text = videoTrack.getDisplayName(itemView.context)

        // The artist line appears only when the config allows video artists.
        itemView.tvArtistName.setVisibleOrGone(config.showVideoArtist()) {
            itemView.tvArtistName.text = videoTrack.getArtistString(itemView.context)
        }

        // The explicit badge needs both an explicit track and the video-artist flag, so it is
        // hidden whenever the artist line is hidden.
        itemView.ivVideoExplicit.setVisibleOrGone(videoTrack.isExplicit && config.showVideoArtist())
    }

    override fun bindPlaylist(itemView: View, position: Int) {
        // The cast throws if this position does not hold a Playlist.
        val playlist: Playlist = products[position] as Playlist

        itemView.playlistImage.imageResource = R.drawable.placeholder_playlist
        itemView.playlistImage.backgroundResource = R.drawable.bg_rect_product_item

        // The width is computed, and an image requested, only when a cover path exists for the
        // system language.
        val path = playlist.coverImage.valueForSystemLanguage(itemView.context)
        path?.let {
            val width = calculateItemWidth(itemView)

            imageManager.apply {
                target(itemView)
                load(path)
                resize(width)
                into(itemView.playlistImage)
            }
        }

        itemView.textViewPlaylistName.text = playlist.name.valueForSystemLanguage(itemView.context)

        itemView.textViewPlaylistNumTracks.setVisibleOrGone(config.showPlaylistTrackCount()) {
            // Showing playlists as stations replaces any count with the station description.
            // Otherwise the plural resource is chosen as videos for video playlists, then episodes
            // if the config asks for it, else tracks. trackCount gives both the plural quantity
            // and the number shown.
            itemView.textViewPlaylistNumTracks.text = when {
                config.showPlaylistAsStation() -> itemView.context.getString(R.string.station_description)
                else -> itemView.resources.getQuantityString(
                        if (playlist.isVideo) R.plurals.playlist_number_of_videos
                        else if (config.usePlaylistEpisodeCount()) R.plurals.playlist_number_of_episodes
                        else R.plurals.playlist_number_of_tracks, playlist.trackCount, playlist.trackCount
                )
            }
        }

        // The type icon appears only when the adapter has load-more enabled and the config shows
        // it. The video or music icon is then chosen by isVideo.
        itemView.ivPlaylistType.setVisibleOrGone(hasLoadMore && config.showPlaylistTypeIcon()) {
            itemView.ivPlaylistType.imageResource =
                    if (playlist.isVideo) R.drawable.ic_video_round else R.drawable.ic_music_note_round
        }
    }
}
