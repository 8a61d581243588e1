/*
 * Drives the artist screen as both view and router of ArtistPresenter: onCreate injects
 * dependencies, attaches the presenter, wires each list and button to a presenter call and
 * registers lifecycle components, after which the presenter pushes results back through the
 * ArtistView and ArtistRouter methods. Each section (top, latest and further songs, albums, new
 * albums, stations, similar artists) is a layout holding a list, a progress bar and an error view,
 * and the showLoading, showFailure, showTracks and showShelf helpers switch which of these is
 * visible. Playback goes through withPlayer, which binds the music service for a single call.
 * While resumed, a media-controller callback keeps the playing track marked in the three track
 * lists.
 */
package com.galraro.presentation.artist.view

import com.google.android.material.appbar.AppBarLayout
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.os.IBinder
import android.support.v4.media.MediaMetadataCompat
import android.support.v4.media.session.MediaControllerCompat
import android.support.v4.media.session.MediaSessionCompat
import android.view.Menu
import android.view.MenuItem
import android.view.View
import androidx.appcompat.app.AlertDialog
import androidx.core.app.ActivityCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import ad.dialog.FullScreenImageDialog
import app.artist.page.ArtistPresenter
import app.bottomsheet.view.BottomSheetProductPicker
import app.bottomsheet.view.BottomSheetSharePicker
import app.library.model.CollectionState
import app.lifecycle.LifecycleActivity
import app.lifecycle.LifecycleComponent
import app.lifecycle.PlayerLifecycle
import app.lifecycle.PresenterLifecycle
import com.galraro.application.TunedApplication
import com.galraro.application.config.AppConfig
import com.galraro.common.Analytics
import com.galraro.common.util.alert
import com.galraro.common.util.bindServiceSticky
import com.galraro.common.util.getMyMusicTabName
import com.galraro.common.util.homeActivity
import com.galraro.common.util.startActivity
import com.galraro.common.util.toast
import com.galraro.common.util.trackProductId
import com.galraro.common.util.viewGone
import com.galraro.common.util.viewShow
import com.galraro.common.util.viewShowWith
import com.galraro.data.album.model.Album
import com.galraro.data.artist.model.Artist
import com.galraro.data.dailymotion.model.DmVideo
import com.galraro.data.page.model.Content
import com.galraro.data.product.model.Product
import com.galraro.data.productlist.model.ProductListType
import com.galraro.data.station.model.Station
import com.galraro.data.track.model.Track
import com.galraro.presentation.album.view.AlbumActivity
import com.galraro.presentation.common.ServiceConnectionListener
import com.galraro.presentation.dailymotion.view.DmPlayerActivity
import com.galraro.presentation.productlist.view.ProductListActivity
import com.galraro.presentation.productlist.view.ProductListBaseAdapter
import com.galraro.presentation.productlist.view.ProductListShelfAdapter
import com.galraro.presentation.station.view.StationActivity
import com.galraro.service.music.MusicPlayerServiceImpl
import com.galraro.service.music.PlaybackService
import com.google.gson.Gson
import io.deedo.deedomusic.R
import javax.inject.Inject
import kotlinx.android.synthetic.main.activity_artist.*
import app.core.common.image.ImageManager
import ui.track.adapter.TrackAdapter

/**
 * The full artist page: header, followers, follow, top and latest songs, albums, new releases,
 * further songs or videos, stations, similar artists, the artist's content page, share and the
 * artist station. Started with "artist" (an Artist) or "artist_id", plus "auto_play".
 */
class ArtistActivity : LifecycleActivity(), ArtistPresenter.ArtistView, ArtistPresenter.ArtistRouter {

    @Inject
    lateinit var analytics: Analytics
    @Inject
    lateinit var config: AppConfig
    @Inject
    lateinit var gson: Gson
    @Inject
    lateinit var imageManager: ImageManager
    @Inject
    lateinit var mediaSession: MediaSessionCompat
    @Inject
    lateinit var presenter: ArtistPresenter

    /**
     * Last artist passed to showArtist; it stays null until the presenter first shows one.
     */
    private var artist: Artist? = null
    /**
     * Null until showFavoriteState is first called; collectionState turns that null into
     * PENDING_UPDATE so the info sheet can show an undecided star.
     */
    private var favorite: Boolean? = null
    /**
     * Held from onResume to onPause so the same callback instance can be unregistered; it is null
     * while paused.
     */
    private var mediaCallback: MediaControllerCompat.Callback? = null
    /**
     * The error alert from showArtistError, kept so onPause can dismiss it.
     */
    private var dialog: AlertDialog? = null

    /**
     * Recomputed on each read from favorite, e.g. after showFavoriteState(true) it yields
     * IN_COLLECTION; read when the artist info sheet opens.
     */
    private val collectionState: CollectionState
        get() = when (favorite) {
            true -> CollectionState.IN_COLLECTION
            false -> CollectionState.NOT_IN_COLLECTION
            null -> CollectionState.PENDING_UPDATE
        }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_artist)
        (applicationContext as TunedApplication).buildInstanceComponent().inject(this)
        // The presenter is a lateinit field filled by the inject call above, so attaching it any
        // earlier would throw; this activity is passed as both view and router.
        presenter.attach(this, this)

        setSupportActionBar(toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        // The title starts invisible and only turns white once the app bar is fully collapsed, so
        // it never draws over the large header name.
        toolbar.setTitleTextColor(Color.TRANSPARENT)
        // offset runs from 0 when expanded down to -totalScrollRange when collapsed; e.g. with a
        // range of 400 the sum is 0 only at offset -400.
        artistAppBar.addOnOffsetChangedListener(AppBarLayout.OnOffsetChangedListener { appBar, offset ->
            val collapsed = appBar.totalScrollRange + offset == 0
            toolbar.setTitleTextColor(if (collapsed) Color.WHITE else Color.TRANSPARENT)
        })

        rvTopTracks.layoutManager = LinearLayoutManager(this)
        // Top and latest lists show at most five rows; a top-track tap goes through
        // playFromTopTracks to turn the row into a streamable index, while a latest tap passes the
        // track itself to playStreamableTrack.
        rvTopTracks.adapter = TrackAdapter(this, config, limit = 5,
                onClickListener = { track, _ -> playFromTopTracks(track) },
                onLongClickListener = { showTrackOptions(it) },
                onMoreSelectedListener = { showTrackOptions(it) })
        rvLatestTracks.layoutManager = LinearLayoutManager(this)
        rvLatestTracks.adapter = TrackAdapter(this, config, limit = 5,
                onClickListener = { track, _ -> presenter.playStreamableTrack(track) },
                onLongClickListener = { showTrackOptions(it) },
                onMoreSelectedListener = { showTrackOptions(it) })
        rvMoreTracks.layoutManager = LinearLayoutManager(this)
        // The further-songs list has no row limit and asks for another page through
        // loadMoreTracks; showVideos may later swap this adapter for a shelf, and showMoreTracks
        // puts a TrackAdapter back.
        rvMoreTracks.adapter = TrackAdapter(this, config,
                onClickListener = { track, _ -> presenter.playTrack(track) },
                onLongClickListener = { showTrackOptions(it) },
                onMoreSelectedListener = { showTrackOptions(it) },
                onLoadMore = { presenter.loadMoreTracks() })

        // Each shelf casts the tapped Product to the type it holds; only the albums shelf gets a
        // load-more callback.
        setUpShelf(rvAlbums, { presenter.openAlbum(it as Album) }, { presenter.loadMoreAlbums() })
        setUpShelf(rvNewAlbums, { presenter.openAlbum(it as Album) })
        setUpShelf(rvStations, { presenter.openStation(it as Station) })
        setUpShelf(rvSimilarArtists, { presenter.openArtistPage(it as Artist) })

        buttonPlay.setOnClickListener { presenter.playAllTracks() }
        buttonStation.setOnClickListener { presenter.startStation() }
        buttonMore.setOnClickListener { presenter.openArtistInfo() }
        ivShare.setOnClickListener { presenter.openShare() }
        ivStar.setOnClickListener { presenter.toggleFavorite() }
        artistArt.setOnClickListener { presenter.showArtistImage() }
        tvSeeAllTopTracks.setOnClickListener { presenter.openTracks() }
        tvSeeAllLatestTracks.setOnClickListener { presenter.openLatestTracks() }
        tvSeeAllAlbums.setOnClickListener { presenter.openArtistAlbums() }
        tvSeeAllMoreTracks.setOnClickListener { presenter.openVideos() }
        tvSeeAllStations.setOnClickListener { presenter.openArtistStations() }
        tvSeeAllSimilarArtists.setOnClickListener { presenter.openSimilarArtists() }
        tvAppearsOn.setOnClickListener { presenter.openArtistAppearances() }
        topTracksRetryButton.setOnClickListener { presenter.refreshTopTracks() }
        latestTracksRetryButton.setOnClickListener { presenter.refreshLatestTracks() }
        albumsRetryButton.setOnClickListener { presenter.refreshAlbums() }
        newAlbumsRetryButton.setOnClickListener { presenter.refreshNewAlbums() }
        moreTracksRetryButton.setOnClickListener { presenter.reloadFirstPage() }
        stationsRetryButton.setOnClickListener { presenter.refreshSimilarStations() }
        similarArtistsRetryButton.setOnClickListener { presenter.refreshSimilarArtists() }

        // Share and favorite icons are shown only when the config enables those features.
        ivShare.viewShowWith(config.isShareEnabled())
        ivStar.viewShowWith(config.isFavoritesEnabled())

        components += PlayerLifecycle(this)
        components += PresenterLifecycle(presenter)
        // The artist's content page is handed its pause, resume and destroy once it is shown.
        components += object : LifecycleComponent {
            override fun onPause() = artistContent.dispatchPause()
            override fun onResume() = artistContent.dispatchResume()
            override fun onDestroy() = artistContent.dispatchDestroy()
        }
    }

    /**
     * Gives a list a horizontal ProductListShelfAdapter; open receives the tapped product and
     * loadMore, when not null, becomes the adapter's load-more listener. showVideos also uses it
     * to turn the further-songs list into a shelf.
     */
    private fun setUpShelf(list: RecyclerView, open: (Product) -> Unit, loadMore: (() -> Unit)? = null) {
        list.layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        list.adapter = ProductListShelfAdapter(imageManager, config) {
            productAction = open
            onLoadMoreListener = loadMore
        }
    }

    override fun onResume() {
        super.onResume()
        // With no controller on the session no callback is registered and no track is marked.
        mediaSession.controller?.let { controller ->
            val callback = object : MediaControllerCompat.Callback() {
                override fun onMetadataChanged(metadata: MediaMetadataCompat?) {
                    metadata?.let { markCurrentTrack(it.trackProductId) }
                }
            }
            mediaCallback = callback
            controller.registerCallback(callback)
            // The callback only fires on later changes, so the current metadata is read once here
            // to mark a track that was already playing on return.
            controller.metadata?.let { markCurrentTrack(it.trackProductId) }
        }
    }

    override fun onPause() {
        // Unregistering the same instance stops metadata updates while paused; the artist-error
        // dialog is dismissed on each pause.
        mediaCallback?.let { mediaSession.controller?.unregisterCallback(it) }
        mediaCallback = null
        dialog?.dismiss()
        super.onPause()
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_home_toolbar, menu)
        // The close item is shown only when shouldShowClose() allows it; findItem gives null if
        // the menu has no such item, and then nothing is set.
        menu.findItem(R.id.action_close)?.isVisible = shouldShowClose()
        return super.onCreateOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            // Up finishes with the activity transition; close is left to presenter.goBack. Both
            // handled items return true, anything else goes to the superclass.
            android.R.id.home -> ActivityCompat.finishAfterTransition(this)
            R.id.action_close -> presenter.goBack()
            else -> return super.onOptionsItemSelected(item)
        }
        return true
    }

    private fun markCurrentTrack(trackId: Int) {
        // Every track list is told the playing id; the as? cast skips rvMoreTracks while it holds
        // the video shelf.
        listOf(rvTopTracks, rvLatestTracks, rvMoreTracks).forEach { (it.adapter as? TrackAdapter)?.setCurrentTrackId(trackId) }
    }

    private fun playFromTopTracks(track: Track) {
        // The presenter plays from the streamable top tracks, so the position is taken there.
        val streamable = (rvTopTracks.adapter as TrackAdapter).getItems().filterIsInstance<Track>().filter { it.allowStream }
        // Example: rows [A streamable, B not, C streamable]; tapping C gives index 1 in the
        // filtered list [A, C]. Tapping B finds -1 and shows the no-stream toast.
        val index = streamable.indexOfFirst { it.id == track.id }
        if (index != -1) presenter.playTrackAt(index) else showNoStreamError()
    }

    private fun showTrackOptions(track: Track) {
        val picker = BottomSheetProductPicker(this)
        // Videos and songs get different option setups on the same kind of bottom sheet.
        if (track.isVideo) VideoProductSetter(track).configureVideo(picker) else ArtistSongSetter(track).configureArtistSong(picker)
        picker.show()
    }

    /**
     * Binds the music service, runs action once with the service taken from its binder, then
     * unbinds right away; BIND_AUTO_CREATE creates the service if needed. Each call makes its own
     * binding, and the action runs after this method has returned.
     */
    private fun withPlayer(action: (PlaybackService) -> Unit) {
        bindServiceSticky(MusicPlayerServiceImpl::class, object : ServiceConnectionListener {
            override fun onServiceConnected(name: ComponentName, binder: IBinder) {
                action((binder as PlaybackService.PlaybackBinder).getService())
                unbindService(this)
            }
        }, Context.BIND_AUTO_CREATE or Context.BIND_IMPORTANT)
    }

    /**
     * Shows the section and its list and hides progress and error; hasMore is handed to the
     * adapter for paging. The list must hold a TrackAdapter at this point or the cast throws.
     */
    private fun showTracks(layout: View, list: RecyclerView, progress: View, error: View, tracks: List<Track>, hasMore: Boolean = false) {
        layout.viewShow()
        progress.viewGone()
        error.viewGone()
        list.viewShow()
        (list.adapter as TrackAdapter).apply {
            setHasMore(hasMore)
            setItems(tracks)
        }
    }

    /**
     * Shelf counterpart of showTracks: hasMore becomes showFooter, and the list must hold a
     * ProductListBaseAdapter.
     */
    private fun showShelf(layout: View, list: RecyclerView, progress: View, error: View, products: List<Product>, hasMore: Boolean = false) {
        layout.viewShow()
        progress.viewGone()
        error.viewGone()
        list.viewShow()
        (list.adapter as ProductListBaseAdapter).apply {
            showFooter = hasMore
            this.products = products
        }
    }

    /**
     * Keeps the section visible with only its spinner; showFailure below differs only by showing
     * the error view in place of the spinner.
     */
    private fun showLoading(layout: View, list: View, progress: View, error: View) {
        layout.viewShow()
        list.viewGone()
        error.viewGone()
        progress.viewShow()
    }

    private fun showFailure(layout: View, list: View, progress: View, error: View) {
        layout.viewShow()
        list.viewGone()
        progress.viewGone()
        error.viewShow()
    }

    //region ArtistView
    override fun playArtistSongs(artist: Artist, tracks: List<Track>, index: Int?, shuffle: Boolean, autoPlay: Boolean) {
        // Runs once the service is bound, so playback starts after this returns; index may be null
        // and is passed on as is.
        withPlayer {
            artist.resetPlayerSource(false)
            it.playTracks(tracks, artist, index, shuffle)
        }
    }

    override fun playTrackNow(track: Track) {
        // A single track is played as a one-item queue with the track itself as source, starting
        // at index 0.
        withPlayer { it.playTracks(listOf(track), track, 0) }
    }

    /**
     * Hides the spinner shown by showStationLoading and brings the station button back.
     */
    override fun showStationReady() {
        progressBarStation.viewGone()
        buttonStation.viewShow()
    }

    /**
     * Fills the top-tracks section like showTopTracks but without its empty check, so an empty
     * list leaves an empty visible section.
     */
    override fun showTrackList(tracks: List<Track>) =
            showTracks(layoutTopTracks, rvTopTracks, progressBarTopTracks, topTracksError, tracks)

    override fun showVoteCleared() {
        toast(R.string.pages_vote_cleared)
    }

    override fun showTopTracksNotFound() = layoutTopTracks.viewGone()

    /**
     * Empties the further-songs rows and switches the section to its spinner; the cast needs
     * rvMoreTracks to hold a TrackAdapter at that moment.
     */
    override fun resetTrackList() {
        (rvMoreTracks.adapter as TrackAdapter).setItems(emptyList())
        showLoading(layoutMoreTracks, rvMoreTracks, progressBarMoreTracks, moreTracksError)
    }

    override fun showCollectError() {
        toast(R.string.collection_error_message)
    }

    override fun showNoAlbums() = layoutAlbums.viewGone()

    override fun showMoreTracks(tracks: List<Track>, hasMore: Boolean) {
        // Restores the songs title and hides see-all, which only video mode shows; the adapter is
        // rebuilt only when showVideos left a shelf there, so an existing TrackAdapter and its
        // paging are kept.
        tvMoreTracksTitle.setText(R.string.pages_more_songs_title)
        tvSeeAllMoreTracks.viewGone()
        if (rvMoreTracks.adapter !is TrackAdapter) {
            rvMoreTracks.layoutManager = LinearLayoutManager(this)
            rvMoreTracks.adapter = TrackAdapter(this, config,
                    onClickListener = { track, _ -> presenter.playTrack(track) },
                    onLongClickListener = { showTrackOptions(it) },
                    onMoreSelectedListener = { showTrackOptions(it) },
                    onLoadMore = { presenter.loadMoreTracks() })
        }
        showTracks(layoutMoreTracks, rvMoreTracks, progressBarMoreTracks, moreTracksError, tracks, hasMore)
    }

    override fun showTopTracksError() = showFailure(layoutTopTracks, rvTopTracks, progressBarTopTracks, topTracksError)

    override fun showStationsNotFound() = layoutStations.viewGone()

    override fun showStationLoading() {
        progressBarStation.viewShow()
    }

    override fun showCollected() {
        // The message names the tab returned by getMyMusicTabName; showNotCollected uses the same
        // pattern.
        toast(getString(R.string.starred_product_added_message, getMyMusicTabName()))
    }

    override fun showNewAlbumsError() = showFailure(layoutNewAlbums, rvNewAlbums, progressBarNewAlbums, newAlbumsError)

    override fun showNewAlbumsNotFound() = layoutNewAlbums.viewGone()

    override fun showTracksError() = showFailure(layoutMoreTracks, rvMoreTracks, progressBarMoreTracks, moreTracksError)

    override fun showArtist(artist: Artist) {
        this.artist = artist
        // The toolbar title is set here but stays transparent until the app bar collapses.
        val name = artist.getDisplayName(this)
        supportActionBar?.title = name
        textViewArtistName.text = name
        // The placeholder goes in first, so an artist without an image, or a slow load, still
        // shows artwork; the image is resized to the header art size.
        artistArt.setImageResource(R.drawable.placeholder_artist)
        artist.image?.let { image ->
            with(imageManager) {
                attach(this@ArtistActivity)
                load(image)
                resize(resources.getDimensionPixelSize(R.dimen.header_art_size))
                into(artistArt)
            }
        }
    }

    override fun showArtistInfo(artist: Artist) {
        val picker = BottomSheetProductPicker(this)
        // The sheet's star follows collectionState, so before showFavoriteState runs it shows
        // PENDING_UPDATE; chosen actions go to presenter.onMenuAction.
        ArtistProductSetter(artist).configureArtist(picker)
        picker.setCollectionState(collectionState)
        picker.setActionHandler { presenter.onMenuAction(it) }
        picker.show()
    }

    override fun showLatestTracksNotFound() = layoutLatestTracks.viewGone()

    override fun showAlbums(albums: List<Album>, hasMore: Boolean) =
            showShelf(layoutAlbums, rvAlbums, progressBarAlbums, albumsError, albums, hasMore)

    override fun showNewAlbumsLoading() = showLoading(layoutNewAlbums, rvNewAlbums, progressBarNewAlbums, newAlbumsError)

    override fun renderImage(url: String) {
        FullScreenImageDialog(this, url).show()
    }

    override fun showAlbumsError() = showFailure(layoutAlbums, rvAlbums, progressBarAlbums, albumsError)

    override fun showLatestTracksLoading() = showLoading(layoutLatestTracks, rvLatestTracks, progressBarLatestTracks, latestTracksError)

    override fun showSimilarArtistsLoading() = showLoading(layoutSimilarArtists, rvSimilarArtists, progressBarSimilarArtists, similarArtistsError)

    override fun hideSimilarArtistsLoading() {
        progressBarSimilarArtists.viewGone()
    }

    override fun showOfflineWarning() {
        tvNotice.setText(R.string.pages_offline_warning)
        tvNotice.viewShow()
    }

    override fun showSimilarArtistsError() = showFailure(layoutSimilarArtists, rvSimilarArtists, progressBarSimilarArtists, similarArtistsError)

    override fun showVideos(videos: List<DmVideo>, hasMore: Boolean) {
        // The further-songs section turns into the artist's videos.
        tvMoreTracksTitle.setText(R.string.pages_videos_title)
        tvSeeAllMoreTracks.viewShow()
        // The shelf is built only when the list does not already hold one; its load-more still
        // calls loadMoreTracks, which feeds this same section.
        if (rvMoreTracks.adapter !is ProductListBaseAdapter) {
            setUpShelf(rvMoreTracks, { presenter.openVideo(it as DmVideo) }, { presenter.loadMoreTracks() })
        }
        showShelf(layoutMoreTracks, rvMoreTracks, progressBarMoreTracks, moreTracksError, videos, hasMore)
    }

    override fun showSimilarArtistsNotFound() = layoutSimilarArtists.viewGone()

    override fun showPopularityError() = tvFollowerCount.viewGone()

    override fun showAutoPlayPrompt() = showLoading(layoutAlbums, rvAlbums, progressBarAlbums, albumsError)

    override fun showStation(station: Station) {
        withPlayer { it.playStation(station) }
    }

    /**
     * An empty result hides the whole section instead of showing an empty shelf; latest, top,
     * similar and new albums follow the same rule.
     */
    override fun showStations(stations: List<Station>) =
            if (stations.isEmpty()) layoutStations.viewGone() else showShelf(layoutStations, rvStations, progressBarStations, stationsError, stations)

    override fun showLatestTracksError() = showFailure(layoutLatestTracks, rvLatestTracks, progressBarLatestTracks, latestTracksError)

    override fun showStationError() = showFailure(layoutStations, rvStations, progressBarStations, stationsError)

    override fun showStationsLoading() = showLoading(layoutStations, rvStations, progressBarStations, stationsError)

    override fun showLatestTracks(tracks: List<Track>) =
            if (tracks.isEmpty()) layoutLatestTracks.viewGone() else showTracks(layoutLatestTracks, rvLatestTracks, progressBarLatestTracks, latestTracksError, tracks)

    override fun showTopTracks(tracks: List<Track>) =
            if (tracks.isEmpty()) layoutTopTracks.viewGone() else showTracks(layoutTopTracks, rvTopTracks, progressBarTopTracks, topTracksError, tracks)

    override fun showSimilarArtists(artists: List<Artist>) =
            if (artists.isEmpty()) layoutSimilarArtists.viewGone() else showShelf(layoutSimilarArtists, rvSimilarArtists, progressBarSimilarArtists, similarArtistsError, artists)

    override fun showTracksNotFound() {
        // No station could be made for this artist.
        progressBarStation.viewGone()
        buttonStation.viewGone()
    }

    override fun showTopTracksLoading() = showLoading(layoutTopTracks, rvTopTracks, progressBarTopTracks, topTracksError)

    /**
     * The content page is made visible before it receives content; showContentError hides it
     * again.
     */
    override fun showContent(content: Content) {
        artistContent.viewShow()
        artistContent.showContent(content)
    }

    override fun showTracksNotFound2() = layoutMoreTracks.viewGone()

    override fun showNotCollected() {
        toast(getString(R.string.starred_product_removed_message, getMyMusicTabName()))
    }

    override fun showVoteError() {
        toast(R.string.collection_error_message)
    }

    override fun showNoStreamError() {
        toast(R.string.pages_no_stream)
    }

    override fun showFollowerCount(count: Int) {
        // The count text is set inside the viewShowWith call, which is gated by
        // config.showFollowerCount().
        tvFollowerCount.viewShowWith(config.showFollowerCount()) {
            tvFollowerCount.text = getString(R.string.pages_followers_count, count)
        }
    }

    override fun showStationsEmpty() {
        // Only the station spinner is hidden; the station button keeps whatever visibility it had.
        progressBarStation.viewGone()
    }

    override fun showArtistError() {
        // Not cancelable, so the page is only left through OK, which finishes this activity; the
        // alert is stored so onPause can dismiss it.
        dialog = alert {
            setMessage(R.string.loading_artist_error)
            setPositiveButton(R.string.dialog_ok) { _, _ -> ActivityCompat.finishAfterTransition(this@ArtistActivity) }
            setCancelable(false)
        }
    }

    override fun showContentError() = artistContent.viewGone()

    override fun showFavoriteState(isFavorite: Boolean) {
        // Stored so later info sheets read it through collectionState.
        favorite = isFavorite
        ivStar.setImageResource(if (isFavorite) R.drawable.ic_star_ticked else R.drawable.ic_star_empty)
    }

    override fun showPremiumPrompt() {
        // Asked while the device's artist-hint flag is unset (ArtistContentGateway.isLoggedIn reads
        // it, refresh() sets it): the star keeps following, and the hint is marked shown.
        presenter.clearCache()
    }

    override fun showNewAlbums(albums: List<Album>) =
            if (albums.isEmpty()) layoutNewAlbums.viewGone() else showShelf(layoutNewAlbums, rvNewAlbums, progressBarNewAlbums, newAlbumsError, albums)
    //endregion

    //region ArtistRouter
    override fun openStation(station: Station) {
        // Each router method starts the target screen, and its lambda fills that intent's extras
        // through a matching setter.
        startActivity(StationActivity::class) { StationExtraSetter(station).putStationExtra(this) }
    }

    override fun goBack() {
        startActivity(homeActivity) { HomeIntentSetter.applyReturnHome(this) }
    }

    override fun openVideoPage(video: DmVideo) {
        startActivity(DmPlayerActivity::class) { DmVideoExtraSetter(video).putVideoExtra(this) }
    }

    override fun openArtistPage(artist: Artist) {
        // A similar artist opens a new ArtistActivity on top of this one.
        startActivity(ArtistActivity::class) { ArtistExtraSetter(artist).putArtistExtra(this) }
    }

    override fun openAlbumPage(album: Album) {
        startActivity(AlbumActivity::class) { AlbumExtraSetter(album).putAlbumExtra(this) }
    }

    override fun openProductList(type: ProductListType, artist: Artist) {
        // Maps each list type to its title; any other type, such as a video list, falls back to
        // the videos title.
        val title = when (type) {
            ProductListType.ARTIST_ALBUM -> R.string.page_albums_title
            ProductListType.ARTIST_STATION -> R.string.pages_stations_title
            ProductListType.ARTIST_APPEAR_ON -> R.string.pages_appears_on_title
            ProductListType.ARTIST_TRACKS -> R.string.pages_top_songs_title
            ProductListType.ARTIST_LATEST -> R.string.pages_latest_songs_title
            ProductListType.ARTIST_SIMILAR -> R.string.pages_similar_artists_title
            else -> R.string.pages_videos_title
        }
        startActivity(ProductListActivity::class) {
            // The list screen gets the type by enum name, the title as a resolved string, and the
            // artist both by id and as a whole.
            putExtra("product_list_type", type.name)
            putExtra("activity_name", getString(title))
            putExtra("product_list_id", artist.id)
            putExtra("artist", artist)
        }
    }

    override fun openShareSheet(artist: Artist) {
        BottomSheetSharePicker(this, artist).show()
    }
    //endregion

    companion object {
        const val EXTRA_ARTIST = "artist"
        const val EXTRA_ARTIST_ID = "artist_id"
    }
}
