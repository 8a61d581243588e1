/*
 * DmPlaylistActivity shows one DmPlaylist as a collapsing header with image, title and
 * description, a play button, and a paged list of its videos. The injected PlaylistPresenter
 * drives the screen through the PlaylistView callbacks, which switch between loading, list, empty,
 * error and missing-playlist states, and through the PlaylistRouter callbacks, which start the
 * player or return home. onCreate must inject and attach the presenter before anything else
 * touches it. The app bar offset listener reads primaryColor and topThreshold on every scroll, and
 * showPlaylist may replace primaryColor with a color taken from the loaded header image.
 */
package com.galraro.presentation.dailymotion.view

import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.widget.FrameLayout

import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.android.material.appbar.AppBarLayout
import com.google.gson.Gson
import com.galraro.application.TunedApplication
import com.galraro.common.util.BitmapUtils
import com.galraro.common.util.createAlertDialog
import com.galraro.common.util.getHomeActivity
import com.galraro.common.util.getStatusBarHeight
import com.galraro.common.util.getWindowWidth
import com.galraro.common.util.hide
import com.galraro.common.util.isVisible
import com.galraro.common.util.putExtras
import com.galraro.common.util.setNavigationIconColor
import com.galraro.common.util.show
import com.galraro.common.util.startActivity
import com.galraro.common.util.startActivityClearTop
import com.galraro.common.util.viewShowWith
import com.galraro.data.dailymotion.model.DmPlaylist
import com.galraro.data.dailymotion.model.DmVideo

import app.core.common.image.ImageManager
import app.library.model.ContentType
import app.bottomsheet.view.BottomSheetProductPicker
import app.session.inject.PlaylistPresenter
import app.lifecycle.LifecycleActivity
import app.lifecycle.PlayerLifecycle
import app.lifecycle.PresenterLifecycle

import androidx.palette.graphics.Palette

import io.deedo.deedomusic.R

import javax.inject.Inject

import kotlinx.android.synthetic.main.activity_dm_playlist.*

import org.jetbrains.anko.sdk27.coroutines.onClick

import kotlin.math.abs

class DmPlaylistActivity : LifecycleActivity(), PlaylistPresenter.PlaylistView, PlaylistPresenter.PlaylistRouter {

    @Inject lateinit var presenter: PlaylistPresenter
    @Inject lateinit var imageManager: ImageManager
    @Inject lateinit var gson: Gson

    /**
     * Scroll offset in pixels the app bar must pass before the toolbar tint and header fade begin;
     * at 0 they start as soon as the bar moves.
     */
    private var topThreshold: Int = 0
    /**
     * Set to R.color.primary in onCreate, then replaced by the header image's dominant color; it
     * also serves as the fallback when Palette finds none.
     */
    private var primaryColor: Int = 0

    override fun showPlaylist(playlist: DmPlaylist) {

        supportActionBar?.apply {
            title = playlist.name
        }

        val screenWidth = getWindowWidth(this)
        // The header keeps a 13:9 shape, so a 1080 px wide screen gets 1080 * 9 / 13 = 747 px with
        // integer division.
        var headerHeight = screenWidth * 9 / 13

        dmPlaylistContentContainer.apply {
            layoutParams.height = headerHeight
        }

        // The overlay covers a third of the header, 249 px for the 747 px example.
        val colorOverlayHeight = headerHeight / 3

        viewOverlay.layoutParams.height = colorOverlayHeight

        playlistDescription.viewShowWith(!playlist.description.isNullOrEmpty()) {
            playlistDescription.text = playlist.description
        }

        playlist.largeImage?.let { imageUrl ->
            imageManager.register(this)
            imageManager.load(imageUrl)

            imageManager.loadBitmap {
                // getDominantColor returns its argument when the palette has no dominant swatch,
                // so the color in use is kept.
                primaryColor = Palette.Builder(it).generate().getDominantColor(primaryColor)

                // Cropping to width / height, about 1.446 for 1080 x 747, keeps the bitmap from
                // stretching when it becomes the header background.
                val croppedBitmap = BitmapUtils.centerCropToRatio(it, screenWidth.toFloat().div(headerHeight))
                dmPlaylistContentContainer.background = BitmapDrawable(resources, croppedBitmap)
            }
        }

        // Playback stays off until showVideos enables the button.
        buttonPlayDmPlaylist.isEnabled = false
    }

    private fun showVideoMenu(video: DmVideo) {
        val productPicker = BottomSheetProductPicker(this) {
            setPickerType(ContentType.DM_VIDEO)
            setProduct(video)
        }
        productPicker.show()
    }

    override fun showLoading() {
        layoutVideosError.hide()
        playlistEmptyVideos.hide()
        progressBarVideos.show()
        rvVideos.hide()
        buttonPlayDmPlaylist.isEnabled = false
        // The text is cleared while progressBarDmPlaylist is shown in its place.
        buttonPlayDmPlaylist.text = ""
        progressBarDmPlaylist.show()
    }

    override fun showMissingPlaylist() {
        createAlertDialog {
            // The dialog cannot be dismissed, so the only way out is OK, which finishes the
            // activity.
            setMessage(R.string.error_load_playlist)
            setPositiveButton(R.string.dialog_ok) { _, _ ->
                ActivityCompat.finishAfterTransition(this@DmPlaylistActivity)
            }
            setCancelable(false)
        }
    }

    override fun showVideos(videos: List<DmVideo>, loading: Boolean) {
        progressBarDmPlaylist.hide()
        buttonPlayDmPlaylist.setText(R.string.playlist_play_button)
        buttonPlayDmPlaylist.isEnabled = true

        // Each showVideos call sets the listener again, and taps are ignored while the playlist
        // progress bar is visible.
        buttonPlayDmPlaylist.onClick {
            if (!progressBarDmPlaylist.isVisible()) {
                presenter.startPlayback()
            }
        }

        layoutVideosError.hide()
        playlistEmptyVideos.hide()
        progressBarVideos.hide()
        rvVideos.show()

        (rvVideos.adapter as DmVideoAdapter).run {
            setVideos(videos)
            setLoading(loading)
        }
    }

    override fun close() {
        // Returns to the home activity and clears the activities above it, flagging the launch
        // with return_home.
        startActivityClearTop(getHomeActivity()) {
            flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
            putExtras(Pair("return_home", true))
        }
    }

    override fun playVideos(videos: List<DmVideo>, shouldShuffle: Boolean, startIndex: Int?) {
        startActivity(DmPlayerActivity::class, false) {
            putExtras(
                    Pair("videos", videos),
                    Pair("should_shuffle", shouldShuffle)
            )
            // start_index is only added when the presenter supplies one.
            startIndex?.let {
                putExtras(Pair("start_index", it))
            }
        }
    }

    override fun showEmptyVideos() {
        layoutVideosError.hide()
        playlistEmptyVideos.show()
        progressBarVideos.hide()
        rvVideos.hide()
        buttonPlayDmPlaylist.isEnabled = false
        buttonPlayDmPlaylist.setText(R.string.playlist_play_button)
        progressBarDmPlaylist.hide()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_dm_playlist)
        (applicationContext as TunedApplication).buildInstanceComponent().inject(this)

        presenter.attach(this, this)

        val headerLayoutParams = (dmPlaylistContentContainer.layoutParams as FrameLayout.LayoutParams)
        // A negative bottom margin of the status bar height lets the header overlap that much of
        // the space below it.
        headerLayoutParams.bottomMargin = -getStatusBarHeight(this) // Collapse for Status Bar Height

        setSupportActionBar(toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        toolbar.navigationIcon?.setNavigationIconColor(Color.WHITE)

        primaryColor = ContextCompat.getColor(this, R.color.primary)

        // Remembered offset lets the listener skip repeated callbacks that report the same offset.
        var lastVerticalOffset = 0

        // Tint the collapsing toolbar and fade out the header while the app bar collapses
        abl.addOnOffsetChangedListener(AppBarLayout.OnOffsetChangedListener { appBarLayout, verticalOffset ->

            if (verticalOffset != lastVerticalOffset) {

                val bottomMidpoint = (appBarLayout.totalScrollRange)

                val thresholdRemainder = (bottomMidpoint - topThreshold).toFloat()
                val currentDistanceScrolled = (abs(verticalOffset) - topThreshold).toFloat()

                // Fraction of the remaining range scrolled past topThreshold, clamped to 0..1.
                // With totalScrollRange 600, threshold 0 and offset -300, it is 0.5, giving a tint
                // alpha of 127 and header alpha of 0.5.
                var velocity =
                        Math.max(Math.min(currentDistanceScrolled / thresholdRemainder, 1f), 0f)

                // When the bar is fully expanded at offset 0, the toolbar stays transparent.
                val atThreshold = abs(verticalOffset) > topThreshold
                val tintColor = if (atThreshold) Color.argb(
                        (velocity * 255).toInt(), Color.red(primaryColor), Color.green(primaryColor), Color.blue(primaryColor)
                )
                else Color.TRANSPARENT

                dmPlaylistCollapsingToolbar.background = ColorDrawable(tintColor)

                viewOverlay.alpha = 1f - velocity
                dmPlaylistContentContainer.alpha = 1f - velocity
            }

            lastVerticalOffset = verticalOffset
        })

        rvVideos.layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        // A tap asks the presenter to select the video, the next two callbacks both open the
        // product picker, and the last one requests the next page.
        rvVideos.adapter = DmVideoAdapter(imageManager, {
            presenter.selectVideo(it)
        }, {
            showVideoMenu(it)
        }, {
            showVideoMenu(it)
        }, {
            presenter.loadNextPage()
        })
        rvVideos.isNestedScrollingEnabled = false
        components += PlayerLifecycle(this)
        components += PresenterLifecycle(presenter)
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_home, menu)
        // The close action appears only when shouldShowClose() returns true.
        menu.findItem(R.id.action_close).isVisible = shouldShowClose()

        return super.onCreateOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> {
                ActivityCompat.finishAfterTransition(this)
            }
            R.id.action_close -> {
                presenter.goBack()
            }
            else -> super.onOptionsItemSelected(item)
        }
        // Every item reports itself as handled, including those passed to the superclass.
        return true
    }

    override fun showError() {
        layoutVideosError.show()
        playlistEmptyVideos.hide()
        progressBarVideos.hide()
        rvVideos.hide()
        buttonPlayDmPlaylist.isEnabled = false
        buttonPlayDmPlaylist.setText(R.string.playlist_play_button)
        progressBarDmPlaylist.hide()
        // Retry asks the presenter to reload, and the listener is set again on each error.
        buttonErrorMoreRetry.onClick { presenter.reload() }
    }
}
