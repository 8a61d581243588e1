/*
 * Shows search results as fixed-width cards in a RecyclerView grid, with one layout per result
 * type chosen by view type in onCreateViewHolder. Each bind method fills in the text, puts a
 * placeholder drawable and background on the image view, and then calls imageManager in a fixed
 * order: clear with the item view, load, resize to the cell width, then onLoaded or loadBitmap to
 * deliver the image into a view. load and resize take no target view, so the request is built up
 * inside the one imageManager and only reaches a view at the final call. Headings, recent terms
 * and trending terms throw an IllegalStateException both when a holder is created and when one is
 * bound, because the grid has no layout for them.
 */
package com.galraro.presentation.search.view

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.core.common.image.ImageManager
import com.christophesmet.android.views.maskableframelayout.MaskableFrameLayout
import com.galraro.application.config.AppConfig
import com.galraro.common.util.clearBackground
import com.galraro.common.util.dpToPx
import com.galraro.common.util.getWindowWidth
import com.galraro.common.util.inflate3
import com.galraro.common.util.valueForSystemLanguage
import com.galraro.common.util.viewHide
import com.galraro.common.util.viewShow
import com.galraro.common.util.viewShowWith
import com.galraro.data.search.model.AlbumSearchResult
import com.galraro.data.search.model.ArtistSearchResult
import com.galraro.data.search.model.AuthorSearchResult
import com.galraro.data.search.model.EpisodeSearchResult
import com.galraro.data.search.model.LiveChannelSearchResult
import com.galraro.data.search.model.LiveShowSearchResult
import com.galraro.data.search.model.PlaylistSearchResult
import com.galraro.data.search.model.PodcastSearchResult
import com.galraro.data.search.model.ProfileSearchResult
import com.galraro.data.search.model.RecentSearchResult
import com.galraro.data.search.model.SearchCategory
import com.galraro.data.search.model.SongSearchResult
import com.galraro.data.search.model.StationSearchResult
import com.galraro.data.search.model.TrendingTermsSearchResult
import com.galraro.data.search.model.VideoSearchResult
import com.galraro.data.station.model.Station
import de.hdodenhof.circleimageview.CircleImageView
import io.deedo.deedomusic.R
import org.jetbrains.anko.backgroundResource
import org.jetbrains.anko.margin
import org.jetbrains.anko.imageBitmap
import org.jetbrains.anko.imageResource

/**
 * gridColumns is the divisor in getItemWidth, so it must be positive; zero throws
 * ArithmeticException on the first bind. The four listeners go to SearchBaseAdapter, and
 * onCreateViewHolder passes them on to the holders.
 */
class SearchGridAdapter(
        private val imageManager: ImageManager,
        val config: AppConfig,
        private val gridColumns: Int,
        onClickListener: (Any) -> Unit,
        onMoreClickListener: ((Any) -> Unit)?,
        onPlayClickListener: ((Any) -> Unit)?,
        onFooterClick: (() -> Unit)?
) : SearchBaseAdapter(config, onClickListener, onMoreClickListener, onPlayClickListener, onFooterClick) {

    // Width of one grid cell: the window width minus a 16dp gutter around every column, split across the columns
    private fun getItemWidth(view: View): Int {
        // Worked example: a 1080px window, 16dp equal to 48px at 3x density, and 3 columns gives
        // (1080 - 48 * 4) / 3 = 888 / 3 = 296px. Integer division drops any remainder.
        return (getWindowWidth(view.context) - view.resources.dpToPx(16) * (gridColumns + 1)) / gridColumns
    }

    /**
     * Types 31, 32 and 0 throw here, so a heading, recent term or trending term fails as soon as
     * its holder is created. Types 1 to 8 get the click, more and play listeners. Any type not
     * listed gets the loading layout.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder = when (viewType) {
        31 -> throw IllegalStateException("Recent terms do not support grid view")
        32 -> throw IllegalStateException("Trending terms do not support grid view")
        0 -> throw IllegalStateException("Headings do not support grid view")
        1 -> SearchResultViewHolder(parent.inflate3(R.layout.item_search_grid_station, false), onItemClickListener, onMoreClickListener, onPlayClickListener)
        2 -> SearchResultViewHolder(parent.inflate3(R.layout.item_search_grid_artist, false), onItemClickListener, onMoreClickListener, onPlayClickListener)
        3 -> SearchResultViewHolder(parent.inflate3(R.layout.item_search_grid_user, false), onItemClickListener, onMoreClickListener, onPlayClickListener)
        4 -> SearchResultViewHolder(parent.inflate3(R.layout.item_search_grid_album, false), onItemClickListener, onMoreClickListener, onPlayClickListener)
        5 -> SearchResultViewHolder(parent.inflate3(R.layout.item_search_grid_song, false), onItemClickListener, onMoreClickListener, onPlayClickListener)
        6 -> SearchResultViewHolder(parent.inflate3(R.layout.item_search_grid_playlist, false), onItemClickListener, onMoreClickListener, onPlayClickListener)
        7 -> SearchResultViewHolder(parent.inflate3(R.layout.item_search_grid_video, false), onItemClickListener, onMoreClickListener, onPlayClickListener)
        8 -> SearchResultViewHolder(parent.inflate3(R.layout.item_search_grid_podcast, false), onItemClickListener, onMoreClickListener, onPlayClickListener)
        // Types 9 to 12 (episodes, authors, live channels and live shows) are given only the item
        // click listener.
        9 -> SearchResultViewHolder(parent.inflate3(R.layout.item_search_grid_episode, false), onItemClickListener)
        10 -> SearchResultViewHolder(parent.inflate3(R.layout.item_search_grid_author, false), onItemClickListener)
        11 -> SearchResultViewHolder(parent.inflate3(R.layout.item_search_grid_live_channel, false), onItemClickListener)
        12 -> SearchResultViewHolder(parent.inflate3(R.layout.item_search_grid_live_show, false), onItemClickListener)
        else -> LayoutViewHolder(parent.inflate3(R.layout.item_loading, false), false)
    }

    /**
     * The name, the type label and the image are bound independently, so a missing image does not
     * stop the text from showing.
     */
    override fun bindStation(itemView: View, station: StationSearchResult) {
        itemView.findViewById<TextView>(R.id.stationName).text = station.name

        itemView.findViewById<ImageView>(R.id.stationImage).apply {
            imageResource = R.drawable.placeholder_station
            backgroundResource = R.drawable.bg_rect_product_item
        }

        // ARTIST and USER stations pick the legacy or the current description depending on config.
        // SINGLE_ARTIST has one fixed text, and every other type gets an empty string.
        val text: CharSequence = when (station.type) {
            Station.StationType.ARTIST -> itemView.context.getText(
                    if (config.useLegacyStationDescriptions()) R.string.legacy_station_artist_description
                    else R.string.station_artist_description)
            Station.StationType.SINGLE_ARTIST -> itemView.context.getText(R.string.station_artist_shuffle_description)
            Station.StationType.USER -> itemView.context.getText(
                    if (config.useLegacyStationDescriptions()) R.string.legacy_station_user_description
                    else R.string.station_user_description)
            else -> ""
        }
        itemView.findViewById<TextView>(R.id.stationType).text = text
        // The label is shown only when config allows it and the text is not empty, so the else
        // branch above always hides it.
        itemView.findViewById<TextView>(R.id.stationType).viewShowWith(shouldShow = config.showStationType() && text.isNotEmpty())

        // When the image has no value for the system language, no request is made at all (clear
        // included), and the placeholder set above stays in place.
        station.image.valueForSystemLanguage(itemView.context)?.also { image ->
            imageManager.clear(itemView)
            imageManager.load(image)
            imageManager.resize(width = getItemWidth(itemView))

            // onLoaded delivers the request built by load and resize into stationImage.
            imageManager.onLoaded(itemView.findViewById<ImageView>(R.id.stationImage))
        }
    }

    override fun bindArtist(itemView: View, artist: ArtistSearchResult) {
        // Disabled artists are drawn at half opacity. Every bind that sets alpha writes it in both
        // branches, so a reused view never keeps an earlier value.
        itemView.alpha = if (artist.enable) 1f else 0.5f

        // Uses the plain name when localisedName is null or has no value for the system language.
        itemView.findViewById<TextView>(R.id.artistName).text =
                artist.localisedName?.valueForSystemLanguage(itemView.context) ?: artist.name

        // The circle is made square at the cell width, and the same width is passed to resize
        // below so the request matches the view's size.
        val width = getItemWidth(itemView)
        itemView.findViewById<CircleImageView>(R.id.artistImage).apply {
            layoutParams.width = width
            layoutParams.height = width

            imageResource = R.drawable.placeholder_artist
            setCircleBackgroundColorResource(R.color.placeholder_background)
        }

        imageManager.clear(itemView)
        imageManager.load(artist.image)
        imageManager.resize(width = width, crop = "smart")

        // The callback removes the placeholder background before setting the bitmap, so the
        // circle's background colour does not show behind the loaded image.
        imageManager.loadBitmap(itemView.findViewById<CircleImageView>(R.id.artistImage)) {
            itemView.findViewById<CircleImageView>(R.id.artistImage).clearBackground()
            itemView.findViewById<CircleImageView>(R.id.artistImage).imageBitmap = it
        }
    }

    /**
     * Same order as bindSong: text and explicit badge, placeholder, then the image request.
     */
    override fun bindAlbum(itemView: View, album: AlbumSearchResult) {
        itemView.alpha = if (album.enable) 1f else 0.5f

        itemView.findViewById<TextView>(R.id.albumName).text = album.name
        itemView.findViewById<TextView>(R.id.albumArtistName).text = album.getArtistString(itemView.context)
        // The explicit badge is shown or hidden on every bind, so a reused view does not keep the
        // previous item's badge.
        itemView.findViewById<ImageView>(R.id.ivAlbumExplicit).viewShowWith(shouldShow = album.isExplicit)

        itemView.findViewById<ImageView>(R.id.albumImage).apply {
            imageResource = R.drawable.placeholder_album
            backgroundResource = R.drawable.bg_rect_product_item
        }

        imageManager.clear(itemView)
        imageManager.load(album.image)
        imageManager.resize(width = getItemWidth(itemView))

        imageManager.onLoaded(itemView.findViewById<ImageView>(R.id.albumImage))
    }

    /**
     * Uses the same steps as bindAlbum with the song's own view ids and placeholder.
     */
    override fun bindSong(itemView: View, song: SongSearchResult) {
        itemView.alpha = if (song.enable) 1f else 0.5f

        itemView.findViewById<TextView>(R.id.songName).text = song.name
        itemView.findViewById<TextView>(R.id.songArtistName).text = song.getArtistString(itemView.context)
        itemView.findViewById<ImageView>(R.id.ivSongExplicit).viewShowWith(shouldShow = song.isExplicit)

        itemView.findViewById<ImageView>(R.id.songImage).apply {
            imageResource = R.drawable.placeholder_song
            backgroundResource = R.drawable.bg_rect_product_item
        }

        imageManager.clear(itemView)
        imageManager.load(song.image)
        imageManager.resize(width = getItemWidth(itemView))

        imageManager.onLoaded(itemView.findViewById<ImageView>(R.id.songImage))
    }

    /**
     * The title is written only when the name has a value for the system language.
     */
    override fun bindPlaylist(itemView: View, playlist: PlaylistSearchResult) {
        playlist.name.valueForSystemLanguage(itemView.context)?.also {
            itemView.findViewById<TextView>(R.id.playlistName).text = it
        }

        // The count text is built inside the block given to viewShowWith. The order of the cases
        // matters: "as stations" config wins, then "as episodes" config, then isVideo, and tracks
        // is the fallback. For example, trackCount 1 with neither config set and isVideo false
        // gives the one-item form of playlist_number_of_tracks, formatted with 1.
        itemView.findViewById<TextView>(R.id.playlistTrackCount).viewShowWith(shouldShow = config.showPlaylistTrackCount()) {
            itemView.findViewById<TextView>(R.id.playlistTrackCount).text = when {
                config.showPlaylistsAsStations() -> itemView.context.getString(R.string.station_description)
                config.showPlaylistsAsEpisodes() -> itemView.resources.getQuantityString(R.plurals.playlist_number_of_episodes, playlist.trackCount, playlist.trackCount)
                playlist.isVideo -> itemView.resources.getQuantityString(R.plurals.playlist_number_of_videos, playlist.trackCount, playlist.trackCount)
                else -> itemView.resources.getQuantityString(R.plurals.playlist_number_of_tracks, playlist.trackCount, playlist.trackCount)
            }
        }

        itemView.findViewById<ImageView>(R.id.playlistImage).apply {
            imageResource = R.drawable.placeholder_playlist
            backgroundResource = R.drawable.bg_rect_product_item
        }

        // let and also act the same here, because the lambda's result is not used. With no
        // localised image, no request is made.
        playlist.image.valueForSystemLanguage(itemView.context)?.let { mediaUrl ->
            imageManager.clear(itemView)
            imageManager.load(mediaUrl)
            imageManager.resize(width = getItemWidth(itemView))

            imageManager.onLoaded(itemView.findViewById<ImageView>(R.id.playlistImage))
        }
    }

    /**
     * The artist line and the explicit badge both depend on showVideoArtist. The badge also needs
     * isExplicit, so it never shows without the artist line.
     */
    override fun bindVideo(itemView: View, video: VideoSearchResult) {
        itemView.alpha = if (video.enable) 1f else 0.5f

        itemView.findViewById<TextView>(R.id.videoName).text = video.name
        itemView.findViewById<TextView>(R.id.videoArtistName).viewShowWith(shouldShow = config.showVideoArtist()) {
            itemView.findViewById<TextView>(R.id.videoArtistName).text = video.getArtistString(itemView.context)
        }
        itemView.findViewById<ImageView>(R.id.ivVideoExplicit).viewShowWith(shouldShow = video.isExplicit && config.showVideoArtist())

        itemView.findViewById<ImageView>(R.id.videoImage).apply {
            imageResource = R.drawable.placeholder_video
            backgroundResource = R.drawable.bg_rect_product_item
        }

        // The play icon is only shown once the thumbnail has loaded
        itemView.findViewById<ImageView>(R.id.ivPlay).viewHide()

        imageManager.clear(itemView)
        imageManager.load(video.image)
        imageManager.resize(width = getItemWidth(itemView))

        // The callback gets a success flag. Only a successful load shows the play icon; after a
        // failure it stays hidden from the viewHide call above.
        imageManager.onLoaded(imageView = itemView.findViewById<ImageView>(R.id.videoImage)) { success ->
            if (success) {
                itemView.findViewById<ImageView>(R.id.ivPlay).viewShow()
            }
        }
    }

    /**
     * Live channels and live shows share placeholder_live. Like playlists, both name and image are
     * bound only when a localised value exists.
     */
    override fun bindLiveChannel(itemView: View, liveChannel: LiveChannelSearchResult) {
        liveChannel.name.valueForSystemLanguage(itemView.context)?.also {
            itemView.findViewById<TextView>(R.id.liveChannelName).text = it
        }

        itemView.findViewById<ImageView>(R.id.liveChannelImage).apply {
            imageResource = R.drawable.placeholder_live
            backgroundResource = R.drawable.bg_rect_product_item
        }

        liveChannel.image.valueForSystemLanguage(itemView.context)?.also { image ->
            imageManager.clear(itemView)
            imageManager.load(image)
            imageManager.resize(width = getItemWidth(itemView))

            imageManager.onLoaded(itemView.findViewById<ImageView>(R.id.liveChannelImage))
        }
    }

    /**
     * Same steps as bindLiveChannel, using the live show's view ids.
     */
    override fun bindLiveShow(itemView: View, liveShow: LiveShowSearchResult) {
        liveShow.name.valueForSystemLanguage(itemView.context)?.also {
            itemView.findViewById<TextView>(R.id.liveShowName).text = it
        }

        itemView.findViewById<ImageView>(R.id.liveShowImage).apply {
            imageResource = R.drawable.placeholder_live
            backgroundResource = R.drawable.bg_rect_product_item
        }

        liveShow.image.valueForSystemLanguage(itemView.context)?.also { image ->
            imageManager.clear(itemView)
            imageManager.load(image)
            imageManager.resize(width = getItemWidth(itemView))

            imageManager.onLoaded(itemView.findViewById<ImageView>(R.id.liveShowImage))
        }
    }

    /**
     * Podcasts and episodes do not change alpha. Both use placeholder_podcast and a request
     * resized to the cell width only.
     */
    override fun bindPodcast(itemView: View, podcast: PodcastSearchResult) {
        itemView.findViewById<TextView>(R.id.podcastName).text = podcast.name
        itemView.findViewById<TextView>(R.id.podcastAuthorName).text = podcast.getAuthorString(itemView.context)
        itemView.findViewById<ImageView>(R.id.ivPodcastExplicit).viewShowWith(shouldShow = podcast.isExplicit)

        itemView.findViewById<ImageView>(R.id.podcastImage).apply {
            imageResource = R.drawable.placeholder_podcast
            backgroundResource = R.drawable.bg_rect_product_item
        }

        imageManager.clear(itemView)
        imageManager.load(podcast.image)
        imageManager.resize(width = getItemWidth(itemView))

        imageManager.onLoaded(itemView.findViewById<ImageView>(R.id.podcastImage))
    }

    /**
     * Same steps as bindPodcast, using the episode's view ids.
     */
    override fun bindEpisode(itemView: View, episode: EpisodeSearchResult) {
        itemView.findViewById<TextView>(R.id.episodeName).text = episode.name
        itemView.findViewById<TextView>(R.id.episodeAuthorName).text = episode.getAuthorString(itemView.context)
        itemView.findViewById<ImageView>(R.id.ivEpisodeExplicit).viewShowWith(shouldShow = episode.isExplicit)

        itemView.findViewById<ImageView>(R.id.episodeImage).apply {
            imageResource = R.drawable.placeholder_podcast
            backgroundResource = R.drawable.bg_rect_product_item
        }

        imageManager.clear(itemView)
        imageManager.load(episode.image)
        imageManager.resize(width = getItemWidth(itemView))

        imageManager.onLoaded(itemView.findViewById<ImageView>(R.id.episodeImage))
    }

    /**
     * Same circular flow as bindArtist, but the name is always the plain author name.
     */
    override fun bindAuthor(itemView: View, author: AuthorSearchResult) {
        itemView.findViewById<TextView>(R.id.authorName).text = author.name

        val width = getItemWidth(itemView)
        itemView.findViewById<CircleImageView>(R.id.authorImage).apply {
            layoutParams.width = width
            layoutParams.height = width

            imageResource = R.drawable.placeholder_author
            setCircleBackgroundColorResource(R.color.placeholder_background)
        }

        imageManager.clear(itemView)
        imageManager.load(author.image)
        imageManager.resize(width = width, crop = "smart")

        imageManager.loadBitmap(itemView.findViewById<CircleImageView>(R.id.authorImage)) {
            itemView.findViewById<CircleImageView>(R.id.authorImage).clearBackground()
            itemView.findViewById<CircleImageView>(R.id.authorImage).imageBitmap = it
        }
    }

    override fun bindProfile(itemView: View, profile: ProfileSearchResult) {
        // The width is computed first because the tick margin below is derived from it. For
        // example, a 296px cell gives a margin of 296 / 12 = 24px after integer division.
        val width = getItemWidth(itemView)

        itemView.findViewById<ImageView>(R.id.ivProfileTick).viewShowWith(shouldShow = profile.isVerified && config.showVerifiedProfileTick()) {
            (itemView.findViewById<ImageView>(R.id.ivProfileTick).layoutParams as ViewGroup.MarginLayoutParams).margin = width / 12
        }

        itemView.findViewById<TextView>(R.id.userName).text = profile.name

        // Either the octagon or the round image is shown, depending on the config
        var profileImage: ImageView? = null
        // profileImage is assigned inside whichever block runs, so the later sizing and loading go
        // to the visible view. If neither block runs, profileImage stays null and the calls on it
        // below do nothing.
        itemView.findViewById<MaskableFrameLayout>(R.id.octagonImageContainer).viewShowWith(shouldShow = config.useOctagonProfileImages()) {
            itemView.findViewById<ImageView>(R.id.octagonImageView).backgroundResource = R.color.placeholder_background
            profileImage = itemView.findViewById<ImageView>(R.id.octagonImageView)
        }
        itemView.findViewById<CircleImageView>(R.id.roundImageView).viewShowWith(shouldShow = !config.useOctagonProfileImages()) {
            itemView.findViewById<CircleImageView>(R.id.roundImageView).setCircleBackgroundColorResource(R.color.placeholder_background)
            profileImage = itemView.findViewById<CircleImageView>(R.id.roundImageView)
        }

        // Safe calls keep a null profileImage from throwing. When one view was chosen, it is made
        // a square at the cell width.
        profileImage?.layoutParams?.width = width
        profileImage?.layoutParams?.height = width
        profileImage?.imageResource = R.drawable.placeholder_profile

        // profile.image is nullable. When it is null, no request is made and the
        // placeholder_profile drawable stays. Unlike artists and authors, no crop is asked for.
        profile.image?.also { mediaUrl ->
            imageManager.clear(itemView)
            imageManager.load(mediaUrl)
            imageManager.resize(width = width)

            // The callback clears the placeholder background before setting the bitmap, just as
            // the artist and author binds do.
            imageManager.loadBitmap(profileImage) {
                profileImage?.clearBackground()
                profileImage?.imageBitmap = it
            }
        }
    }

    override fun bindCategory(itemView: View, item: SearchCategory) {
        // onCreateViewHolder already throws for type 0, so this runs only if a holder of another
        // type is bound with a category.
        throw IllegalStateException("Headings do not support grid view")
    }

    override fun bindRecent(itemView: View, recentSearch: RecentSearchResult) {
        // Matches the throw for type 31 in onCreateViewHolder.
        throw IllegalStateException("Recent terms do not support grid view")
    }

    override fun bindTrendingTerms(itemView: View, trendingTerms: TrendingTermsSearchResult) {
        // Matches the throw for type 32 in onCreateViewHolder.
        throw IllegalStateException("Trending terms do not support grid view")
    }
}
