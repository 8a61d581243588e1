/*
 * Turns search results into list rows. onCreateViewHolder maps each integer view type to a layout
 * and a view holder, and the bind overrides of SearchBaseAdapter fill those rows from the matching
 * result model. Each bind sets text and visibility from the model and the AppConfig flags, puts a
 * placeholder drawable on the image view, and then, where the row has an image, configures the one
 * shared imageManager (clear with the row, set url, set options) and starts the load. Heading rows
 * read isFiltering and categoryCounts, so both must be set before those rows are bound.
 */
package com.galraro.presentation.search.view

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.core.common.image.ImageManager
import com.christophesmet.android.views.maskableframelayout.MaskableFrameLayout
import com.galraro.application.config.AppConfig
import com.galraro.common.util.clearBackground
import com.galraro.common.util.hideView
import com.galraro.common.util.inflate
import com.galraro.common.util.setSeeAllText
import com.galraro.common.util.showView
import com.galraro.common.util.valueForSystemLanguage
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
import org.jetbrains.anko.imageResource

/**
 * The constructor passes all four callbacks to SearchBaseAdapter, and the view holders below take
 * onItemClickListener, onMoreClickListener and onPlayClickListener from it. The three optional
 * callbacks default to null.
 */
class SearchResultAdapter(
    private val context: Context,
    private val imageManager: ImageManager,
    val config: AppConfig,
    onClickListener: (Any) -> Unit,
    onMoreClickListener: ((Any) -> Unit)? = null,
    onPlayClickListener: ((Any) -> Unit)? = null,
    onFooterClickListener: (() -> Unit)? = null
) : SearchBaseAdapter(config, onClickListener, onMoreClickListener, onPlayClickListener, onFooterClickListener) {

    // region Properties
    private val imageSize = context.resources.getDimensionPixelSize(R.dimen.search_result_image_size)

    /**
     * Read only in bindCategory, at bind time. A change shows only on heading rows bound after it.
     * While true, headings hide See all and the arrow, show Clear only for RECENT, and stay
     * clickable.
     */
    var isFiltering = false

    /**
     * Holds the result count per category for the heading rows. A category with no entry counts as
     * 0, so its heading never offers See all.
     */
    val categoryCounts: MutableMap<SearchCategory, Int> = mutableMapOf()
    // endregion

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
        when (viewType) {
            // View type 0 is a category heading. Its holder gets only the item click callback.
            0 -> HeadingViewHolder(parent.inflate(R.layout.item_search_title, false), onItemClickListener)
            // Types 1 to 8 (station through podcast) get the item, more and play callbacks. Each
            // type has its own layout, and the bind methods below look up views by the ids in
            // those layouts.
            1 -> SearchResultViewHolder(parent.inflate(R.layout.item_search_station, false), onItemClickListener, onMoreClickListener, onPlayClickListener)
            2 -> SearchResultViewHolder(parent.inflate(R.layout.item_search_artist, false), onItemClickListener, onMoreClickListener, onPlayClickListener)
            3 -> SearchResultViewHolder(parent.inflate(R.layout.item_search_user, false), onItemClickListener, onMoreClickListener, onPlayClickListener)
            4 -> SearchResultViewHolder(parent.inflate(R.layout.item_search_album, false), onItemClickListener, onMoreClickListener, onPlayClickListener)
            5 -> SearchResultViewHolder(parent.inflate(R.layout.item_search_song, false), onItemClickListener, onMoreClickListener, onPlayClickListener)
            6 -> SearchResultViewHolder(parent.inflate(R.layout.item_search_playlist, false), onItemClickListener, onMoreClickListener, onPlayClickListener)
            7 -> SearchResultViewHolder(parent.inflate(R.layout.item_search_video, false), onItemClickListener, onMoreClickListener, onPlayClickListener)
            8 -> SearchResultViewHolder(parent.inflate(R.layout.item_search_podcast, false), onItemClickListener, onMoreClickListener, onPlayClickListener)
            // Types 9 to 12 (episode, author, live channel, live show) get only the item click
            // callback, so any more or play controls in those layouts receive no listener here.
            9 -> SearchResultViewHolder(parent.inflate(R.layout.item_search_episode, false), onItemClickListener)
            10 -> SearchResultViewHolder(parent.inflate(R.layout.item_search_author, false), onItemClickListener)
            11 -> SearchResultViewHolder(parent.inflate(R.layout.item_search_live_channel, false), onItemClickListener)
            12 -> SearchResultViewHolder(parent.inflate(R.layout.item_search_live_show, false), onItemClickListener)
            // Types 31 and 32 share the plain text layout whose tvDisplayText bindRecent and
            // bindTrendingTerms fill. Any other type, for example 13, falls through to the loading
            // row.
            31, 32 -> SearchResultViewHolder(parent.inflate(R.layout.item_search_text, false), onItemClickListener)
            else -> LayoutViewHolder(parent.inflate(R.layout.item_loading, false))
        }

    /**
     * Same pattern as the other media rows: dim disabled items, set the texts and the explicit
     * badge, reset the image view to a placeholder, then load album.image.
     */
    override fun bindAlbum(itemView: View, album: AlbumSearchResult) {
        // A disabled album is drawn at half opacity. The value is set on every bind, so a recycled
        // row that showed a disabled item goes back to 1f.
        itemView.alpha = if (album.enable) 1f else 0.5f

        itemView.findViewById<TextView>(R.id.albumName).text = album.name
        itemView.findViewById<TextView>(R.id.albumArtistName).text = album.getArtistString(itemView.context)
        itemView.findViewById<ImageView>(R.id.ivAlbumExplicit).viewShowWith(album.isExplicit)

        // Rows are recycled, so the placeholder and background are set before each load. Otherwise
        // the previous item's picture would stay visible until the new one arrives.
        itemView.findViewById<ImageView>(R.id.albumImage).apply {
            imageResource = R.drawable.placeholder_album
        }
        itemView.findViewById<ImageView>(R.id.albumImage).apply {
            setBackgroundResource(R.drawable.bg_rect_product_item)
        }

        // imageManager is a single object for the whole adapter. Its url and options are
        // overwritten here, so clear, url and setOptions have to run right before loadImage in
        // this same call.
        imageManager.also {
            it.clear(itemView)

            it.url = album.image

            it.setOptions(imageSize)
        }.let { imageManager ->
            itemView.findViewById<ImageView>(R.id.albumImage).apply {
                // Loads into the album image view with the url and imageSize options that were
                // just set.
                imageManager.loadImage(this)
            }
        }

    }

    override fun bindArtist(itemView: View, artist: ArtistSearchResult) {
        itemView.alpha = if (artist.enable) 1f else 0.5f
        // The localised name is used when present and has a value for the system language.
        // Otherwise the plain name is shown.
        itemView.findViewById<TextView>(R.id.artistName).text =
            artist.localisedName?.valueForSystemLanguage(itemView.context) ?: artist.name

        // Placeholders
        itemView.findViewById<CircleImageView>(R.id.artistImage).apply {
            imageResource = R.drawable.placeholder_artist
        }
        // The placeholder colour sits behind the circle until the bitmap callback clears it.
        itemView.findViewById<CircleImageView>(R.id.artistImage).setCircleBackgroundColorResource(R.color.placeholder_background)

        imageManager.also {
            it.clear(itemView)

            it.url = artist.image

            // The "smart" gravity is passed only for the circular artist and author images. The
            // other rows call setOptions with the size alone.
            it.setOptions(imageSize, gravity = "smart")
        }.loadBitmap(itemView.findViewById<CircleImageView>(R.id.artistImage)) {
            // On success the callback first clears the placeholder background, then shows the
            // bitmap. So the colour stays only while no bitmap has been delivered.
            itemView.findViewById<CircleImageView>(R.id.artistImage).clearBackground()
            itemView.findViewById<CircleImageView>(R.id.artistImage).setImageBitmap(it)
        }
    }

    /**
     * Works like bindArtist, but the row has no enable flag, so author rows are never dimmed.
     */
    override fun bindAuthor(itemView: View, author: AuthorSearchResult) {
        itemView.findViewById<TextView>(R.id.authorName).text = author.name

        // Placeholders
        itemView.findViewById<CircleImageView>(R.id.authorImage).apply {
            imageResource = R.drawable.placeholder_author
        }
        itemView.findViewById<CircleImageView>(R.id.authorImage).setCircleBackgroundColorResource(R.color.placeholder_background)

        imageManager.also {
            it.clear(itemView)

            it.url = author.image

            it.setOptions(imageSize, gravity = "smart")
        }.loadBitmap(itemView.findViewById<CircleImageView>(R.id.authorImage)) {
            itemView.findViewById<CircleImageView>(R.id.authorImage).clearBackground()
            itemView.findViewById<CircleImageView>(R.id.authorImage).setImageBitmap(it)
        }
    }

    /**
     * Episodes reuse the podcast placeholder drawable, and their rows are never dimmed.
     */
    override fun bindEpisode(itemView: View, episode: EpisodeSearchResult) {
        itemView.findViewById<TextView>(R.id.episodeName).text = episode.name
        itemView.findViewById<TextView>(R.id.episodeAuthorName).text = episode.getAuthorString(itemView.context)
        itemView.findViewById<ImageView>(R.id.ivEpisodeExplicit).viewShowWith(episode.isExplicit)

        itemView.findViewById<ImageView>(R.id.episodeImage).apply {
            imageResource = R.drawable.placeholder_podcast
        }
        itemView.findViewById<ImageView>(R.id.episodeImage).apply {
            setBackgroundResource(R.drawable.bg_rect_product_item)
        }

        imageManager.also {
            it.clear(itemView)

            it.url = episode.image

            it.setOptions(imageSize)
        }.let { imageManager ->
            itemView.findViewById<ImageView>(R.id.episodeImage).apply {
                imageManager.loadImage(this)
            }
        }
    }

    override fun bindCategory(itemView: View, item: SearchCategory) {
        // The heading text comes from the category's string resource. The count comes from
        // categoryCounts, not from the adapter's items.
        val title = itemView.context.getString(item.resLabel)
        val count = categoryCounts[item] ?: 0

        itemView.findViewById<TextView>(R.id.tvTitle).text = title

        // Five is the threshold. With a count of 4 there is no See all, no arrow and, unless
        // filtering, no click. A count of 5 or more enables all three.
        val hasMore = count >= 5

        // Clear
        itemView.findViewById<TextView>(R.id.tvClear).viewShowWith(isFiltering && item == SearchCategory.RECENT)

        // See all
        itemView.findViewById<TextView>(R.id.tvSeeAll).viewShowWith(config.showSeeAllText() && !isFiltering && hasMore) {
            // Fills the See all label from config. Text and arrow are mutually exclusive through
            // config.showSeeAllText(), so at most one of them is shown.
            itemView.findViewById<TextView>(R.id.tvSeeAll).setSeeAllText(config)
        }

        // Arrow
        itemView.findViewById<ImageView>(R.id.ivSeeAllArrow).viewShowWith(!config.showSeeAllText() && !isFiltering && hasMore)

        // The heading responds to taps only when it can lead somewhere: either more results exist
        // or the list is filtering.
        itemView.isClickable = hasMore || isFiltering
    }

    /**
     * name.valueForSystemLanguage is called without a null check here, unlike image, so name must
     * never be null for live channels.
     */
    override fun bindLiveChannel(itemView: View, liveChannel: LiveChannelSearchResult) {
        // Initial state
        itemView.findViewById<TextView>(R.id.liveChannelName).text = liveChannel.name.valueForSystemLanguage(itemView.context)

        // Set initial image
        itemView.findViewById<ImageView>(R.id.liveChannelImage).apply {
            imageResource = R.drawable.placeholder_live
        }
        itemView.findViewById<ImageView>(R.id.liveChannelImage).apply {
            setBackgroundResource(R.drawable.bg_rect_product_item)
        }

        // Set image
        imageManager.clear(itemView)
        // When the image has no value for the system language, nothing is loaded and the
        // placeholder stays. The extra clear before this line still runs in that case.
        liveChannel.image.valueForSystemLanguage(itemView.context)?.let { imageUrl ->
            imageManager.also {
                it.clear(itemView)

                it.url = imageUrl

                it.setOptions(imageSize)
            }.let { imageManager ->
                itemView.findViewById<ImageView>(R.id.liveChannelImage).apply {
                    imageManager.loadImage(this)
                }
            }
        }
    }

    /**
     * Same flow as bindLiveChannel, applied to live show views.
     */
    override fun bindLiveShow(itemView: View, liveShow: LiveShowSearchResult) {
        // Initial state
        itemView.findViewById<TextView>(R.id.liveShowName).text = liveShow.name.valueForSystemLanguage(itemView.context)

        // Set initial image
        itemView.findViewById<ImageView>(R.id.liveShowImage).apply {
            imageResource = R.drawable.placeholder_live
        }
        itemView.findViewById<ImageView>(R.id.liveShowImage).apply {
            setBackgroundResource(R.drawable.bg_rect_product_item)
        }

        // Set image
        imageManager.clear(itemView)
        liveShow.image.valueForSystemLanguage(itemView.context)?.let { imageUrl ->
            imageManager.also {
                it.clear(itemView)

                it.url = imageUrl

                it.setOptions(imageSize)
            }.let { imageManager ->
                itemView.findViewById<ImageView>(R.id.liveShowImage).apply {
                    imageManager.loadImage(this)
                }
            }
        }
    }

    override fun bindPlaylist(itemView: View, playlist: PlaylistSearchResult) {
        // Initial state
        itemView.findViewById<TextView>(R.id.playlistName).text = playlist.name.valueForSystemLanguage(itemView.context)

        // The track-count line is shown only when config allows it. Its wording is picked in
        // order: station text first, then episodes, then videos, then tracks.
        itemView.findViewById<TextView>(R.id.playlistTrackCount).viewShowWith(config.showPlaylistTrackCount()) {
            itemView.findViewById<TextView>(R.id.playlistTrackCount).text = when {
                config.showPlaylistAsStation() -> itemView.context.getString(R.string.station_description)
                // trackCount serves both as the plural quantity and as the format argument. For
                // example, 1 picks the singular form and 12 the plural form with 12 filled in.
                config.showPlaylistAsEpisodes() -> itemView.resources.getQuantityString(R.plurals.playlist_number_of_episodes, playlist.trackCount, playlist.trackCount)
                playlist.isVideo -> itemView.resources.getQuantityString(R.plurals.playlist_number_of_videos, playlist.trackCount, playlist.trackCount)
                else -> itemView.resources.getQuantityString(R.plurals.playlist_number_of_tracks, playlist.trackCount, playlist.trackCount)
            }
        }

        // Set initial image
        itemView.findViewById<ImageView>(R.id.playlistImage).apply {
            imageResource = R.drawable.placeholder_playlist
        }
        itemView.findViewById<ImageView>(R.id.playlistImage).apply {
            setBackgroundResource(R.drawable.bg_rect_product_item)
        }

        // Set image
        imageManager.clear(itemView)
        // Playlists without an image for the system language keep the placeholder.
        playlist.image.valueForSystemLanguage(itemView.context)?.let { imageUrl ->
            imageManager.also {
                it.clear(itemView)

                it.url = imageUrl

                it.setOptions(imageSize)
            }.let { imageManager ->
                itemView.findViewById<ImageView>(R.id.playlistImage).apply {
                    imageManager.loadImage(this)
                }
            }
        }
    }

    /**
     * Same steps as bindEpisode, applied to the podcast views.
     */
    override fun bindPodcast(itemView: View, podcast: PodcastSearchResult) {
        itemView.findViewById<TextView>(R.id.podcastName).text = podcast.name
        itemView.findViewById<TextView>(R.id.podcastAuthorName).text = podcast.getAuthorString(itemView.context)
        itemView.findViewById<ImageView>(R.id.ivPodcastExplicit).viewShowWith(podcast.isExplicit)

        itemView.findViewById<ImageView>(R.id.podcastImage).apply {
            imageResource = R.drawable.placeholder_podcast
        }
        itemView.findViewById<ImageView>(R.id.podcastImage).apply {
            setBackgroundResource(R.drawable.bg_rect_product_item)
        }

        imageManager.also {
            it.clear(itemView)

            it.url = podcast.image

            it.setOptions(imageSize)
        }.let { imageManager ->
            itemView.findViewById<ImageView>(R.id.podcastImage).apply {
                imageManager.loadImage(this)
            }
        }
    }

    override fun bindRecent(itemView: View, recentSearch: RecentSearchResult) {
        // Recent and trending rows only set their display text. They have no image or placeholder
        // step.
        itemView.findViewById<TextView>(R.id.tvDisplayText).text = recentSearch.value
    }

    override fun bindSong(itemView: View, song: SongSearchResult) {
        itemView.alpha = if (song.enable) 1f else 0.5f

        itemView.findViewById<TextView>(R.id.songName).text = song.name
        itemView.findViewById<TextView>(R.id.songArtistName).text = song.getArtistString(itemView.context)
        itemView.findViewById<ImageView>(R.id.ivSongExplicit).viewShowWith(song.isExplicit)

        itemView.findViewById<ImageView>(R.id.songImage).apply {
            imageResource = R.drawable.placeholder_song
        }
        itemView.findViewById<ImageView>(R.id.songImage).apply {
            setBackgroundResource(R.drawable.bg_rect_product_item)
        }

        imageManager.also {
            it.clear(itemView)

            it.url = song.image

            it.setOptions(imageSize)
        }.let { imageManager ->
            itemView.findViewById<ImageView>(R.id.songImage).apply {
                imageManager.loadImage(this)
            }
        }
    }

    override fun bindStation(itemView: View, station: StationSearchResult) {
        // Stations are never dimmed.
        itemView.findViewById<TextView>(R.id.stationName).text = station.name

        // Set initial image
        itemView.findViewById<ImageView>(R.id.stationImage).apply {
            imageResource = R.drawable.placeholder_station
        }
        itemView.findViewById<ImageView>(R.id.stationImage).apply {
            setBackgroundResource(R.drawable.bg_rect_product_item)
        }

        // Description
        val description = when (station.type) {
            // Artist and user stations switch between the legacy and current description through
            // config. Single-artist stations always use the shuffle description.
            Station.StationType.ARTIST -> {
                if (config.useLegacyStationDescription()) {
                    itemView.context.getText(R.string.legacy_station_artist_description)
                } else {
                    itemView.context.getText(R.string.station_artist_description)
                }
            }
            Station.StationType.SINGLE_ARTIST -> {
                itemView.context.getText(R.string.station_artist_shuffle_description)
            }
            Station.StationType.USER -> {
                if (config.useLegacyStationDescription()) {
                    itemView.context.getText(R.string.legacy_station_user_description)
                } else {
                    itemView.context.getText(R.string.station_user_description)
                }
            }
            else -> ""
        }

        // Any other station type gets an empty description. The isNotEmpty check on the next line
        // then keeps the label hidden even when showStationType() is on.
        itemView.findViewById<TextView>(R.id.stationType).text = description
        itemView.findViewById<TextView>(R.id.stationType).viewShowWith(config.showStationType() && description.isNotEmpty())

        // Set image
        imageManager.clear(itemView)
        // The station image is localised, so a missing value for the system language leaves the
        // placeholder in place.
        station.image.valueForSystemLanguage(itemView.context)?.let { imageUrl ->
            imageManager.also {
                it.clear(itemView)

                it.url = imageUrl

                it.setOptions(imageSize)
            }.let { imageManager ->
                itemView.findViewById<ImageView>(R.id.stationImage).apply {
                    imageManager.loadImage(this)
                }
            }
        }
    }

    override fun bindTrendingTerms(itemView: View, trendingTerms: TrendingTermsSearchResult) {
        itemView.findViewById<TextView>(R.id.tvDisplayText).text = trendingTerms.value
    }

    override fun bindProfile(itemView: View, profile: ProfileSearchResult) {
        // The verified tick needs both the profile flag and the config switch.
        itemView.findViewById<ImageView>(R.id.userTick).viewShowWith(profile.isVerified && config.showVerifiedProfile())
        itemView.findViewById<TextView>(R.id.userName).text = profile.name

        // Placeholders
        var placeholderView: ImageView? = null

        // Which image view is used depends on config.useOctagonProfileImage(): the octagon
        // container when it is true, the round view when it is false. The lambdas record the
        // chosen view in placeholderView for the steps below.
        itemView.findViewById<MaskableFrameLayout>(R.id.octagonImageContainer).viewShowWith(config.useOctagonProfileImage()) {
            itemView.findViewById<ImageView>(R.id.octagonImageView).setBackgroundResource(R.color.placeholder_background)
            placeholderView = itemView.findViewById(R.id.octagonImageView)
        }

        // The round view is the opposite branch of the same flag, so these two calls never both
        // show their view.
        itemView.findViewById<CircleImageView>(R.id.roundImageView).viewShowWith(!config.useOctagonProfileImage()) {
            itemView.findViewById<CircleImageView>(R.id.roundImageView).setCircleBackgroundColorResource(R.color.placeholder_background)
            placeholderView = itemView.findViewById<CircleImageView>(R.id.roundImageView)
        }

        // placeholderView may still be null if neither lambda assigned it. The safe calls then
        // skip the placeholder and the bitmap.
        placeholderView?.imageResource = R.drawable.placeholder_profile

        // Load image (Not all profiles have avatar)
        profile.image?.let { image ->
            imageManager.also {
                it.clear(itemView)

                it.url = image

                it.setOptions(imageSize)
            }.let { imageManager ->
                imageManager.loadBitmap(placeholderView) {
                    // The bitmap goes to whichever view was chosen above, after its placeholder
                    // background is cleared.
                    placeholderView?.clearBackground()
                    placeholderView?.setImageBitmap(it)
                }
            }
        }
    }

    /**
     * Video rows also dim when disabled. The play overlay depends on how the image load reports
     * back.
     */
    override fun bindVideo(itemView: View, video: VideoSearchResult) {
        itemView.alpha = if (video.enable) 1f else 0.5f

        itemView.findViewById<TextView>(R.id.videoName).text = video.name

        // The artist line is tied to config.showVideoArtist(), and so is the explicit badge, so
        // with that flag off the badge stays hidden even for explicit videos.
        itemView.findViewById<TextView>(R.id.videoArtistName).viewShowWith(config.showVideoArtist()) {
            itemView.findViewById<TextView>(R.id.videoArtistName).text = video.getArtistString(itemView.context)
        }
        itemView.findViewById<ImageView>(R.id.ivVideoExplicit).viewShowWith(video.isExplicit && config.showVideoArtist())

        // Set initial image background
        itemView.findViewById<ImageView>(R.id.videoImage).apply {
            imageResource = R.drawable.placeholder_video
        }
        itemView.findViewById<ImageView>(R.id.videoImage).apply {
            setBackgroundResource(R.drawable.bg_rect_product_item)
        }

        // The play icon is hidden on every bind, so a recycled row never keeps the previous
        // video's icon.
        itemView.findViewById<ImageView>(R.id.ivPlay).hideView()

        imageManager.also {
            it.clear(itemView)

            it.url = video.image

            it.setOptions(imageSize)
        }.let { imageManager ->
            itemView.findViewById<ImageView>(R.id.videoImage).apply {
                // The completion callback reports whether the image came from cache. The play icon
                // reappears only when it did (fromCache true), so with this code a video loaded
                // from elsewhere shows no play icon.
                imageManager.loadImage(this) { fromCache ->
                    if (fromCache) {
                        itemView.findViewById<ImageView>(R.id.ivPlay).showView()
                    }
                }
            }
        }
    }
}
