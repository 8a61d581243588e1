/*
 * Shows an artist page with a collapsing header (blurred background and artwork), a two-column
 * grid of the artist's albums, and follow and share controls. The activity injects its
 * dependencies, attaches itself to the presenter as both view and router, and from then on only
 * forwards clicks and menu actions to the presenter. The presenter calls back through the view
 * methods to fill the header, switch the album area between list, progress, error and empty
 * states, and report follow changes. primaryColor is shared by the header image loader, which
 * replaces it with the image's dominant colour, and the scroll listener, which tints with it; the
 * starred flag decides in finish whether a result goes back to the caller.
 */
package com.galraro.presentation.artist.view

import androidx.core.app.ActivityCompat
import androidx.palette.graphics.Palette
import android.app.Activity
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.PorterDuff
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.os.IBinder
import android.view.Menu
import android.view.MenuItem
import android.widget.FrameLayout

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager
import com.google.android.material.appbar.AppBarLayout

import com.galraro.application.TunedApplication
import com.galraro.application.config.AppConfig
import com.galraro.common.util.bindServiceSticky
import com.galraro.common.util.clearBackground
import com.galraro.common.util.createAlertDialog
import com.galraro.common.util.dpToPx
import com.galraro.common.util.getActionBarHeight
import com.galraro.common.util.getHomeActivity
import com.galraro.common.util.getStatusBarHeight
import com.galraro.common.util.hide
import com.galraro.common.util.putExtras
import com.galraro.common.util.setNavigationIconColor
import com.galraro.common.util.show
import com.galraro.common.util.showWith
import com.galraro.common.util.startActivity
import com.galraro.common.util.toast
import com.galraro.data.album.model.Album
import com.galraro.data.artist.model.Artist
import com.galraro.data.track.model.Track
import com.galraro.presentation.common.GridVerticalSpacingDecoration
import com.galraro.presentation.common.ServiceConnectionListener
import com.galraro.presentation.productlist.view.ProductListAdapter
import com.galraro.presentation.productlist.view.ProductListBaseAdapter
import com.galraro.service.music.MusicPlayerServiceImpl
import com.galraro.service.music.PlaybackService

import app.core.common.image.ImageManager
import app.artist.page.HPArtistPresenter
import ad.dialog.FullScreenImageDialog
import app.lifecycle.LifecycleActivity
import app.lifecycle.PlayerLifecycle
import app.lifecycle.PresenterLifecycle
import app.bottomsheet.view.BottomSheetSharePicker

import io.deedo.deedomusic.R

import javax.inject.Inject

import kotlinx.android.synthetic.main.activity_hp_artist.*

import org.jetbrains.anko.sdk27.coroutines.onClick
import org.jetbrains.anko.imageBitmap
import org.jetbrains.anko.imageResource
import org.jetbrains.anko.withAlpha

class HPArtistActivity : LifecycleActivity(), HPArtistPresenter.ArtistView, HPArtistPresenter.ArtistRouter {

    @Inject
    lateinit var presenter: HPArtistPresenter
    @Inject
    lateinit var imageManager: ImageManager
    @Inject
    lateinit var config: AppConfig

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_hp_artist)

        val app = applicationContext as TunedApplication
        // Injection must come before presenter.attach, because presenter is lateinit and reading
        // it uninjected throws.
        app.buildInstanceComponent().inject(this)

        presenter.attach(this, this)

        setSupportActionBar(toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        toolbar.navigationIcon?.setNavigationIconColor(Color.WHITE)
        primaryColor = ContextCompat.getColor(this, R.color.primary)

        scrimFadeDistance = resources.getDimensionPixelSize(R.dimen.header_scrim_fade_distance)

        val headerLayout = artistArtContainer.layoutParams as FrameLayout.LayoutParams
        // Pushes the artwork below the status bar and toolbar; the negative bottom margin lets it
        // overlap the content by 8dp.
        headerLayout.topMargin = getActionBarHeight() + getStatusBarHeight()
        headerLayout.bottomMargin = resources.dpToPx(-8)

        // Captured by the listener below so repeated callbacks with an unchanged offset skip all
        // the restyling.
        var lastOffset = 0

        // Fades the header into the primary colour as the app bar collapses
        artistAppBar.addOnOffsetChangedListener(AppBarLayout.OnOffsetChangedListener { appBarLayout, offset ->
            if (offset != lastOffset) {
                // Fraction of the scroll past the fade distance, clamped to 0..1. With
                // totalScrollRange 600, scrimFadeDistance 100 and offset -350: (350 - 100) / 500 =
                // 0.5; offset -50 gives a negative value, clamped to 0.
                val darknessPercentage = Math.max(Math.min((Math.abs(offset) - (scrimFadeDistance).toFloat()) / (appBarLayout.totalScrollRange - scrimFadeDistance), 1f), 0f)

                val scrimColor: Int
                // Inside the fade distance the header stays fully clear; beyond it the scrim alpha
                // is 255 * darkness, for example 127 at 0.5.
                if (Math.abs(offset) > scrimFadeDistance) {
                    scrimColor = Color.argb((255 * darknessPercentage).toInt(), Color.red(primaryColor), Color.green(primaryColor), Color.blue(primaryColor))
                } else {
                    scrimColor = Color.TRANSPARENT
                }
                artistCollapsingToolbar.setBackground(ColorDrawable(scrimColor))
                // SRC_ATOP tints only the artwork's opaque pixels with the same scrim colour.
                artistArt.setColorFilter(scrimColor, PorterDuff.Mode.SRC_ATOP)
                viewOverlay.setAlpha(1 - darknessPercentage)
                artistArt.setAlpha(1 - darknessPercentage)
                // The share and star buttons are only faded when social features are on.
                if (config.isSocialFeatureEnabled()) {
                    ivShare.setAlpha(1 - darknessPercentage)
                    ivStar.setAlpha(1 - darknessPercentage)
                }
                layoutInfo.setAlpha(1 - darknessPercentage)
                // The title fades in as everything else fades out, so it is readable once the
                // header collapses.
                toolbar.setTitleTextColor(Color.WHITE.withAlpha((255 * darknessPercentage).toInt()))
            }
            lastOffset = offset
        })

        val layoutManager = GridLayoutManager(this, 2)
        layoutManager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
            // Items of view type 0 span both columns as full-width rows; all other items, or any
            // adapter that is not a ProductListAdapter, take one column.
            override fun getSpanSize(position: Int): Int {
                val adapter = albumsList.adapter
                if (adapter != null && adapter is ProductListAdapter) {
                    when (adapter.getItemViewType(position)) {
                        0 -> return 2
                    }
                }
                return 1
            }
        }

        albumsList.layoutManager = layoutManager
        albumsList.setAdapter(ProductListAdapter(imageManager, config, 2) {
            productAction = {
                if (config.isAlbumNavigable()) {
                    presenter.openAlbum(it as Album)
                }
            }
            onLoadMoreListener = {
                presenter.loadMoreAlbums()
            }
        })
        albumsList.addItemDecoration(GridVerticalSpacingDecoration())
        albumsRetryButton.onClick {
            presenter.refresh()
        }
        ivShare.onClick {
            presenter.openArtistInfo()
        }
        ivStar.onClick {
            presenter.toggleFollow()
        }
        artistArt.onClick {
            presenter.showArtistImage()
        }
        // Each header button needs both the social flag and its own feature flag.
        ivShare.showWith(config.isSocialFeatureEnabled() && config.isShareEnabled())
        ivStar.showWith(config.isSocialFeatureEnabled() && config.isFavoritesEnabled())

        components += PlayerLifecycle(this)
        components += PresenterLifecycle(presenter)
    }

    private var scrimFadeDistance: Int = 0
    private var primaryColor: Int = 0
    /**
     * Null until the presenter reports a follow state; finish only reacts to an explicit false.
     */
    private var starred: Boolean? = null
    private var favMenuItem: MenuItem? = null

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_fav_home, menu)
        favMenuItem = menu.findItem(R.id.action_fav)
        // The menu star is the fallback when favourites are on but social features are off, which
        // is exactly when ivStar is hidden.
        if (favMenuItem != null && !config.isSocialFeatureEnabled() && config.isFavoritesEnabled()) {
            favMenuItem?.isVisible = true
        }
        val closeMenuItem = menu.findItem(R.id.action_close)
        closeMenuItem.isVisible = shouldShowClose()
        return super.onCreateOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            // finishAfterTransition still ends in finish() below, so the result logic also applies
            // to Up.
            android.R.id.home -> ActivityCompat.finishAfterTransition(this)
            R.id.action_fav -> presenter.toggleFollow()
            R.id.action_close -> presenter.onClose()
            else -> super.onOptionsItemSelected(item)
        }
        // Every item counts as handled, even in the else branch, whose super result is discarded.
        return true
    }

    override fun finish() {
        // After an unfollow the caller gets the artist id under updated_product_id. The id comes
        // from the parcelable artist, else from the artist_id extra, else -1.
        if (starred == false) {
            val artist = intent.getParcelableExtra<Artist>("artist")
            val id = artist?.id ?: intent.getIntExtra("artist_id", -1)
            // This local shadows the activity's intent; the extras above were read from the
            // original.
            val intent = Intent()
            intent.putExtra("updated_product_id", id)
            setResult(Activity.RESULT_OK, intent)
        }
        super.finish()
    }

    override fun showArtist(artist: Artist) {
        val artistName = artist.getDisplayName(this)
        supportActionBar?.setTitle(artistName)
        textViewArtistName.text = artistName
        // The title stays hidden until the scroll listener fades it in.
        toolbar.setTitleTextColor(Color.TRANSPARENT)

        val artistBackgroundSize = resources.getDimensionPixelSize(R.dimen.header_background_image_size)
        // Without an image neither load runs and the header keeps its default look.
        artist.image?.let { image ->
            with(imageManager) {
                attachTo(this@HPArtistActivity)
                load(image)
                // Blurred, saturated copy for the app bar. Its dominant colour replaces
                // primaryColor, falling back to the current value, so later scrolling tints with
                // the artist's colour.
                resize(artistBackgroundSize, transforms = arrayOf("blur(50, 10)", "saturation(1.2)"))
                intoBitmap { bitmap ->
                    primaryColor = Palette.Builder(bitmap).generate().getDominantColor(primaryColor)
                    artistAppBar.background = BitmapDrawable(resources, bitmap)
                }
            }

            // Second, unblurred load of the same image at the header art size.
            val size = resources.getDimensionPixelSize(R.dimen.header_art_size)
            with(imageManager) {
                attachTo(this@HPArtistActivity)
                load(image)
                resize(size)
                intoBitmap { bitmap ->
                    artistArt.clearBackground()
                    artistArt.imageBitmap = bitmap
                }
            }
        }
    }

    override fun showArtistError() {
        createAlertDialog {
            setMessage(R.string.load_artist_error)
            // Not cancellable, so OK, which closes the page, is the only way out.
            setPositiveButton(R.string.dialog_ok) { _, _ -> ActivityCompat.finishAfterTransition(this@HPArtistActivity) }
            setCancelable(false)
        }
    }

    override fun showVoteError() {
        toast(R.string.collection_error_message)
    }

    override fun setFollowState(following: Boolean) {
        starred = following
        // Keeps the header star and the menu star icon in step.
        ivStar.imageResource = if (following) R.drawable.ic_star_ticked else R.drawable.ic_star_empty
        favMenuItem?.setIcon(if (following) R.drawable.ic_star_ticked else R.drawable.ic_star_empty)
    }

    override fun showFollowButton() {
        // The first matching tab flag picks the title; the library and my-music tabs share one
        // title, and the last branch is the default.
        val tabTitle = when {
            config.isTurntableTab() -> getString(R.string.my_turntable_title)
            config.isFavsTab() -> getString(R.string.my_favs_title)
            config.isLibraryTab() -> getString(R.string.library_title)
            config.isMyMusicTab() -> getString(R.string.library_title)
            else -> getString(R.string.my_music_title)
        }
        // Called after an unfollow, so the message says the artist was removed from that tab.
        val message = getString(R.string.starred_product_removed_message, tabTitle)
        toast(message)
    }

    override fun showUnfollowButton() {
        val tabTitle = when {
            config.isTurntableTab() -> getString(R.string.my_turntable_title)
            config.isFavsTab() -> getString(R.string.my_favs_title)
            config.isLibraryTab() -> getString(R.string.library_title)
            config.isMyMusicTab() -> getString(R.string.library_title)
            else -> getString(R.string.my_music_title)
        }
        val message = getString(R.string.starred_product_added_message, tabTitle)
        toast(message)
    }

    override fun showAlbumTracks(tracks: List<Track>, album: Album, showPay: Boolean, albums: List<Album>) {
        // Binds only to start playback: once connected it plays the album list and unbinds itself
        // straight away. startIndex is the album's position in albums, or -1 if it is not in the
        // list.
        bindServiceSticky(MusicPlayerServiceImpl::class, object : ServiceConnectionListener {
            override fun onServiceConnected(name: ComponentName, binder: IBinder) {
                val playbackService = (binder as PlaybackService.PlaybackBinder).getService()
                playbackService.playAlbums(tracks, source = album, albums = albums, startIndex = albums.indexOf(album))
                unbindService(this)
            }
        }, Context.BIND_AUTO_CREATE or Context.BIND_IMPORTANT)
    }

    override fun openArtistDetails(artist: Artist) {
        BottomSheetSharePicker(this, artist).show()
    }

    override fun loadImage(image: String) {
        FullScreenImageDialog(this, image).show()
    }

    override fun showAlbums(albums: List<Album>, showFooter: Boolean) {
        albumsList.show()
        albumsProgressBar.hide()
        albumsError.hide()

        // Assumes the adapter set in onCreate is still in place.
        val adapter = albumsList.adapter as ProductListBaseAdapter
        adapter.showFooter = showFooter
        adapter.products = albums
    }

    override fun clearAlbums() {
        albumsList.hide()
        albumsProgressBar.show()
        albumsError.hide()
    }

    override fun showAlbumsError() {
        albumsList.hide()
        albumsProgressBar.hide()
        albumsError.show()
    }

    /**
     * All three album views are hidden, leaving the area blank.
     */
    override fun showEmptyState() {
        albumsList.hide()
        albumsProgressBar.hide()
        albumsError.hide()
    }

    override fun close() {
        // CLEAR_TOP returns to an existing home activity and drops the activities above it;
        // return_home tells home it was reached this way.
        startActivity(getHomeActivity()) {
            flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
            putExtras("return_home" to true)
        }
    }

}
