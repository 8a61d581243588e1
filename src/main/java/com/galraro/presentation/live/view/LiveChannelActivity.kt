/*
 * Shows one live channel as a collapsing header over two lists of shows, today's and upcoming, and
 * acts as both the view and the router for LiveChannelPresenter. The presenter pushes results into
 * the show… and hide… callbacks, and each one sets which of the progress, error, empty and list
 * containers are visible. Two header image loads and an app bar offset listener share primaryColor
 * to fade a scrim and the toolbar title as the header collapses. A single main-thread handler
 * holds the timed refresh that presenter.refresh() runs when a show starts or ends or at midnight,
 * and onStop clears it.
 */
package com.galraro.presentation.live.view

import androidx.core.app.ActivityCompat
import android.content.Intent
import android.graphics.Color
import android.graphics.PorterDuff
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.format.DateUtils
import android.view.Menu
import android.view.MenuItem
import android.widget.FrameLayout
import android.widget.Toast

import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.toDrawable
import androidx.palette.graphics.Palette
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.android.material.appbar.AppBarLayout
import com.google.gson.Gson
import com.galraro.application.TunedApplication
import com.galraro.application.config.AppConfig
import com.galraro.common.Analytics
import com.galraro.common.util.actionBarHeight
import com.galraro.common.util.createAlertDialog
import com.galraro.common.util.dpToPx
import com.galraro.common.util.hide
import com.galraro.common.util.homeActivityClass
import com.galraro.common.util.launchActivity
import com.galraro.common.util.valueForSystemLanguage
import com.galraro.common.util.putExtras
import com.galraro.common.util.screenHeight
import com.galraro.common.util.setNavigationIconColor
import com.galraro.common.util.show
import com.galraro.common.util.showShortDescription
import com.galraro.common.util.startActivity
import com.galraro.common.util.statusBarHeight
import com.galraro.common.util.viewShowWith
import com.galraro.data.live.model.LiveChannel
import com.galraro.data.live.model.LiveShow
import com.galraro.data.util.LocalisedString
import com.galraro.presentation.common.DividerItemDecoration
import com.galraro.presentation.subscription.view.UpgradePremiumDialog
import com.galraro.presentation.videoplayer.view.VideoPlayerActivity

import app.lifecycle.LifecycleActivity
import app.lifecycle.PlayerLifecycle
import app.lifecycle.PresenterLifecycle
import app.core.common.image.ImageManager
import app.di.session.LiveChannelPresenter
import ad.dialog.FullScreenImageDialog

import io.deedo.deedomusic.R

import kotlinx.android.synthetic.main.activity_live_channel.*

import org.jetbrains.anko.dimen
import org.jetbrains.anko.sdk27.coroutines.onClick
import org.jetbrains.anko.withAlpha

import java.util.Calendar

import javax.inject.Inject

import kotlin.math.abs

class LiveChannelActivity :
    LifecycleActivity(),
    LiveChannelPresenter.LiveChannelView,
    LiveChannelPresenter.LiveChannelRouter {

    @Inject
    lateinit var presenter: LiveChannelPresenter
    @Inject
    lateinit var imageManager: ImageManager
    @Inject
    lateinit var utils: Analytics

    @Inject
    lateinit var config: AppConfig

    @Inject
    lateinit var gson: Gson

    /**
     * Main-looper handler that holds the pending refreshRunnable; onStop removes everything posted
     * to it.
     */
    private val handler = Handler(Looper.getMainLooper())
    /**
     * Pixels the app bar must scroll before the scrim starts to appear; read from resources in
     * onCreate.
     */
    private var scrimFadeDistance = 0
    /**
     * Starts as R.color.primary in onCreate, then becomes the cover's dominant colour once the
     * blurred header loads; the scrim is drawn in this colour.
     */
    private var primaryColor = 0
    private var description: String? = null

    private val refreshRunnable = Runnable {
        presenter.refresh()
    }

    /**
     * The title goes to both the action bar and the header text, but the toolbar title starts
     * transparent; the offset listener in onCreate fades it to white as the header collapses.
     */
    override fun showChannel(liveChannel: LiveChannel) {
        // Update action bar with name
        val name = liveChannel.name.valueForSystemLanguage(this)
        supportActionBar?.title = name
        tvLiveChannelName.text = name
        toolbar.setTitleTextColor(Color.TRANSPARENT)

        description = liveChannel.description.valueForSystemLanguage(this)
        // The description block is shown only for a non-empty description, which is why the !!
        // inside cannot fail; the trailing lambda switches to the full description through
        // showLoadingIndicator.
        flLiveChannelDescription.viewShowWith(description.isNullOrEmpty().not()) {
            description!!.showShortDescription(
                this,
                tvShortDescriptionStart,
                tvShortDescriptionEnd,
                tvFullDescription
            ) { this.showLoadingIndicator() }
        }
        // Load the blurred header background and the channel art
        val coverImage = liveChannel.coverImage.valueForSystemLanguage(this)
        // When the channel has no cover in the system language, neither image request runs and the
        // header keeps its layout background.
        coverImage?.let {
            val imageSize = dimen(R.dimen.header_background_image_size)
            imageManager.apply {
                attach(this@LiveChannelActivity)
                load(it)
                blur(imageSize, filters = arrayOf("blur(50, 10)", "saturation(1.2)"))
                into {
                    // The current primaryColor is the fallback when Palette finds no dominant
                    // colour, so the scrim colour only changes when a swatch exists.
                    val color = Palette.Builder(it).generate().getDominantColor(primaryColor)
                    primaryColor = color
                    liveChannelAppBar.background = it.toDrawable(this@LiveChannelActivity.resources)
                }
            }

            // A second request loads the same cover at header_art_size into liveChannelArt,
            // separately from the blurred app bar background.
            val artSize = dimen(R.dimen.header_art_size)
            imageManager.apply {
                attach(this@LiveChannelActivity)
                load(it)
                blur(artSize)
                into(liveChannelArt)
            }
        }
    }

    /**
     * Needs a non-empty liveShows, since first() throws on an empty list, and marks the ongoing
     * show before setShows so the adapter can highlight it.
     */
    override fun showOngoingShows(liveShows: List<LiveShow>, ongoingShowId: String?) {
        progressBarLiveShows.hide()
        liveShowsError.hide()
        liveShowsEmpty.hide()
        llTodayContainer.show()
        val liveShowsAdapter = rvTodayShows.adapter as LiveShowAdapter
        ongoingShowId?.let {
            liveShowsAdapter.setCurrentShowId(it)
        }
        liveShowsAdapter.setShows(liveShows)
        scrollToShow(ongoingShowId)

        // Reload when the first show starts, or ends if it is already running (epochs are in seconds)
        val nextShow = liveShows.first()
        // Epochs are in seconds. With epochStart 1000, epochEnd 4600 and a clock of 2,000,000 ms,
        // the show has started, so expires is 4600 and the refresh is posted 2,600,000 ms later.
        val expires =
            if (nextShow.epochStart * 1000 <= System.currentTimeMillis()) nextShow.epochEnd else nextShow.epochStart
        // Each call posts another refresh without removing one already pending, so only onStop
        // clears earlier ones.
        handler.postDelayed(refreshRunnable, expires * 1000 - System.currentTimeMillis())
    }

    /**
     * Same visibility steps as showOngoingShows for the upcoming list, but no refresh is scheduled
     * here.
     */
    override fun showUpcomingShows(liveShows: List<LiveShow>, ongoingShowId: String?) {
        progressBarLiveShows.hide()
        liveShowsError.hide()
        liveShowsEmpty.hide()
        llUpcomingContainer.show()
        val liveShowsAdapter = rvUpcomingShows.adapter as LiveShowAdapter
        ongoingShowId?.let {
            liveShowsAdapter.setCurrentShowId(it)
        }
        liveShowsAdapter.setShows(liveShows)
        scrollToShow(ongoingShowId)
    }

    /**
     * The flag and both models go to the player as extras, so LiveChannel and LiveShow must be
     * types putExtras can store in an Intent.
     */
    override fun openPlayer(liveShow: LiveShow, liveChannel: LiveChannel) {
        startActivity(VideoPlayerActivity::class, false) {
            putExtras(
                "is_live_video" to true,
                "live_channel" to liveChannel,
                "live_show" to liveShow
            )
        }
    }

    /**
     * The today list is hidden and the next load is scheduled for the coming local midnight.
     */
    override fun hideOngoingShows() {
        progressBarLiveShows.hide()
        liveShowsError.hide()
        liveShowsEmpty.hide()
        llTodayContainer.hide()
        // Schedule loading at next midnight
        val midnight = Calendar.getInstance().apply {
            set(Calendar.HOUR_OF_DAY, 0)
            set(Calendar.MINUTE, 0)
            set(Calendar.SECOND, 0)
            set(Calendar.MILLISECOND, 0)
        }.timeInMillis + DateUtils.DAY_IN_MILLIS
        val timeToNextMidnight = midnight - System.currentTimeMillis()
        handler.postDelayed(refreshRunnable, timeToNextMidnight)
    }

    override fun hideUpcomingShows() {
        progressBarLiveShows.hide()
        liveShowsError.hide()
        liveShowsEmpty.hide()
        llUpcomingContainer.hide()
    }

    /**
     * Swaps the short description for the full text.
     */
    override fun showLoadingIndicator() {
        llShortDescription.hide()
        tvFullDescription.show()
    }

    override fun showPaywall() {
        UpgradePremiumDialog(this).show()
    }

    /**
     * The empty, error and loading handlers hide both list containers, so only one of those states
     * shows at a time.
     */
    override fun showNoShows() {
        progressBarLiveShows.hide()
        liveShowsError.hide()
        liveShowsEmpty.show()
        llTodayContainer.hide()
        llUpcomingContainer.hide()
    }

    override fun showShowsError() {
        progressBarLiveShows.hide()
        liveShowsError.show()
        liveShowsEmpty.hide()
        llTodayContainer.hide()
        llUpcomingContainer.hide()
    }

    /**
     * Runs 200 ms later on its own Handler, not the field, so onStop does not cancel it; a null
     * showId does nothing.
     */
    private fun scrollToShow(showId: String?) {
        showId?.let {
            Handler(Looper.getMainLooper()).postDelayed({
                // indexOfFirst gives -1 when the id is missing; getChildAt then returns null, so
                // that list is passed over.
                val todayIndex = (rvTodayShows.adapter as LiveShowAdapter).getShows()
                    .indexOfFirst { show -> show.id == showId }
                val todaySelected = rvTodayShows.getChildAt(todayIndex)
                // Select from upcoming shows
                val upcomingIndex = (rvUpcomingShows.adapter as LiveShowAdapter).getShows()
                    .indexOfFirst { show -> show.id == showId }
                var selected = rvUpcomingShows.getChildAt(upcomingIndex)
                // When the show is in both lists, the today row wins and rvTodayShows is used for
                // the offset.
                if (todaySelected != null) {
                    selected = todaySelected
                }
                selected?.let {
                    val scrollingView =
                        if (todaySelected != null) rvTodayShows else rvUpcomingShows
                    val position = intArrayOf(0, 0)
                    selected.getLocationOnScreen(position)
                    // Acts only when the row's top on screen is at or below screenHeight minus its
                    // height minus the collapsed player height, so a row that already fits above
                    // the player is left alone.
                    if (position[1] >= screenHeight - it.height - dimen(R.dimen.collapsed_player_height)) {
                        liveChannelAppBar.setExpanded(false, true)
                        // Calculate selected show's offset
                        val offset = selected.top + scrollingView.top
                        // If we still can't see the show after collapsing app bar, scroll to show it
                        if (actionBarHeight + offset + statusBarHeight + it.height / 2 >= screenHeight / 2) {
                            // Scrolls so the row's centre lands at mid-screen below the toolbar
                            // and status bar. With offset 1400, screenHeight 1920, bars 56 and 24,
                            // and a 100-px row, the target is 1400 − 960 + 56 + 24 + 50 = 570,
                            // animated over 500 ms.
                            scroll_view.smoothScrollTo(
                                0,
                                offset - screenHeight / 2 + actionBarHeight + statusBarHeight + it.height / 2,
                                500
                            )
                        }
                    }
                }
            }, 200)
        }
    }

    /**
     * Loading state: only the progress bar is visible while the lists are refetched.
     */
    override fun clearShowLists() {
        progressBarLiveShows.show()
        liveShowsError.hide()
        liveShowsEmpty.hide()
        llTodayContainer.hide()
        llUpcomingContainer.hide()
    }

    override fun showNoCurrentShow() {
        Toast.makeText(
            this,
            R.string.live_channel_not_available,
            Toast.LENGTH_SHORT
        ).show()
    }

    /**
     * The dialog cannot be dismissed, so the only way out is OK, which finishes the activity.
     */
    override fun showChannelError() {
        createAlertDialog {
            setMessage(R.string.live_channel_load_error)
            setPositiveButton(R.string.dialog_ok) { _, _ ->
                ActivityCompat.finishAfterTransition(this@LiveChannelActivity)
            }
            setCancelable(false)
        }
    }

    /**
     * Does nothing when the list is null or has no value for the system language.
     */
    override fun showCoverImage(list: List<LocalisedString>?) {
        list?.valueForSystemLanguage(this)?.let {
            FullScreenImageDialog(
                this,
                it
            ).show()
        }
    }

    /**
     * CLEAR_TOP drops activities above an existing home instance, and the return_home extra goes
     * to that home activity.
     */
    override fun navigateBack() {
        launchActivity(homeActivityClass) {
            flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
            putExtras("return_home" to true)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_live_channel)
        (applicationContext as TunedApplication).buildInstanceComponent().inject(this)
        presenter.attachView(this, this)

        // Set actionbar
        setSupportActionBar(toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        toolbar.navigationIcon?.setNavigationIconColor(Color.WHITE)
        primaryColor = ContextCompat.getColor(this, R.color.primary)
        scrimFadeDistance = dimen(R.dimen.header_scrim_fade_distance)
        // Puts the art container below the toolbar and status bar; the −8 dp bottom margin lets it
        // overlap the content under the header.
        val headerDetailsParams = liveChannelArtContainer.layoutParams as FrameLayout.LayoutParams
        headerDetailsParams.topMargin = actionBarHeight + statusBarHeight
        headerDetailsParams.bottomMargin = resources.dpToPx(-8)

        // Remembers the last offset so repeated callbacks with the same offset skip redrawing the
        // scrim.
        var lastOffset = 0
        liveChannelAppBar.addOnOffsetChangedListener(AppBarLayout.OnOffsetChangedListener { appBarLayout, offset ->
            if (offset != lastOffset) {
                // Fraction of the collapse past the fade distance, clamped to 0..1. With
                // scrimFadeDistance 100 and totalScrollRange 500, offset −300 gives (300−100)/400
                // = 0.5, a scrim alpha of 127; offset −50 is below the distance, so the scrim
                // stays transparent.
                val fraction = Math.min(
                    1f, (abs(offset) - scrimFadeDistance).toFloat() /
                        (appBarLayout.totalScrollRange - scrimFadeDistance).toFloat()
                ).coerceAtLeast(0f)
                val scrimColor = if (abs(offset) > scrimFadeDistance) Color.argb(
                    (fraction * 255).toInt(), Color
                        .red(primaryColor), Color.green(primaryColor), Color.blue(primaryColor)
                ) else Color.TRANSPARENT
                val scrim = scrimColor.toDrawable()
                liveChannelCollapsingToolbar.background = scrim
                // The same scrim colour tints the art, so both darken towards primaryColor
                // together.
                liveChannelArt.setColorFilter(scrimColor, PorterDuff.Mode.SRC_ATOP)
                viewOverlay.alpha = 1 - fraction
                liveChannelArt.alpha = 1 - fraction
                // Share and star fade only for logged-in users.
                if (config.isLoggedIn()) {
                    ivShare.alpha = 1 - fraction
                    ivStar.alpha = 1 - fraction
                }
                layoutInfo.alpha = 1 - fraction
                toolbar.setTitleTextColor(Color.WHITE.withAlpha((fraction * 255).toInt()))
            }
            lastOffset = offset
        })

        val dividerItemDecoration = DividerItemDecoration(this, LinearLayoutManager.VERTICAL)
        val dividerDrawable = ContextCompat.getDrawable(
            this,
            R.drawable.separator
        )
        // Both lists share one divider decoration built from R.drawable.separator.
        dividerItemDecoration.setDrawable(dividerDrawable!!)

        with(rvTodayShows) {
            layoutManager = LinearLayoutManager(this@LiveChannelActivity, RecyclerView.VERTICAL, false)
            adapter = LiveShowAdapter(imageManager) {
                presenter.playShow(it)
            }
            addItemDecoration(dividerItemDecoration)
            // Nested scrolling is off so scroll_view scrolls the whole page, which is what
            // scrollToShow relies on.
            isNestedScrollingEnabled = false
        }

        with(rvUpcomingShows) {
            layoutManager = LinearLayoutManager(this@LiveChannelActivity, RecyclerView.VERTICAL, false)
            adapter = LiveShowAdapter(imageManager) {
                presenter.playShow(it)
            }
            addItemDecoration(dividerItemDecoration)
            isNestedScrollingEnabled = false
        }

        llShortDescription.onClick {
            presenter.showLoading()
        }

        buttonErrorRetry.onClick {
            presenter.refresh()
        }

        liveChannelArt.onClick {
            presenter.updateCoverImage()
        }

        // Both lifecycle components are added last, after the views and adapters they may touch
        // are set up.
        components.apply {
            add(PlayerLifecycle(this@LiveChannelActivity))
            add(PresenterLifecycle(presenter))
        }
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        // Inflate the menu; this adds items to the action bar if it is present.
        menuInflater.inflate(R.menu.menu_home, menu)
        // The close action is only shown when shouldShowClose() allows it.
        menu.findItem(R.id.action_close).isVisible = shouldShowClose()
        return super.onCreateOptionsMenu(menu)
    }

    /**
     * Always returns true; the result of the else branch's super call is discarded.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean =
        true.also {
            when (item.itemId) {
                R.id.action_close -> {
                    // Close defers to the presenter, which may route back through navigateBack.
                    presenter.onBackPressed()
                }
                android.R.id.home -> {
                    ActivityCompat.finishAfterTransition(this)
                }
                else -> super.onOptionsItemSelected(item)
            }
        }

    /**
     * Cancels the scheduled refreshes so none fire while the activity is stopped; nothing here
     * posts them again on restart.
     */
    override fun onStop() {
        super.onStop()
        handler.removeCallbacksAndMessages(null)
    }
}
