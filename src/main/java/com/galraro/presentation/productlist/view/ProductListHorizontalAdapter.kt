/*
 * Binds every product kind into one shared list-row layout, apart from the create-playlist row and
 * the loading row. Each bind method casts the item at its position to the model it expects. It
 * then passes a name, an optional description, an image URL, a placeholder and an explicit flag to
 * bindRow, which fills the row. A position whose item has a different type makes the cast throw
 * ClassCastException. Because rows are recycled, bindRow sets every view on each bind.
 */
package com.galraro.presentation.productlist.view

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.core.common.image.ImageManager
import com.galraro.application.config.AppConfig
import com.galraro.common.util.inflate
import com.galraro.common.util.valueForSystemLanguage
import com.galraro.common.util.viewShowWith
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
import io.deedo.deedomusic.R
import kotlinx.android.synthetic.main.item_list_product.view.btnMore
import kotlinx.android.synthetic.main.item_list_product.view.ivProductExplicit
import kotlinx.android.synthetic.main.item_list_product.view.ivProductImage
import kotlinx.android.synthetic.main.item_list_product.view.tvProductDescription
import kotlinx.android.synthetic.main.item_list_product.view.tvProductName
import kotlinx.android.synthetic.main.item_create_playlist.view.flCreate
import org.jetbrains.anko.dimen
import org.jetbrains.anko.imageResource

/**
 * Row version of ProductListBaseAdapter:
 * one full-width row a product with its image, name, a description line and the more button.
 * A tap runs productAction, a long press onClickListener, the more button onLongClickListener, and
 * swiping a row open reveals a delete button that runs onMoreClickListener (when one is set).
 */
class ProductListHorizontalAdapter(
        imageManager: ImageManager,
        val config: AppConfig,
        builder: ProductListBaseAdapter.() -> Unit
) : ProductListBaseAdapter(imageManager, config, builder) {

    /**
     * Only view types 14 and 0 are matched; every other value, including unknown ones, gets the
     * product row, so no view type throws here.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder = when (viewType) {
        14 -> AddPlaylistViewHolder(parent.inflate(R.layout.item_create_playlist, false), onCreatePlaylistListener)
        0 -> SizedViewHolder(parent.inflate(R.layout.item_loading, false), true)
        else -> ProductListViewHolder(parent.inflate(R.layout.item_list_product, false),
                productAction, onClickListener, onLongClickListener, onMoreClickListener)
    }

    override fun bindAddPlaylistView(view: View) {
        // The create row's height is forced to the minimum product row height on each bind, so it
        // lines up with the product rows around it.
        view.flCreate.layoutParams.height = view.context.dimen(R.dimen.product_list_item_min_height)
    }

    // Fills one row; the image shows the placeholder until the picture has loaded.
    private fun bindRow(view: View, name: String?, description: String?, image: String?, placeholder: Int, explicit: Boolean = false) {
        view.tvProductName.text = name
        // Null and empty descriptions both hide the line; the text is assigned only in the shown
        // branch.
        view.tvProductDescription.viewShowWith(!description.isNullOrEmpty()) {
            view.tvProductDescription.text = description
        }
        view.ivProductExplicit.viewShowWith(explicit)
        // The more button is shown only when neither hideMoreButton nor hideActions is set.
        view.btnMore.viewShowWith(!hideMoreButton && !hideActions)
        // The placeholder is set before any load, so a recycled row never shows its previous
        // picture, and rows with a null image keep the placeholder.
        view.ivProductImage.imageResource = placeholder
        image?.let { imageUrl ->
            imageManager.apply {
                target(view)
                load(imageUrl)
                // Every product kind loads at the same search_result_image_size, in pixels as
                // returned by Anko's dimen.
                resize(view.context.dimen(R.dimen.search_result_image_size))
                into(view.ivProductImage)
            }
        }
    }

    override fun bindArtist(view: View, position: Int) {
        val artist = products[position] as Artist
        bindRow(view, artist.getDisplayName(view.context), null, artist.image, R.drawable.placeholder_artist)
    }

    override fun bindAlbum(view: View, position: Int, product: Album?) {
        // A passed Album supplies its primary release; with no album, the position must hold a
        // Release.
        val release = product?.primaryRelease ?: products[position] as Release
        bindRow(view, release.name, release.getArtistString(view.context), release.image, R.drawable.placeholder_album, release.isExplicit)
    }

    override fun bindDmPlaylist(view: View, position: Int) {
        val playlist = products[position] as DmPlaylist
        // DailyMotion playlists use their medium image and never show a description.
        bindRow(view, playlist.name, null, playlist.mediumImage, R.drawable.bg_dm_playlist)
    }

    override fun bindDmVideo(view: View, position: Int) {
        val video = products[position] as DmVideo
        bindRow(view, video.title, video.artistName, video.image, R.drawable.placeholder_video)
    }

    override fun bindEpisode(view: View, position: Int) {
        val episode = products[position] as Episode
        bindRow(view, episode.getDisplayName(view.context), episode.getAuthorString(view.context), episode.image, R.drawable.placeholder_podcast, episode.isExplicit)
    }

    override fun bindPlaylist(view: View, position: Int) {
        val playlist = products[position] as Playlist
        // The count is passed twice, once to pick the plural form and once as the format argument;
        // video playlists count videos, all others count tracks, with no episode variant here.
        val count = view.resources.getQuantityString(
                if (playlist.isVideo) R.plurals.playlist_number_of_videos else R.plurals.playlist_number_of_tracks,
                playlist.trackCount, playlist.trackCount)
        bindRow(view, playlist.name.valueForSystemLanguage(view.context), count,
                playlist.coverImage.valueForSystemLanguage(view.context), R.drawable.placeholder_playlist)
    }

    override fun bindPodcast(view: View, position: Int) {
        val podcast = products[position] as Podcast
        bindRow(view, podcast.title, podcast.getAuthorString(view.context), podcast.image, R.drawable.placeholder_podcast, podcast.isExplicit)
    }

    override fun bindStation(view: View, position: Int) {
        val station = products[position] as Station
        // Unlike the padded cards, there are no legacy description strings and no overlay; PRESET
        // and any unlisted type fall to the generic station description.
        val description = when (station.type) {
            Station.StationType.USER -> view.context.getString(R.string.station_user_description)
            Station.StationType.ARTIST -> view.context.getString(R.string.station_artist_description)
            Station.StationType.SINGLE_ARTIST -> view.context.getString(R.string.station_artist_shuffle_description)
            else -> view.context.getString(R.string.station_description)
        }
        bindRow(view, station.name.valueForSystemLanguage(view.context), description,
                station.coverImage.valueForSystemLanguage(view.context), R.drawable.placeholder_station)
    }

    override fun bindProfile(view: View, position: Int) {
        val profile = products[position] as Profile
        bindRow(view, profile.name, null, profile.image, R.drawable.placeholder_profile)
    }

    override fun bindTag(view: View, position: Int) {
        val tag = products[position] as Tag
        // Localized images are preferred; when the map is null or has no value for the system
        // language, the single tag image is used instead.
        bindRow(view, tag.displayName.valueForSystemLanguage(view.context), null,
                tag.images?.valueForSystemLanguage(view.context) ?: tag.image, R.drawable.bg_tag)
    }

    /**
     * Alpha is set for both cases so a recycled dimmed row returns to full opacity.
     */
    override fun bindTrack(view: View, position: Int) {
        val track = products[position] as Track
        // Tracks that cannot be streamed are dimmed, as in the other product lists.
        view.alpha = if (track.allowStream) 1f else 0.5f
        bindRow(view, track.getDisplayName(view.context), track.getArtistString(view.context), track.image, R.drawable.placeholder_song, track.isExplicit)
    }

    /**
     * User tags share the tag binding, so the item at this position must also be a Tag.
     */
    override fun bindUserTag(view: View, position: Int) = bindTag(view, position)

    override fun bindVideoTrack(view: View, position: Int) {
        val track = products[position] as Track
        // Unstreamable video tracks are dimmed to half opacity; setting both values restores
        // recycled rows.
        view.alpha = if (track.allowStream) 1f else 0.5f
        bindRow(view, track.getDisplayName(view.context), track.getArtistString(view.context), track.image, R.drawable.placeholder_video, track.isExplicit)
    }
}
