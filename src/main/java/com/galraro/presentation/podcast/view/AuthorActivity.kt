/*
 * Builds an author screen with a header showing the author's name and artwork, and two two-column
 * grids listing the author's podcasts and episodes. AuthorPresenter drives it, and this activity
 * is both the presenter's view and its router. onCreate injects dependencies, places the header,
 * binds the presenter, wires the app bar fade and the two grids, and then registers lifecycle
 * components. The presenter then pushes loading, error, content or empty states for each section
 * separately. dominantColor is shared between the image callback in showAuthor and the app bar
 * offset listener, which tints the header with it.
 */
package com.galraro.presentation.podcast.view

import androidx.core.app.ActivityCompat
import androidx.palette.graphics.Palette
import android.content.Intent
import android.graphics.Color
import android.graphics.PorterDuff
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.widget.FrameLayout

import androidx.recyclerview.widget.GridLayoutManager

import app.core.common.image.ImageManager
import app.lifecycle.LifecycleActivity
import app.lifecycle.PlayerLifecycle
import app.lifecycle.PresenterLifecycle
import app.library.model.ContentType
import app.bottomsheet.view.BottomSheetProductPicker
import app.author.presenter.AuthorPresenter

import com.google.android.material.appbar.AppBarLayout
import com.galraro.application.TunedApplication
import com.galraro.application.config.AppConfig
import com.galraro.common.util.clearBackground
import com.galraro.common.util.createAlertDialog
import com.galraro.common.util.dpToPx
import com.galraro.common.util.getActionBarHeight
import com.galraro.common.util.getHomeActivity
import com.galraro.common.util.getStatusBarHeight
import com.galraro.common.util.hideView
import com.galraro.common.util.launchActivity
import com.galraro.common.util.putExtras
import com.galraro.common.util.setNavigationIconColor
import com.galraro.common.util.setSeeAllText
import com.galraro.common.util.showView
import com.galraro.common.util.startActivity
import com.galraro.common.util.viewShowWith
import com.galraro.data.podcast.model.Author
import com.galraro.data.podcast.model.Episode
import com.galraro.data.podcast.model.Podcast
import com.galraro.data.productlist.model.ProductListType
import com.galraro.presentation.common.GridVerticalSpacingDecoration
import com.galraro.presentation.productlist.view.ProductListActivity
import com.galraro.presentation.productlist.view.ProductListGridAdapter

import io.deedo.deedomusic.R

import javax.inject.Inject

import kotlinx.android.synthetic.main.activity_author.*

import org.jetbrains.anko.dimen
import org.jetbrains.anko.imageBitmap
import org.jetbrains.anko.sdk27.coroutines.onClick
import org.jetbrains.anko.withAlpha

class AuthorActivity : LifecycleActivity(), AuthorPresenter.AuthorView, AuthorPresenter.AuthorRouter {

    @Inject lateinit var presenter: AuthorPresenter
    @Inject lateinit var imageManager: ImageManager
    @Inject lateinit var config: AppConfig

    /**
     * Collapse offset in pixels that must be passed before the fade starts; it is subtracted from
     * totalScrollRange so the fade spans only the remaining range.
     */
    private var scrollThreshold = 0
    /**
     * Starts at 0, which is fully transparent black, until the header image's palette replaces it
     * in showAuthor.
     */
    private var dominantColor  = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_author)
        (applicationContext as TunedApplication).buildInstanceComponent().inject(this)

        // Pushes the artwork below the action bar and status bar and gives it a negative 8dp
        // bottom margin.
        authorArtContainer.layoutParams.let {

            // The cast smart-casts it so the FrameLayout margins can be assigned; it throws
            // ClassCastException if the container's parent stops being a FrameLayout.
            it as FrameLayout.LayoutParams
            it.topMargin = getActionBarHeight() + getStatusBarHeight()
            it.bottomMargin = resources.dpToPx(-8)
        }

        // The presenter receives this activity twice, once as its view and once as its router, so
        // every show and open callback below lands here.
        presenter.bind(this, this)

        setSupportActionBar(toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        toolbar.navigationIcon?.setNavigationIconColor(Color.WHITE)

        // Lets the listener skip callbacks whose offset has not changed; it is updated after every
        // call.
        var lastOffset = 0

        // Fades the header into the artwork colour as the app bar collapses
        appBar.addOnOffsetChangedListener(AppBarLayout.OnOffsetChangedListener { appBarLayout, offset ->
            if (offset != lastOffset)  {
                val scrollRange = appBarLayout.totalScrollRange - scrollThreshold
                // The offset runs from 0 down to minus totalScrollRange. For example, with range
                // 400, threshold 0 and offset -100, alpha is 100/400 = 0.25, and at -400 it
                // reaches 1. The clamp keeps alpha within 0 to 1.
                val alpha = Math.max(Math.min(((Math.abs(offset) - scrollThreshold)).toFloat() / scrollRange, 1f), 0f)
                val color = when {
                    // Only past the threshold does the header take the dominant colour, with alpha
                    // scaled to 0–255; 0.25 gives 63. Below the threshold it stays transparent.
                    Math.abs(offset) > scrollThreshold -> Color.argb(
                        (255f * alpha).toInt(),
                        Color.red(dominantColor),
                        Color.green(dominantColor),
                        Color.blue(dominantColor)
                    )

                    else -> Color.TRANSPARENT
                }
                val colorDrawable = ColorDrawable(color)
                collapsingToolbar.background = colorDrawable
                // SRC_ATOP tints the artwork with the same colour. The artwork, overlay and name
                // fade out by 1 - alpha while the toolbar title fades in by alpha.
                authorArt.setColorFilter(color, PorterDuff.Mode.SRC_ATOP)
                viewOverlay.alpha = (1f - alpha)
                authorArt.alpha = (1f - alpha)
                tvAuthorName.alpha = (1f - alpha)
                toolbar.setTitleTextColor(Color.WHITE.withAlpha((255f * alpha).toInt()))
            }
            lastOffset = offset
        })

        // The builder lambda configures the adapter to show at most 12 items. The action button
        // opens a podcast, and a plain item click asks the presenter to display it, which may lead
        // to showPodcast's bottom sheet. Both casts assume this grid only ever holds podcasts.
        rvPodcasts.apply {
            layoutManager = GridLayoutManager(this@AuthorActivity, 2)
            adapter = ProductListGridAdapter(imageManager, config, 2) {
                maxCount = 12
                productAction = {
                    presenter.openPodcast(it as Podcast)
                }
                onClickListener = {
                    presenter.displayPodcast(it as Podcast)
                }
            }
            // Nested scrolling is turned off so the grid scrolls with the surrounding page rather
            // than on its own.
            isNestedScrollingEnabled = false
            addItemDecoration(GridVerticalSpacingDecoration())
        }

        // Unlike the podcast grid, episode items set only productAction, with no separate click
        // listener.
        rvEpisodes.apply {
            layoutManager = GridLayoutManager(this@AuthorActivity, 2)
            adapter = ProductListGridAdapter(imageManager, config, 2) {
                maxCount = 12
                productAction = {
                    presenter.openEpisode(it as Episode)
                }
            }
            isNestedScrollingEnabled = false
            addItemDecoration(GridVerticalSpacingDecoration())
        }

        flPodcastsViewMore.onClick {
            presenter.openAuthorPodcasts()
        }

        flEpisodesViewMore.onClick {
            presenter.openAuthorEpisodes()
        }

        // For each section, the same config flag shows either the "see all" text or the navigation
        // arrow, never both.
        with(config) {
            tvSeeAllPodcasts.viewShowWith(isPodcastSeeAllEnabled()) {
                tvSeeAllPodcasts.setSeeAllText(config)
            }
            ivPodcastsNavigationArrow.viewShowWith(!isPodcastSeeAllEnabled())

            tvSeeAllEpisodes.viewShowWith(isPodcastSeeAllEnabled()) {
                tvSeeAllEpisodes.setSeeAllText(config)
            }
            ivEpisodesNavigationArrow.viewShowWith(!isPodcastSeeAllEnabled())

        }

        // Each retry button reloads only its own section, so a failure in one list leaves the
        // other alone.
        with(presenter) {
            retryPodcastButton.onClick {
                loadPodcasts()
            }

            retryEpisodesButton.onClick {
                loadEpisodes()
            }
        }

        // Added after the views and presenter are set up, so these components see a fully wired
        // activity.
        components += PresenterLifecycle(presenter)
        components += PlayerLifecycle(this)
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_home, menu)
        val closeItem = menu.findItem(R.id.action_close)
        closeItem?.apply {
            isVisible = shouldShowClose()
        }

        return super.onCreateOptionsMenu(menu)
    }

    /**
     * Up navigation finishes with any shared-element transition. The close item is left to the
     * presenter.
     */
    override fun onOptionsItemSelected(item: MenuItem) = when (item.itemId) {
        android.R.id.home -> {
            ActivityCompat.finishAfterTransition(this)
            true
        }

        R.id.action_close -> {
            presenter.goBack()
            true
        }

        else -> {
            super.onOptionsItemSelected(item)
            true
        }
    }

    override fun openPodcast(item: Podcast) {
        // Passes the whole Podcast object under the "podcast" key.
        launchActivity(PodcastActivity::class) { putExtras(Pair("podcast", item)) }
    }

    override fun openProductList(productListType: ProductListType, author: Author) {
        // Only the two author list types are supported; any other type throws
        // IllegalArgumentException before anything is launched. The title is formatted with the
        // author's name.
        val title = when(productListType) {
            ProductListType.AUTHOR_PODCAST -> getString(R.string.podcasts_by_author_title, author.identity.name)
            ProductListType.AUTHOR_EPISODE -> getString(R.string.episodes_by_author_title, author.identity.name)
            else -> { throw IllegalArgumentException("author product type not supported") }
        }

        // The author's id is passed as the list id, so the opened list is scoped to this author.
        launchActivity(ProductListActivity::class) {
            putExtras(
                Pair("product_list_type", productListType.name),
                Pair("activity_name", title),
                Pair("product_list_id", author.identity.id))
        }
    }

    override fun showAuthor(author: Author) {
        tvAuthorName.text = author.identity.name

        // When the author has no image, nothing is loaded and dominantColor keeps its previous
        // value. Otherwise the same image is loaded twice: once blurred and saturated as the app
        // bar background, and once at art size for the artwork.
        author.image?.let {
            dimen(R.dimen.header_background_image_size).let { size ->
                imageManager.run {
                    attach(this@AuthorActivity)
                    load(it)
                    resize(size, filters = arrayOf("blur(50, 10)", "saturation(1.2)"))
                    into { bitmap ->
                        dominantColor = Palette.Builder(bitmap).generate().getDominantColor(dominantColor)
                        appBar.background = BitmapDrawable(resources, bitmap)
                    }
                }
            }

            dimen(R.dimen.header_art_size).let { size ->
                imageManager.run {
                    attach(this@AuthorActivity)
                    load(it)
                    resize(size)
                    into { bitmap ->
                        authorArt.clearBackground()
                        authorArt.imageBitmap = bitmap
                    }
                }
            }
        }
    }

    /**
     * Hides the progress and error views before filling the adapter. showFooter is set before
     * products are assigned.
     */
    override fun showPodcasts(podcasts: List<Podcast>, showFooter: Boolean) {
        progressBarPodcast.hideView()
        podcastsError.hideView()
        rvPodcasts.showView()
        (rvPodcasts.adapter as ProductListGridAdapter).apply {
            this.showFooter = showFooter
            products = podcasts
        }
    }

    /**
     * An empty result hides the whole section, including its view-more row, not just the grid.
     */
    override fun showPodcastsEmpty() {
        flPodcastsViewMore.hideView()
        flPodcastsContainer.hideView()
    }

    override fun showEpisodes(episodes: List<Episode>, showFooter: Boolean) {
        progressBarEpisodes.hideView()
        episodesError.hideView()
        rvEpisodes.showView()
        (rvEpisodes.adapter as ProductListGridAdapter).apply {
            this.showFooter = showFooter
            products = episodes
        }
    }

    override fun showEpisodesEmpty() {
        flEpisodesViewMore.hideView()
        flEpisodesContainer.hideView()
    }

    /**
     * Opens the same screen as a podcast, but passes the podcast and episode ids instead of an
     * object.
     */
    override fun openEpisode(podcastEpisode: Episode) {
        launchActivity(PodcastActivity::class) {
            putExtras(
                Pair("podcast_id", podcastEpisode.podcastId),
                Pair("episode_id", podcastEpisode.id)
            )
        }
    }

    /**
     * CLEAR_TOP returns to an existing home activity instead of stacking a new one, and the extra
     * tells it the return came from here.
     */
    override fun goBack() {
        startActivity(getHomeActivity()) {
            flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
            putExtras(Pair("return_home", true))
        }
    }

    /**
     * Each state method in this group leaves exactly one of the progress bar, error view and list
     * visible for its section.
     */
    override fun showPodcastsLoading() {
        progressBarPodcast.showView()
        podcastsError.hideView()
        rvPodcasts.hideView()
    }

    override fun showPodcastsError() {
        progressBarPodcast.hideView()
        podcastsError.showView()
        rvPodcasts.hideView()
    }

    override fun showEpisodesLoading() {
        progressBarEpisodes.showView()
        episodesError.hideView()
        rvEpisodes.hideView()
    }

    override fun showEpisodesError() {
        progressBarEpisodes.hideView()
        episodesError.showView()
        rvEpisodes.hideView()
    }

    /**
     * The dialog cannot be cancelled, so the only way out is OK, which finishes the activity.
     */
    override fun showAuthorError() {
        createAlertDialog {
            setMessage(R.string.error_load_author)
            setPositiveButton(R.string.dialog_ok) { _, _ ->
                ActivityCompat.finishAfterTransition(this@AuthorActivity)
            }
            setCancelable(false)
        }
    }

    override fun showPodcast(podcast: Podcast) {
        // When the config disables the dialog, the click does nothing at all.
        if (!config.isPodcastDialogEnabled()) {
            return
        }

        BottomSheetProductPicker(this) {
            setPickerType(ContentType.PODCAST)
            setProduct(podcast)
        }.show()
    }

    /**
     * Hides the page-wide progress bar and reveals the shelf content.
     */
    override fun showEmptyState() {
        contentProgressBar.hideView()
        llShelfContent.showView()
    }
}
