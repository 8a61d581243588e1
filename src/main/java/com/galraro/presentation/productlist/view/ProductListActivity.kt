/*
 * Shows one list of products chosen by intent extras, opens or plays what the user taps, and
 * offers a per-item options sheet. onCreate reads the list kind and display flags, picks a layout
 * manager and one of three adapters that share a ProductListBaseAdapter setup, and only then
 * attaches the presenter. The presenter drives the screen through the ProductListView callbacks:
 * the show* methods switch between progress, list, empty and error views, and the play* methods
 * hand tracks to the playback service or the video player. Taps reach openProduct, which either
 * starts a detail screen through a small (Intent) -> Unit writer class or defers to the presenter.
 * Long presses build a BottomSheetProductPicker through per-type configurer classes, whose
 * callbacks call refreshCollection to drop an item from both the presenter and the adapter's list.
 */
package com.galraro.presentation.productlist.view

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.IBinder
import android.view.Menu
import android.view.MenuItem
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import app.core.common.image.ImageManager
import app.library.model.CollectionState
import app.library.model.ContentType
import app.bottomsheet.view.BottomSheetProductPicker
import app.lifecycle.LifecycleActivity
import app.lifecycle.PlayerLifecycle
import app.lifecycle.PresenterLifecycle
import app.productlist.mapping.ProductListPresenter
import com.galraro.application.TunedApplication
import com.galraro.application.config.AppConfig
import com.galraro.common.util.bindService
import com.galraro.common.util.homeActivity
import com.galraro.common.util.putExtras
import com.galraro.common.util.startActivity
import com.galraro.common.util.viewGone
import com.galraro.common.util.viewShow
import com.galraro.data.album.model.Album
import com.galraro.data.album.model.Release
import com.galraro.data.artist.model.Artist
import com.galraro.data.dailymotion.model.DmPlaylist
import com.galraro.data.dailymotion.model.DmVideo
import com.galraro.data.playlist.model.Playlist
import com.galraro.data.podcast.model.Episode
import com.galraro.data.podcast.model.Podcast
import com.galraro.data.product.model.Product
import com.galraro.data.productlist.model.ProductListType
import com.galraro.data.profile.model.Profile
import com.galraro.data.station.model.Station
import com.galraro.data.tag.model.Tag
import com.galraro.data.track.model.Track
import com.galraro.presentation.album.view.AlbumActivity
import com.galraro.presentation.artist.view.ArtistActivity
import com.galraro.presentation.artist.view.HPArtistActivity
import com.galraro.presentation.common.ServiceConnectionListener
import com.galraro.presentation.contents.view.ContentActivity
import com.galraro.presentation.contents.view.ContentCardStyle
import com.galraro.presentation.contents.view.ProductListSpanSizeLookup
import com.galraro.presentation.dailymotion.view.DmPlayerActivity
import com.galraro.presentation.dailymotion.view.DmPlaylistActivity
import com.galraro.presentation.playlist.view.PlaylistActivity
import com.galraro.presentation.podcast.view.PodcastActivity
import com.galraro.presentation.profile.view.ProfileActivity
import com.galraro.presentation.station.view.StationActivity
import com.galraro.presentation.subscription.view.UpgradePremiumDialog
import com.galraro.presentation.tag.view.TagActivity
import com.galraro.presentation.videoplayer.view.VideoPlayerActivity
import com.galraro.service.music.MusicPlayerServiceImpl
import com.galraro.service.music.PlaybackService
import com.google.gson.Gson
import io.deedo.deedomusic.R
import kotlinx.android.synthetic.main.activity_product_list.*
import org.jetbrains.anko.sdk27.coroutines.onClick

/**
 * "See all" list of products: a collection list of My Music, a shelf of a content page, an
 * artist's, author's or station's list, or a tag list. The presenter loads the list named by the
 * intent ("product_list_type" and its id or tag); this screen shows it as a grid, rows or padded
 * rows, opens or plays what is tapped and shows each product's options sheet.
 */
class ProductListActivity : LifecycleActivity(), ProductListPresenter.ProductListView {

    /**
     * These four are lateinit and are filled by the inject call in onCreate; reading any of them
     * before that throws UninitializedPropertyAccessException.
     */
    lateinit var imageManager: ImageManager
    lateinit var presenter: ProductListPresenter
    lateinit var configuration: AppConfig
    lateinit var gson: Gson

    // The eight lists of the user's own collection count as one kind, COLLECTION: their items
    // are shown as collected.
    private var listType = ProductListType.UNSUPPORTED
    private var autoPlay = false
    /**
     * Read from "route_to_content"; decides in openProduct whether a Tag opens ContentActivity or
     * TagActivity.
     */
    private var routeToContent = false
    /**
     * Read from "display_title"; it becomes the adapters' itemsEnabled and is forwarded to
     * TagActivity.
     */
    private var displayTitle = true
    /**
     * Card style for the items; it becomes the adapters' layoutType and is also forwarded to
     * TagActivity.
     */
    private var itemDisplayType = ContentCardStyle.SQUARE

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The synthetic views used below (toolbar, recyclerViewProducts, retryButton) resolve only
        // after setContentView. The injection that follows must run before the adapters are built,
        // because they take imageManager and configuration.
        setContentView(R.layout.activity_product_list)
        (applicationContext as TunedApplication).buildInstanceComponent().inject(this)
        setSupportActionBar(toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        // The title is null when the "activity_name" extra is absent.
        title = intent.getStringExtra("activity_name")

        // The match is an exact, case-sensitive comparison with the enum name, so "FAV_SONGS"
        // matches and "fav_songs" or a missing extra falls back to UNSUPPORTED.
        val productListType = ProductListType.values().firstOrNull { it.name == intent.getStringExtra("product_list_type") }
                ?: ProductListType.UNSUPPORTED
        listType = when (productListType) {
            ProductListType.FAV_STATIONS,
            ProductListType.FOLLOWED_ARTISTS,
            ProductListType.FAV_ALBUMS,
            ProductListType.FAV_PLAYLISTS,
            ProductListType.MY_PLAYLISTS,
            ProductListType.FAV_SONGS,
            ProductListType.FAV_VIDEOS,
            ProductListType.FAV_PODCAST -> ProductListType.COLLECTION
            else -> productListType
        }
        autoPlay = intent.getBooleanExtra("auto_play", false)
        routeToContent = intent.getBooleanExtra("route_to_content", false)
        displayTitle = intent.getBooleanExtra("display_title", true)
        // SQUARE is passed as the fallback style for fromValue.
        itemDisplayType = ContentCardStyle.fromValue(intent.getStringExtra("item_display_type"), ContentCardStyle.SQUARE)
        val isPadded = intent.getBooleanExtra("is_padded_list", false)
        // A padded list always uses rows. For example, with "is_grid" absent (true) and
        // "is_padded_list" false the result is a two-column grid, but with "is_padded_list" true
        // isGrid becomes false.
        val isGrid = intent.getBooleanExtra("is_grid", true) && !isPadded

        // A tap opens or plays the product, a long press or the more button shows its options
        // and the footer row loads the next page.
        val setup: ProductListBaseAdapter.() -> Unit = {
            layoutType = itemDisplayType
            itemsEnabled = displayTitle
            productAction = { openProduct(it) }
            onClickListener = { showProductMenu(it) }
            onLongClickListener = { showProductMenu(it) }
            onLoadMoreListener = { presenter.loadNextPage() }
        }
        // In the grid the paging row spans both columns.
        recyclerViewProducts.layoutManager = if (isGrid) {
            // The span count of 2 must match the column count of 2 passed to ProductListAdapter
            // below; changing one alone misaligns the grid.
            GridLayoutManager(this, 2).apply { spanSizeLookup = ProductListSpanSizeLookup(recyclerViewProducts) }
        } else {
            LinearLayoutManager(this)
        }
        // isPadded is checked first, matching isGrid above. A plain linear list that is not padded
        // gets ProductListHorizontalAdapter.
        recyclerViewProducts.adapter = when {
            isPadded -> PaddedProductListAdapter(imageManager, configuration, setup)
            isGrid -> ProductListAdapter(imageManager, configuration, 2, setup)
            else -> ProductListHorizontalAdapter(imageManager, configuration, setup)
        }
        // Retry asks the presenter to load again; the error layout is hidden again by whichever
        // show* callback follows.
        retryButton.onClick { presenter.retry() }

        // The presenter is attached only after the adapter is in place, because showProducts and
        // showError cast recyclerViewProducts.adapter to ProductListBaseAdapter.
        presenter.attach(this)
        components += PlayerLifecycle(this)
        components += PresenterLifecycle(presenter)
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        menuInflater.inflate(R.menu.menu_home_toolbar, menu)
        // shouldShowClose decides whether the close item appears; the rest of menu_home_toolbar is
        // left as inflated.
        menu?.findItem(R.id.action_close)?.isVisible = shouldShowClose()
        return super.onCreateOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            R.id.action_close -> {
                // Close returns to the home screen with the flags and extra that HomeIntentExtras
                // writes.
                startActivity(homeActivity, init = HomeIntentExtras)
                true
            }
            // The up arrow only finishes this screen; it does not rebuild a parent screen.
            android.R.id.home -> {
                finish()
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    /**
     * Each show* method leaves exactly one of progress, list, empty view or error layout visible,
     * except showError, which may keep the list.
     */
    override fun showLoading() {
        progressBar.viewShow()
        recyclerViewProducts.viewGone()
        emptyView.viewGone()
        layoutLoadingError.viewGone()
    }

    /**
     * hasMore controls the adapter's footer row, whose load-more listener calls
     * presenter.loadNextPage, so paging stops once the presenter reports no more items.
     */
    override fun showProducts(products: List<Product>, hasMore: Boolean) {
        progressBar.viewGone()
        emptyView.viewGone()
        layoutLoadingError.viewGone()
        recyclerViewProducts.viewShow()
        (recyclerViewProducts.adapter as ProductListBaseAdapter).run {
            showFooter = hasMore
            this.products = products
        }
        // "auto_play" plays the list once it has loaded.
        if (autoPlay) {
            // Cleared before playing, so later pages or a reload do not start playback again.
            autoPlay = false
            // Only the first Track is played. A list with no tracks, such as one made only of
            // albums, plays nothing and the flag still stays cleared.
            products.filterIsInstance<Track>().firstOrNull()?.let { presenter.playTrack(it) }
        }
    }

    override fun showEmpty() {
        progressBar.viewGone()
        recyclerViewProducts.viewGone()
        layoutLoadingError.viewGone()
        emptyView.viewShow()
    }

    override fun showError() {
        progressBar.viewGone()
        emptyView.viewGone()
        // An error with rows already shown keeps them visible. For example, a failing second page
        // leaves the first page on screen, and the error layout appears only when nothing has
        // loaded.
        if ((recyclerViewProducts.adapter as ProductListBaseAdapter).products.isEmpty()) {
            recyclerViewProducts.viewGone()
            layoutLoadingError.viewShow()
        }
    }

    override fun playTracks(tracks: List<Track>, index: Int) {
        // The service is bound only to hand over the queue.
        bindService(MusicPlayerServiceImpl::class, object : ServiceConnectionListener {
            // The binder is cast to PlaybackService.PlaybackBinder to reach the service; the
            // tracks and start index are handed over and the connection is released at once.
            override fun onServiceConnected(name: ComponentName, binder: IBinder) {
                (binder as PlaybackService.PlaybackBinder).getService().playTracks(tracks, null, index)
                unbindService(this)
            }
        }, Context.BIND_AUTO_CREATE or Context.BIND_IMPORTANT)
    }

    /**
     * The tracks travel as one JSON string built with gson under "tracks_string", so
     * VideoPlayerActivity must read them back with the same model shape.
     */
    override fun playVideos(tracks: List<Track>, index: Int) {
        startActivity(VideoPlayerActivity::class, false) {
            putExtras("tracks_string" to gson.toJson(tracks), "start_index" to index)
        }
    }

    /**
     * Shown when the presenter reports that a video cannot be played; it offers the premium
     * upgrade.
     */
    override fun showVideoUnavailable() {
        UpgradePremiumDialog(this).show()
    }

    /**
     * Same bind, call and unbind pattern as playTracks, but the service receives the album along
     * with its tracks.
     */
    override fun playAlbum(album: Album, tracks: List<Track>) {
        bindService(MusicPlayerServiceImpl::class, object : ServiceConnectionListener {
            override fun onServiceConnected(name: ComponentName, binder: IBinder) {
                (binder as PlaybackService.PlaybackBinder).getService().playTracksFromAlbum(tracks, album)
                unbindService(this)
            }
        }, Context.BIND_AUTO_CREATE or Context.BIND_IMPORTANT)
    }

    /**
     * Opens the album screen from an id alone, written under "album_id".
     */
    override fun openAlbum(albumId: Int) {
        startActivity(AlbumActivity::class, init = AlbumClickExtras(albumId))
    }

    /**
     * Albums and tracks go through the presenter, which later calls back with openAlbum or a play
     * method; every other handled type starts its screen directly. Types not listed here, such as
     * a plain Product, do nothing on tap. The artist screen class is chosen by
     * configuration.useHpArtistPage().
     */
    private fun openProduct(product: Product) {
        when (product) {
            is Station -> startActivity(StationActivity::class, init = StationIntentWriter(product))
            is Artist -> startActivity(if (configuration.useHpArtistPage()) HPArtistActivity::class else ArtistActivity::class,
                    init = ArtistIntentExtras(product))
            is Album -> presenter.openAlbum(product)
            is Release -> startActivity(AlbumActivity::class, init = AlbumIntentExtras(product.albumId))
            is Playlist -> openPlaylist(product.id, product.owner)
            is Track -> presenter.playTrack(product)
            is Profile -> startActivity(ProfileActivity::class, init = ProfileIntentExtras(product))
            is Podcast -> startActivity(PodcastActivity::class, init = PodcastIntentExtras(product))
            is Episode -> startActivity(PodcastActivity::class, init = EpisodeIntentExtras(product))
            // A tag opens the content page named after it when the list routes to content.
            is Tag -> if (routeToContent) {
                // The tag name becomes a content key. For example, "Hip Hop & Rap" becomes "Hip
                // Hop_Rap" and then "Hip_Hop_Rap". Replacing " & " first avoids "Hip_Hop_&_Rap".
                startActivity(ContentActivity::class, init = ContentKeyIntentExtras(product.name.replace(" & ", "_").replace(" ", "_")))
            } else {
                // The card style and title flag are passed on so the tag's list looks like this
                // one.
                startActivity(TagActivity::class, init = TagIntentWriter(product, itemDisplayType, displayTitle))
            }
            is DmPlaylist -> startActivity(DmPlaylistActivity::class, init = DmPlaylistIntentExtras(product))
            is DmVideo -> startActivity(DmPlayerActivity::class, init = VideoIntentWriter(product))
        }
    }

    /**
     * Types without a configurer, such as Release, Episode, Tag and the Dm types, get no sheet.
     * The collection status shown depends only on the list kind, so every item of a collection
     * list shows as collected.
     */
    private fun showProductMenu(product: Product) {
        val configurer: ((BottomSheetProductPicker) -> Unit)? = when (product) {
            is Album -> AlbumItemConfigurer(this, product)
            is Station -> MixItemConfigurer(this, product)
            is Playlist -> PlaylistItemConfigurer(this, product)
            is Artist -> ArtistItemConfigurer(this, product)
            is Profile -> ProfileItemConfigurer(this, product)
            is Podcast -> PodcastItemConfigurer(this, product)
            is Track -> { picker ->
                picker.pickerType = if (product.isVideo) ContentType.VIDEO else ContentType.SONG
                picker.product = product
                picker.collectionStatus = if (isInCollection()) CollectionState.IN_COLLECTION else CollectionState.NONE
                // The second callback argument is ignored; the removal uses the captured track.
                picker.selectionCallback = { isCollected, _ -> onTrackPicked(isCollected, product) }
            }
            else -> null
        }
        // The sheet is built with the configurer, which fills in its type, product and callbacks.
        configurer?.let { BottomSheetProductPicker(this, it).show() }
    }

    /** A song whose collection state changed in its sheet; one that left the collection goes. */
    fun onTrackPicked(isCollected: Boolean, track: Track) {
        if (!isCollected) {
            refreshCollection(track.id)
        }
    }

    /** A playlist was created from the add-to-playlist sheet: the list is loaded again. */
    fun onPlaylistCreated(created: Boolean, playlist: Playlist) {
        if (created) {
            presenter.reload()
        }
    }


    /**
     * The playlist screen is started for a result under PlaylistActivity.REQUEST_CODE and receives
     * the id together with the owner flag from the playlist.
     */
    private fun openPlaylist(id: Int, isOwner: Boolean) {
        val intent = Intent(this, PlaylistActivity::class.java)
            .apply(PlaylistIdBundle(id))
            .apply(PlaylistActivity.OwnerStatusBundle(isOwner))

        startActivityForResult(intent, PlaylistActivity.REQUEST_CODE)
    }

    /**
     * Tells the presenter first, then removes the matching row in place. For example, with ids [4,
     * 7, 9] and id 7, index 1 is removed and notifyItemRemoved(1) animates it out. An id not in
     * the list gives -1 and nothing changes. Only the first row with that id is removed.
     */
    private fun refreshCollection(id: Int) {
        presenter.deleteFromCollection(id)
        recyclerViewProducts.adapter?.let {
            val products = (it as ProductListBaseAdapter).products
            val index = products.indexOfFirst { element -> element.id == id }
            if (index >= 0) {
                (products as MutableList<Product>).removeAt(index)
                it.notifyItemRemoved(index)
            }
        }
    }

    /**
     * True only when the intent named one of the eight collection lists that onCreate folds into
     * COLLECTION; the configurers use it to mark items as collected.
     */
    fun isInCollection(): Boolean {
        return listType == ProductListType.COLLECTION
    }

    /**
     * The writer classes below each implement (Intent) -> Unit, so they can be passed as init to
     * startActivity or to Intent.apply and add their extras to the intent being built.
     */
    private class AlbumClickExtras(private val albumId: Int) : (Intent) -> Unit {
        override fun invoke(intent: Intent) {
            putAlbumIdExtra(intent)
        }

        private fun putAlbumIdExtra(intent: Intent) {
            intent.putExtras("album_id" to albumId)
        }
    }

    /**
     * Writes the same "album_id" key as AlbumClickExtras; openProduct uses it for a Release's
     * albumId.
     */
    private class AlbumIntentExtras(private val albumId: Int) : (Intent) -> Unit {
        override fun invoke(intent: Intent) {
            putAlbumExtra(intent)
        }

        private fun putAlbumExtra(intent: Intent) {
            intent.putExtras("album_id" to albumId)
        }
    }

    /**
     * Used by openPlaylist through Intent.apply, together with PlaylistActivity.OwnerStatusBundle.
     */
    private class PlaylistIdBundle(private val playlistId: Int) : (Intent) -> Unit {
        override fun invoke(intent: Intent) {
            putPlaylistIdBundle(intent)
        }

        private fun putPlaylistIdBundle(intent: Intent) {
            intent.putExtras("playlist_id" to playlistId)
        }
    }

    private class PlaylistIdExtras(private val playlistId: Int) : (Intent) -> Unit {
        override fun invoke(intent: Intent) {
            putPlaylistIdExtra(intent)
        }

        private fun putPlaylistIdExtra(intent: Intent) {
            intent.putExtras("playlist_id" to playlistId)
        }
    }

    /**
     * The whole Artist goes into the intent under "artist", not only its id.
     */
    private class ArtistIntentExtras(private val artist: Artist) : (Intent) -> Unit {
        override fun invoke(intent: Intent) {
            putArtistExtra(intent)
        }

        private fun putArtistExtra(intent: Intent) {
            intent.putExtras("artist" to artist)
        }
    }

    /**
     * Unlike the artist and podcast writers, only the profile's id is written.
     */
    private class ProfileIntentExtras(private val profile: Profile) : (Intent) -> Unit {
        override fun invoke(intent: Intent) {
            putProfileExtra(intent)
        }

        private fun putProfileExtra(intent: Intent) {
            intent.putExtras("profile_id" to profile.id)
        }
    }

    private class PodcastIntentExtras(private val podcast: Podcast) : (Intent) -> Unit {
        override fun invoke(intent: Intent) {
            putPodcastExtra(intent)
        }

        private fun putPodcastExtra(intent: Intent) {
            intent.putExtras("podcast" to podcast)
        }
    }

    /**
     * An episode opens the podcast screen with both the podcast id and the episode id.
     */
    private class EpisodeIntentExtras(private val episode: Episode) : (Intent) -> Unit {
        override fun invoke(intent: Intent) {
            putEpisodeExtras(intent)
        }

        private fun putEpisodeExtras(intent: Intent) {
            intent.putExtras("podcast_id" to episode.podcastId, "episode_id" to episode.id)
        }
    }

    /**
     * Carries the key built from a tag name in openProduct.
     */
    private class ContentKeyIntentExtras(private val contentKey: String) : (Intent) -> Unit {
        override fun invoke(intent: Intent) {
            putContentKeyExtra(intent)
        }

        private fun putContentKeyExtra(intent: Intent) {
            intent.putExtras("content_key" to contentKey)
        }
    }

    private class DmPlaylistIntentExtras(private val dmPlaylist: DmPlaylist) : (Intent) -> Unit {
        override fun invoke(intent: Intent) {
            putDmPlaylistExtra(intent)
        }

        private fun putDmPlaylistExtra(intent: Intent) {
            intent.putExtras("dm_playlist" to dmPlaylist)
        }
    }

    /**
     * This writer holds no state, so a single object serves every close action.
     */
    private object HomeIntentExtras : (Intent) -> Unit {

        override fun invoke(intent: Intent) {
            applyHomeFlags(intent)
        }

        private fun applyHomeFlags(intent: Intent) {
            // Assigning flags replaces any flags already on the intent instead of adding to them.
            intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
            intent.putExtras("return_home" to true)
        }
    }

    private class ArtistDetailExtras(private val artist: Artist) : (Intent) -> Unit {
        override fun invoke(intent: Intent) {
            putArtistDetailExtra(intent)
        }

        private fun putArtistDetailExtra(intent: Intent) {
            intent.putExtras("artist" to artist)
        }
    }

    /**
     * Each configurer fills a picker for one product type and installs a selection callback. The
     * callback keeps a reference back to its configurer so it can reach the activity and the
     * captured product.
     */
    private class AlbumItemConfigurer(
        private val activity: ProductListActivity,
        private val product: Product
    ) : (BottomSheetProductPicker) -> Unit {

        override fun invoke(picker: BottomSheetProductPicker) {
            configureAlbumItem(picker)
        }

        private fun configureAlbumItem(picker: BottomSheetProductPicker) {
            picker.pickerType = ContentType.ALBUM
            picker.product = product
            picker.collectionStatus = when {
                activity.isInCollection() -> CollectionState.IN_COLLECTION
                else -> CollectionState.NONE
            }
            // The callback ignores the product it is given and removes the configurer's own
            // product when the album leaves the collection.
            picker.selectionCallback = AlbumCollectionCallback(this)
        }

        private class AlbumCollectionCallback(
            private val configurer: AlbumItemConfigurer
        ) : (Boolean, Product) -> Unit {

            override fun invoke(status: Boolean, product: Product) {
                onAlbumCollectionChanged(status, product)
            }

            private fun onAlbumCollectionChanged(isCollected: Boolean, product: Product) {
                if (!isCollected) {
                    // Only a removal changes the list; a newly collected item stays where it is.
                    configurer.activity.refreshCollection(configurer.product.id)
                }
            }
        }
    }

    private class MixItemConfigurer(
        private val activity: ProductListActivity,
        private val product: Product
    ) : (BottomSheetProductPicker) -> Unit {

        override fun invoke(picker: BottomSheetProductPicker) {
            configureMixItem(picker)
        }

        private fun configureMixItem(picker: BottomSheetProductPicker) {
            // Stations open the sheet as a MIX.
            picker.pickerType = ContentType.MIX
            picker.product = product
            picker.collectionStatus = when {
                activity.isInCollection() -> CollectionState.IN_COLLECTION
                else -> CollectionState.NONE
            }
            picker.selectionCallback = MixCollectionCallback(this)
        }

        private class MixCollectionCallback(
            private val configurer: MixItemConfigurer
        ) : (Boolean, Product) -> Unit {

            override fun invoke(status: Boolean, product: Product) {
                onMixCollectionChanged(status, product)
            }

            private fun onMixCollectionChanged(isCollected: Boolean, product: Product) {
                if (!isCollected) {
                    // The cast holds because showProductMenu builds this configurer only for a
                    // Station.
                    configurer.activity.refreshCollection((configurer.product as Station).id)
                }
            }
        }
    }

    private class PlaylistItemConfigurer(
        private val activity: ProductListActivity,
        private val product: Product
    ) : (BottomSheetProductPicker) -> Unit {

        override fun invoke(picker: BottomSheetProductPicker) {
            configurePlaylistItem(picker)
        }

        private fun configurePlaylistItem(picker: BottomSheetProductPicker) {
            picker.pickerType = ContentType.PLAYLIST
            picker.product = product
            picker.collectionStatus = when {
                activity.isInCollection() -> CollectionState.IN_COLLECTION
                else -> CollectionState.NONE
            }
            // The picker calls back into this activity so the playlist can be removed from or
            // swapped in the list.
            picker.onPlaylistDeleted = { activity.refreshCollection(product.id) }
            // Edits made from the sheet arrive here as a new Playlist object.
            picker.updatedPlaylist = PlaylistUpdateHandler(this)
            picker.selectionCallback = PlaylistCollectionCallback(this)
        }

        private class PlaylistUpdateHandler(
            private val configurer: PlaylistItemConfigurer
        ) : (Playlist) -> Unit {

            override fun invoke(playlist: Playlist) {
                replaceUpdatedPlaylist(playlist)
            }

            // Swaps the edited playlist into the list shown by the adapter
            private fun replaceUpdatedPlaylist(playlist: Playlist) {
                // The presenter is told first and then the adapter row is swapped, so both keep
                // the same playlist. A playlist not on screen leaves the rows unchanged.
                configurer.activity.presenter.updatePlaylist(playlist)
                val adapter = configurer.activity.recyclerViewProducts.adapter as ProductListBaseAdapter
                val updateIndex = adapter.products.indexOfFirst { it.id == playlist.id }
                if (updateIndex >= 0) {
                    (adapter.products as MutableList<Product>)[updateIndex] = playlist
                    adapter.notifyItemChanged(updateIndex)
                }
            }
        }

        private class PlaylistCollectionCallback(
            private val configurer: PlaylistItemConfigurer
        ) : (Boolean, Product) -> Unit {

            override fun invoke(status: Boolean, product: Product) {
                onPlaylistCollectionChanged(status, product)
            }

            private fun onPlaylistCollectionChanged(isCollected: Boolean, product: Product) {
                if (!isCollected) {
                    // The cast holds because showProductMenu builds this configurer only for a
                    // Playlist.
                    val playlist = configurer.product as Playlist
                    configurer.activity.refreshCollection(playlist.id)
                }
            }
        }
    }

    private class ArtistItemConfigurer(
        private val activity: ProductListActivity,
        private val product: Product
    ) : (BottomSheetProductPicker) -> Unit {

        override fun invoke(picker: BottomSheetProductPicker) {
            configureArtistItem(picker)
        }

        private fun configureArtistItem(picker: BottomSheetProductPicker) {
            picker.pickerType = ContentType.ARTIST
            picker.product = product
            picker.collectionStatus = when {
                activity.isInCollection() -> CollectionState.IN_COLLECTION
                else -> CollectionState.NONE
            }
            picker.selectionCallback = ArtistCollectionCallback(this)
        }

        private class ArtistCollectionCallback(
            private val configurer: ArtistItemConfigurer
        ) : (Boolean, Product) -> Unit {

            override fun invoke(status: Boolean, product: Product) {
                onArtistCollectionChanged(status, product)
            }

            private fun onArtistCollectionChanged(isCollected: Boolean, product: Product) {
                if (!isCollected) {
                    // The cast to Artist holds because showProductMenu builds this configurer only
                    // for an Artist.
                    configurer.activity.refreshCollection(
                        (configurer.product as Artist).id
                    )
                }
            }
        }
    }

    private class ProfileItemConfigurer(
        private val activity: ProductListActivity,
        private val product: Product
    ) : (BottomSheetProductPicker) -> Unit {

        override fun invoke(picker: BottomSheetProductPicker) {
            configureProfileItem(picker)
        }

        private fun configureProfileItem(picker: BottomSheetProductPicker) {
            picker.pickerType = ContentType.PROFILE
            picker.product = product
            picker.collectionStatus = when {
                activity.isInCollection() -> CollectionState.IN_COLLECTION
                else -> CollectionState.NONE
            }
            picker.selectionCallback = ProfileCollectionCallback(this)
        }

        private class ProfileCollectionCallback(
            private val configurer: ProfileItemConfigurer
        ) : (Boolean, Product) -> Unit {

            override fun invoke(status: Boolean, product: Product) {
                onProfileCollectionChanged(status, product)
            }

            private fun onProfileCollectionChanged(isCollected: Boolean, product: Product) {
                if (!isCollected) {
                    // The cast to Profile holds because showProductMenu builds this configurer
                    // only for a Profile.
                    configurer.activity.refreshCollection(
                        (configurer.product as Profile).id
                    )
                }
            }
        }
    }

    private class PodcastItemConfigurer(
        private val activity: ProductListActivity,
        private val product: Product
    ) : (BottomSheetProductPicker) -> Unit {

        override fun invoke(picker: BottomSheetProductPicker) {
            configurePodcastItem(picker)
        }

        private fun configurePodcastItem(picker: BottomSheetProductPicker) {
            picker.pickerType = ContentType.PODCAST
            picker.product = product
            picker.collectionStatus = when {
                activity.isInCollection() -> CollectionState.IN_COLLECTION
                else -> CollectionState.NONE
            }
            picker.selectionCallback = PodcastCollectionCallback(this)
        }

        private class PodcastCollectionCallback(
            private val configurer: PodcastItemConfigurer
        ) : (Boolean, Product) -> Unit {

            override fun invoke(status: Boolean, product: Product) {
                onPodcastCollectionChanged(status, product)
            }

            private fun onPodcastCollectionChanged(isCollected: Boolean, product: Product) {
                if (!isCollected) {
                    // No cast is needed here because id is read straight from Product.
                    configurer.activity.refreshCollection(
                        configurer.product.id
                    )
                }
            }
        }
    }
}
