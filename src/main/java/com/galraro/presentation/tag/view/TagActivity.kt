/*
 * Shows the content for one tag in four paged shelves (stations, artists, albums and playlists),
 * driven by TagContentPresenter, which is bound as both view and router. Each shelf's adapter
 * reports clicks and load-more requests back to the presenter, which answers through show,
 * loading, error and empty calls for each section. showTag sets the title and the card style for
 * all shelves. Routing opens the detail page for a clicked product, or the full product list for a
 * section. The load error alert is kept so that onPause can dismiss it.
 */
package com.galraro.presentation.tag.view

import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import androidx.appcompat.app.AlertDialog
import androidx.core.app.ActivityCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.core.common.image.ImageManager
import app.lifecycle.LifecycleActivity
import app.lifecycle.PlayerLifecycle
import app.lifecycle.PresenterLifecycle
import app.tag.presentation.TagContentPresenter
import com.galraro.application.TunedApplication
import com.galraro.application.config.AppConfig
import com.galraro.common.util.alert
import com.galraro.common.util.startActivity
import com.galraro.common.util.valueForSystemLanguage
import com.galraro.common.util.viewGone
import com.galraro.common.util.viewShow
import com.galraro.common.util.viewShowWith
import com.galraro.data.album.model.Album
import com.galraro.data.artist.model.Artist
import com.galraro.data.playlist.model.Playlist
import com.galraro.data.product.model.Product
import com.galraro.data.productlist.model.ProductListType
import com.galraro.data.station.model.Station
import com.galraro.data.tag.model.Tag
import com.galraro.presentation.album.view.AlbumActivity
import com.galraro.presentation.artist.view.ArtistActivity
import com.galraro.presentation.contents.view.ContentCardStyle
import com.galraro.presentation.playlist.view.PlaylistActivity
import com.galraro.presentation.productlist.view.ProductListActivity
import com.galraro.presentation.productlist.view.ProductListBaseAdapter
import com.galraro.presentation.productlist.view.ProductListShelfAdapter
import com.galraro.presentation.station.view.StationActivity
import io.deedo.deedomusic.R
import javax.inject.Inject
import kotlinx.android.synthetic.main.activity_tag.*

/**
 * The tag page: stations, artists, albums and playlists with the tag, each paging on its own,
 * with "see all" leading to the full product list. Started with "tag" (a Tag) or "tag_name", plus
 * "tag_display_type" (a card style value) and "display_title".
 */
class TagActivity : LifecycleActivity(), TagContentPresenter.TagContentView, TagContentPresenter.TagContentRouter {

    // Injected in onCreate, before bind and before the adapters are built, since the adapters read
    // imageManager and config.
    @Inject
    lateinit var config: AppConfig
    @Inject
    lateinit var imageManager: ImageManager
    @Inject
    lateinit var presenter: TagContentPresenter

    // The load error alert, kept so that onPause can dismiss it.
    private var dialog: AlertDialog? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_tag)
        (applicationContext as TunedApplication).buildInstanceComponent().inject(this)
        // Bound right after injection, since the listeners set below call into the presenter.
        presenter.bind(this, this)

        setSupportActionBar(toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        // The casts assume each shelf holds only its own product type, which is how the matching
        // show call fills it.
        setUpSection(rvStations, { presenter.openStation(it as Station) }, { presenter.fetchStations() })
        setUpSection(rvArtists, { presenter.openArtist(it as Artist) }, { presenter.fetchArtists() })
        setUpSection(rvAlbums, { presenter.openAlbum(it as Album) }, { presenter.fetchAlbums() })
        setUpSection(rvPlaylists, { presenter.openPlaylist(it as Playlist) }, { presenter.fetchPlaylists() })

        tvSeeAllStations.setOnClickListener { presenter.openTaggedStations() }
        tvSeeAllArtists.setOnClickListener { presenter.openTaggedArtists() }
        tvSeeAllAlbums.setOnClickListener { presenter.openTaggedAlbums() }
        tvSeeAllPlaylists.setOnClickListener { presenter.openTaggedPlaylists() }
        stationsRetryButton.setOnClickListener { presenter.refreshStations() }
        artistsRetryButton.setOnClickListener { presenter.refreshArtists() }
        albumsRetryButton.setOnClickListener { presenter.refreshAlbums() }
        playlistsRetryButton.setOnClickListener { presenter.refreshPlaylists() }

        components += PlayerLifecycle(this)
        components += PresenterLifecycle(presenter)
    }

    /**
     * A shelf scrolls sideways, or shows two-dimensional tiles when the caller asked for them.
     */
    private fun setUpSection(list: RecyclerView, open: (Product) -> Unit, loadMore: () -> Unit) {
        // With the extra set, two rows scroll sideways together; otherwise each shelf is a single
        // row.
        list.layoutManager = if (intent.getBooleanExtra(EXTRA_LOAD_AS_2D_TILES, false)) {
            GridLayoutManager(this, 2, GridLayoutManager.HORIZONTAL, false)
        } else {
            LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        }
        // The adapter calls loadMore to request the next page of that section from the presenter.
        list.adapter = ProductListShelfAdapter(imageManager, config) {
            productAction = open
            onLoadMoreListener = loadMore
        }
    }

    // showSection, showSectionLoading and showSectionError each show the section and leave exactly
    // one of the list, spinner and error view visible.
    private fun showSection(layout: android.view.View, list: RecyclerView, progress: android.view.View, error: android.view.View,
                            products: List<Product>, hasMore: Boolean) {
        layout.viewShow()
        progress.viewGone()
        error.viewGone()
        list.viewShow()
        (list.adapter as ProductListBaseAdapter).apply {
            // showFooter follows hasMore, so a section with no further pages shows no footer.
            showFooter = hasMore
            this.products = products
        }
    }

    private fun showSectionLoading(layout: android.view.View, list: RecyclerView, progress: android.view.View, error: android.view.View) {
        layout.viewShow()
        list.viewGone()
        error.viewGone()
        progress.viewShow()
    }

    private fun showSectionError(layout: android.view.View, list: RecyclerView, progress: android.view.View, error: android.view.View) {
        layout.viewShow()
        list.viewGone()
        progress.viewGone()
        error.viewShow()
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_home_toolbar, menu)
        menu.findItem(R.id.action_close)?.isVisible = shouldShowClose()
        return super.onCreateOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            // Up finishes with the shared-element transition, while close leaves the choice to the
            // presenter.
            android.R.id.home -> ActivityCompat.finishAfterTransition(this)
            R.id.action_close -> presenter.goBack()
            else -> return super.onOptionsItemSelected(item)
        }
        return true
    }

    override fun onPause() {
        // Closes the error alert when the activity pauses.
        dialog?.dismiss()
        super.onPause()
    }

    //region TagContentView
    override fun showStations(stations: List<Station>, hasMore: Boolean) =
            showSection(layoutStations, rvStations, progressBarStations, stationsError, stations, hasMore)

    override fun showStationsEmpty() = layoutStations.viewGone()

    override fun showStationsError() = showSectionError(layoutStations, rvStations, progressBarStations, stationsError)

    override fun showStationsLoading() = showSectionLoading(layoutStations, rvStations, progressBarStations, stationsError)

    override fun showPlaylists(playlists: List<Playlist>, hasMore: Boolean) =
            showSection(layoutPlaylists, rvPlaylists, progressBarPlaylists, playlistsError, playlists, hasMore)

    override fun showPlaylistsLoading() = showSectionLoading(layoutPlaylists, rvPlaylists, progressBarPlaylists, playlistsError)

    override fun showPlaylistsError() = showSectionError(layoutPlaylists, rvPlaylists, progressBarPlaylists, playlistsError)

    override fun showPlaylistsEmpty() = layoutPlaylists.viewGone()

    override fun showAlbums(albums: List<Album>, hasMore: Boolean) =
            showSection(layoutAlbums, rvAlbums, progressBarAlbums, albumsError, albums, hasMore)

    override fun showAlbumsLoading() = showSectionLoading(layoutAlbums, rvAlbums, progressBarAlbums, albumsError)

    override fun showAlbumsError() = showSectionError(layoutAlbums, rvAlbums, progressBarAlbums, albumsError)

    override fun showAlbumsEmpty() = layoutAlbums.viewGone()

    override fun showArtists(artists: List<Artist>, hasMore: Boolean) =
            showSection(layoutArtists, rvArtists, progressBarArtists, artistsError, artists, hasMore)

    override fun showArtistsLoading() = showSectionLoading(layoutArtists, rvArtists, progressBarArtists, artistsError)

    override fun showArtistsError() = showSectionError(layoutArtists, rvArtists, progressBarArtists, artistsError)

    override fun showArtistsEmpty() = layoutArtists.viewGone()

    override fun showTag(tag: Tag, type: ContentCardStyle, displayTitle: Boolean) {
        // Falls back to the raw tag name when there is no display name for the system language.
        val title = tag.displayName.valueForSystemLanguage(this) ?: tag.name
        // When displayTitle is false the toolbar title is empty, and routeToProductList later
        // passes that empty title on as activity_name.
        supportActionBar?.title = if (displayTitle) title else ""
        tvTagTitle.viewShowWith(displayTitle) { tvTagTitle.text = title }
        // Every shelf uses the card style the caller asked for.
        listOf(rvStations, rvArtists, rvAlbums, rvPlaylists).forEach {
            (it.adapter as ProductListBaseAdapter).layoutType = type
        }
    }

    override fun showNoContent() {
        // Shown once every section has settled and none of them has anything to show.
        val empty = listOf(rvStations, rvArtists, rvAlbums, rvPlaylists).all {
            (it.adapter as ProductListBaseAdapter).products.isEmpty()
        }
        // A section whose load failed or has not delivered anything has no products in its
        // adapter, so it counts as empty here.
        tvNoContent.viewShowWith(empty)
    }

    override fun showError() {
        // Not cancellable, so OK, which closes the page, is the only way out.
        dialog = alert {
            setMessage(R.string.pages_load_error_message)
            setPositiveButton(R.string.dialog_ok) { _, _ -> ActivityCompat.finishAfterTransition(this@TagActivity) }
            setCancelable(false)
        }
    }
    //endregion

    //region TagContentRouter
    override fun routeToProductList(productListType: ProductListType, tagName: String) {
        startActivity(ProductListActivity::class) {
            putExtra("product_list_type", productListType.name)
            putExtra("product_list_tag", tagName)
            // The list screen reuses this page's toolbar title, which is an empty string when
            // showTag hid the title.
            putExtra("activity_name", supportActionBar?.title?.toString())
        }
    }

    override fun routeToArtist(artist: Artist) {
        startActivity(ArtistActivity::class) { putExtra(ArtistActivity.EXTRA_ARTIST, artist) }
    }

    override fun routeToAlbum(album: Album) {
        startActivity(AlbumActivity::class) { putExtra(AlbumActivity.EXTRA_ALBUM, album) }
    }

    override fun routeToPlaylist(playlist: Playlist) {
        startActivity(PlaylistActivity::class) { putExtra(PlaylistActivity.EXTRA_PLAYLIST, playlist) }
    }

    override fun routeToStation(station: Station) {
        startActivity(StationActivity::class) { putExtra(StationActivity.EXTRA_STATION, station) }
    }

    override fun close() {
        ActivityCompat.finishAfterTransition(this)
    }
    //endregion

    companion object {
        const val EXTRA_TAG = "tag"
        const val EXTRA_ITEM_DISPLAY_TYPE = "tag_display_type"
        /**
         * Read in setUpSection; when it is false or missing, each shelf is a single row.
         */
        const val EXTRA_LOAD_AS_2D_TILES = "load_as_2d_tiles"
    }
}
