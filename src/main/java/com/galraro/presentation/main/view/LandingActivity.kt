/*
 * Hosts the main tabbed screen: a ViewPager2 of pages chosen from AppConfig flags, tabs bound by
 * TabLayoutMediator, and a toolbar whose background and carousel image follow the home page's
 * scroll. LandingPresenter drives it through the LandingView and LandingRouter methods. onCreate
 * must run first: it injects dependencies, attaches the presenter, inflates one of two layouts,
 * builds and trims the page list, registers lifecycle components and then handles the
 * tracking-consent prompt. Fields such as toolbarShown, toggleScheduled and the two tab indexes
 * are shared by the scroll listeners, the tab listener, the intent handlers and the back handling.
 */
package com.galraro.presentation.main.view

import android.app.Dialog
import android.content.ComponentName
import android.content.Intent
import android.content.ServiceConnection
import android.graphics.Color
import android.os.Bundle
import android.os.Handler
import android.os.IBinder
import android.os.Looper
import android.util.Log
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.widget.NestedScrollView
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.google.firebase.dynamiclinks.ktx.dynamicLinks
import com.google.firebase.ktx.Firebase
import com.kochava.base.Tracker
import com.galraro.application.TunedApplication
import com.galraro.application.config.AppConfig
import com.galraro.common.Analytics
import com.galraro.common.FontManager
import com.galraro.common.util.BundleUtils
import com.galraro.common.util.animateHeight
import com.galraro.common.util.bindServiceSticky
import com.galraro.common.util.browse
import com.galraro.common.util.createAlertDialog
import com.galraro.common.util.dpToPx
import com.galraro.common.util.fadeIn
import com.galraro.common.util.fadeOut
import com.galraro.common.util.getActionBarHeight
import com.galraro.common.util.getMyMusicTabName
import com.galraro.common.util.getPrimaryLocale
import com.galraro.common.util.getScreenRect
import com.galraro.common.util.getStatusBarHeight
import com.galraro.common.util.isVisible
import com.galraro.common.util.onLayoutFinish
import com.galraro.common.util.parseHtml
import com.galraro.common.util.startActivity
import com.galraro.common.util.startActivityForResult
import com.galraro.common.util.viewGone
import com.galraro.common.util.viewShow
import com.galraro.common.util.viewShowWith
import com.galraro.data.reward.model.RewardMessage
import com.galraro.data.translation.TranslationLookup
import app.core.common.image.ImageManager
import com.galraro.presentation.common.ServiceConnectionListener
import com.galraro.presentation.common.ViewPagerAdapter
import app.lifecycle.LifecycleActivity
import app.lifecycle.PlayerLifecycle
import app.lifecycle.PresenterLifecycle
import app.lifecycle.TabLayoutLifecycle
import com.galraro.presentation.contents.view.ContentView
import com.galraro.presentation.contents.view.ContentWrapperView
import com.galraro.presentation.feed.view.ActivityFeedView
import com.galraro.presentation.feed.view.RecentFeedView
import app.di.playback.LandingPresenter
import com.galraro.presentation.myprofile.view.EditProfileActivity
import com.galraro.presentation.myprofile.view.MyProfileActivity
import com.galraro.presentation.reward.view.RewardView
import com.galraro.presentation.search.view.SearchActivity
import ad.dialog.SubscriptionDialog
import ad.dialog.TermsDialog
import com.galraro.presentation.tour.view.FirstLaunchTourActivity
import com.galraro.presentation.tpprofile.view.DeedoEditProfileActivity
import com.galraro.service.music.MusicPlayerServiceImpl
import com.galraro.service.music.PlaybackService
import com.galraro.service.music.model.SavedTrackQueue
import androidx.core.view.ViewCompat
import io.deedo.deedomusic.R
import org.jetbrains.anko.backgroundResource
import org.jetbrains.anko.sdk27.coroutines.onClick
import org.jetbrains.anko.imageResource
import org.jetbrains.anko.textColorResource
import java.util.Locale
import javax.inject.Inject
import kotlin.math.max

/**
 * Acts both as the presenter's view (dialogs, banners, queue count, profile indicator) and as its
 * router (starting other activities and selecting tabs), and owns a short-lived binding to the
 * music playback service.
 */
class LandingActivity : LifecycleActivity(), LandingPresenter.LandingView, LandingPresenter.LandingRouter {

    @Inject
    lateinit var presenter: LandingPresenter

    @Inject
    lateinit var imageManager: ImageManager

    @Inject
    lateinit var analytics: Analytics

    @Inject
    lateinit var config: AppConfig

    @Inject
    lateinit var translations: TranslationLookup

    /**
     * Built in onCreate; its page list is the single source for tab titles and for the indexes
     * stored in myMusicTabIndex and connectTabIndex.
     */
    private lateinit var viewPagerAdapter: ViewPagerAdapter
    /**
     * Position of the last selected tab, updated only at the end of onTabSelected so the listener
     * can still compare against the previous tab.
     */
    private var currentTabPosition: Int = 0

    /**
     * These lazy lookups resolve on first access, so they must not be touched before
     * setContentView in onCreate.
     */
    private val contentLayout by lazy { findViewById<RelativeLayout>(R.id.rlContent) }
    private val appBarLayout by lazy { findViewById<FrameLayout>(R.id.appBarLayout) }
    private val toolbarBg by lazy { findViewById<ImageView>(R.id.toolbarBg) }
    private val toolbarContainer by lazy { findViewById<LinearLayout>(R.id.llToolbar) }
    private val searchView by lazy { findViewById<View>(R.id.searchView) }
    private val profileButton by lazy { findViewById<ImageButton>(R.id.ivProfile) }
    private val tabLayout by lazy { findViewById<TabLayout>(R.id.tabs) }
    private val viewPager by lazy { findViewById<ViewPager2>(R.id.viewpager) }
    private val messageCountView by lazy { findViewById<TextView>(R.id.tvMessageCount) }
    private val toolbarLogo by lazy { findViewById<FrameLayout>(R.id.toolbarLogo) }
    private val carouselBg by lazy { findViewById<ImageView>(R.id.ivCarouselBg) }
    /**
     * Nullable because findViewById returns null when an id is absent from whichever of the two
     * layouts was inflated.
     */
    private val toolbarBgGradient by lazy { findViewById<ImageView?>(R.id.toolbarBgGradient) }
    private val tabUnderline by lazy { findViewById<View?>(R.id.tabUnderline) }
    private val profileIndicator by lazy { findViewById<LinearLayout?>(R.id.llProfileIndicator) }
    private val profileIndicatorTitle by lazy { findViewById<TextView?>(R.id.tvProfileIndicatorTitle) }
    private val profileIndicatorClose by lazy { findViewById<ImageView?>(R.id.btnProfileIndicatorClose) }
    private val updateProfileButton by lazy { findViewById<TextView?>(R.id.btnUpdateProfile) }

    /**
     * Tab asked for through showTabs; onCreate uses it as the fallback when the intent has no
     * saved tab index.
     */
    private var requestedTabIndex = 0

    /**
     * Main-thread handler that posts toolbarToggleRunnable with a 300 ms delay; cleared in
     * onDestroy.
     */
    private var handler: Handler? = null
    private var toolbarToggleRunnable: Runnable? = null
    /**
     * True while the solid toolbarBg is showing and the gradient is hidden; flipped only by
     * toolbarToggleRunnable.
     */
    private var toolbarShown = false
    /**
     * True while the home page is scrolled beyond its height limit; stops onTabSelected from
     * fading the toolbar back to the gradient.
     */
    private var scrolledPastThreshold = false
    /**
     * Set when a toggle is posted and cleared when it runs or is cancelled, so that at most one
     * toggle is pending at a time.
     */
    private var toggleScheduled = false

    private var layoutOffset = 0
    /**
     * Set by openLogin; onPause turns it into resumedFromPause.
     */
    private var returningFromTour = false
    /**
     * True between the onPause that follows openLogin and the next onResume; HomeView pages
     * created in that gap are paused right away.
     */
    private var resumedFromPause = false
    private var isActivityRecreated = false
    /**
     * Held only while the service is bound, from showBanner until the queue check or
     * showSavedQueue unbinds it.
     */
    private var musicService: PlaybackService? = null
    private var serviceConnection: ServiceConnection? = null

    /**
     * Defaults that onCreate recomputes after the page list is final.
     */
    private var myMusicTabIndex = 1
    private var connectTabIndex = 2

    /*
     * LandingView
     */
    override fun showPendingTrack(url: String) {
        // Opens a TermsDialog for the given url.
        TermsDialog(this, url).show()
    }

    /**
     * Collapses the profile indicator and grows the carousel background to take its place.
     */
    override fun showContent() {
        // Stops once the indicator is already gone. A null indicator (absent from the layout)
        // gives a null comparison, so the animation still runs.
        if (profileIndicator?.isVisible == false) return

        // measure(0, 0) passes MeasureSpec.UNSPECIFIED, so measuredHeight is each view's natural
        // height even if it has not been laid out yet.
        appBarLayout.measure(0, 0)
        profileIndicator?.measure(0, 0)
        // Example: an app bar measuring 200 px that contains a 50 px indicator gives a target
        // height of 150 px.
        val toolbarHeight = appBarLayout.measuredHeight - (profileIndicator?.measuredHeight ?: 0) + layoutOffset

        carouselBg?.animateHeight(
            duration = 300,
            toValue = toolbarHeight
        )

        profileIndicator?.animateHeight(
            duration = 300,
            toValue = 0,
            onEnd = { profileIndicator?.viewGone() }
        )
    }

    /**
     * Binds to the music service only to find out whether it already holds a queue. If it has
     * none, the presenter loads the saved one, and the binding stays open until showSavedQueue.
     */
    override fun showBanner() {
        serviceConnection = object : ServiceConnectionListener {
            override fun onServiceConnected(name: ComponentName, service: IBinder) {
                musicService = (service as PlaybackService.PlaybackBinder).getService()
                if (musicService?.getQueueInfo() == null) presenter.loadSavedQueue()
                else {
                    // The service already has a queue, so nothing needs restoring; unbind at once
                    // and drop the references.
                    unbindService(this)
                    musicService = null
                    serviceConnection = null
                }
            }
        }
        bindServiceSticky(MusicPlayerServiceImpl::class, serviceConnection!!, 65)
    }

    /**
     * Shows the count badge with the number, e.g. 3 displays "3".
     */
    override fun showQueueSize(queueSize: Int) {
        messageCountView.viewShow()
        messageCountView.text = queueSize.toString()
    }

    /**
     * Completes the flow started in showBanner. If the service is no longer bound, the safe calls
     * make this a no-op apart from clearing the fields.
     */
    override fun showSavedQueue(savedQueue: SavedTrackQueue) {
        musicService?.restoreQueue(savedQueue)
        serviceConnection?.let(::unbindService)
        musicService = null
        serviceConnection = null
    }

    /**
     * Chooses the profile editor from config: the third-party one when usesThirdPartyProfile is
     * set, the standard one otherwise.
     */
    override fun openHome() {
        if (config.usesThirdPartyProfile()) {
            startActivity(DeedoEditProfileActivity::class) { }
        } else {
            startActivity(EditProfileActivity::class)
        }
    }

    /**
     * Shows the profile indicator with the translated "profile_indicator" text rendered as HTML.
     * If the lookup returns null, the title is set to null.
     */
    override fun hideContent() {
        profileIndicator?.viewShow()
        profileIndicatorTitle?.text = translations.translate(this, "profile_indicator")?.parseHtml()
    }

    /**
     * Follows a deep link: the intent's own data if there is any, otherwise a Firebase Dynamic
     * Link resolved from the intent. A failure is only logged, and the activity stays where it is.
     */
    override fun openOnboarding() {
        if (intent.data != null) {
            // Posted to the main looper so that browse runs after the current call completes
            // rather than inside it.
            Handler(Looper.getMainLooper()).post {
                browse(intent.data!!, startFromDeeplink = true)
            }
        } else {
            Firebase.dynamicLinks
                .getDynamicLink(intent)
                .addOnSuccessListener { pendingLink ->
                    pendingLink?.link?.let { browse(it, startFromDeeplink = true) }
                }
                .addOnFailureListener {
                    Log.w("LandingActivity", "getDynamicLink failed", it)
                }
        }
    }

    override fun openDiscover() {
        startActivity(SearchActivity::class)
    }

    override fun hideQueueSize() {
        messageCountView.viewGone()
    }

    /**
     * Manually navigate to search if SearchView was clicked
     */
    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        // Taps on the search view are intercepted here because applySearchTint disables its text
        // field. The event is still passed on to super in every case.
        searchView?.let {
            // Throws if no PlayerLifecycle is registered. onCreate adds one, so this relies on
            // onCreate having run first.
            val playerComponent = components.first { it is PlayerLifecycle } as PlayerLifecycle

            // Only ACTION_DOWN counts, so one tap triggers one navigation. It is ignored while the
            // player is expanded over the screen.
            if (ev.action == MotionEvent.ACTION_DOWN && !playerComponent.isPlayerExpanded) {
                val searchViewRect = it.getScreenRect()

                if (searchViewRect.contains(ev.x.toInt(), ev.y.toInt()))
                    presenter.navigateDiscover()
            }
        }

        return super.dispatchTouchEvent(ev)
    }

    /*
    LandingRouter
     */

    override fun goBack() {
        // Starts MyProfileActivity, passing false as the second argument.
        startActivity(MyProfileActivity::class, false)
    }

    override fun showOfflineBanner() {
        SubscriptionDialog(this).show()
    }

    override fun openLogin() {
        // Marks the tour start so onPause can flag the pause it causes; request code 12345 is
        // matched in onActivityResult.
        returningFromTour = true
        startActivityForResult(FirstLaunchTourActivity::class, 12345, false)
    }

    /**
     * Remembers the requested tab. When the activity is being recreated, the current item is left
     * alone because onCreate has already restored the saved tab.
     */
    override fun showTabs(tab: Int) {
        requestedTabIndex = tab

        if (!isActivityRecreated) {
            viewPager.currentItem = tab
        }
    }

    /*
    Utility Methods
     */
    private fun trackSelectedTab() {
        // Position 0 is always tracked as home, including when stations tabs put a stations page
        // there. A connectTabIndex of -1 (connect page removed) never matches a tab position.
        when (tabLayout.selectedTabPosition) {
            0 -> analytics.trackHomeTab()
            myMusicTabIndex -> analytics.trackMyMusicTab()
            connectTabIndex -> analytics.trackConnectTab()
        }
    }

    /**
     * Walks the view tree under the search view depth-first and tints each text field and icon.
     * ImageView and EditText are tested before ViewGroup, so only containers are recursed into.
     */
    private fun applySearchTint(view: View?) {
        if (view != null) {
            if (view is EditText) {
                view.setTextColor(ContextCompat.getColor(this, R.color.home_search_text_color))
                view.setHintTextColor(ContextCompat.getColor(this, R.color.home_search_text_color))
                if (config.usesUppercaseSearchHint()) {
                    val text = getString(R.string.search_hint).uppercase(Locale.getDefault())
                    view.setHint(text)
                }
                // 8 dp of horizontal padding is converted to pixels for the current density.
                view.setPadding(resources.dpToPx(8), 0, resources.dpToPx(8), 0)

                // Disabled so the field cannot take typing; taps on it are routed to search by
                // dispatchTouchEvent.
                view.isEnabled = false
            } else if (view is ImageView) {
                // The search close button is tinted gray, and every other icon gets the search
                // text color.
                if (view == this.searchView.findViewById<ImageView>(androidx.appcompat.R.id.search_close_btn)) {
                    view.setColorFilter(Color.GRAY)
                } else {
                    view.setColorFilter(ContextCompat.getColor(this, R.color.home_search_text_color))
                }
            } else if (view is ViewGroup) {
                for (i in 0 until view.childCount) {
                    applySearchTint(view.getChildAt(i))
                }
            }
        }
    }

    /*
    Activity Overrides
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        // Injection comes before presenter.attach, and both come before setContentView, so any
        // presenter callback made during attach that touches views runs before the layout exists.
        super.onCreate(savedInstanceState)

        // Init Injection
        (applicationContext as TunedApplication).buildInstanceComponent().inject(this)

        presenter.attach(this, this)

        // The secondary layout style uses the transparent-toolbar layout; several later branches
        // depend on which layout was inflated.
        if (config.getLayoutStyle().usesSecondaryLayout()) {
            setContentView(R.layout.activity_landing_transparent_toolbar)
        } else {
            setContentView(R.layout.activity_landing)
        }

        // Consuming the system window insets on the content root stops them being passed further;
        // the toolbar is instead moved down by the status bar height on the next line.
        ViewCompat.setOnApplyWindowInsetsListener(contentLayout) { _, insets ->
            insets.consumeSystemWindowInsets()
        }
        (toolbarContainer.layoutParams as ViewGroup.MarginLayoutParams).topMargin = getStatusBarHeight()
        // The logo and the search view are never both shown: search appears only when there is no
        // logo and search is enabled.
        toolbarLogo?.viewShowWith(
                boolean = config.showsToolbarLogo()
        )
        searchView.viewShowWith(
                boolean = (!config.showsToolbarLogo()) && config.isSearchEnabled()
        )
        if (!config.getLayoutStyle().usesSecondaryLayout()) {
            applySearchTint(searchView)
        }

        handler = Handler(Looper.getMainLooper())

        // Each run swaps the toolbar between the gradient and the solid background, then clears
        // toggleScheduled so the scroll listener can post again.
        toolbarToggleRunnable = Runnable {
            if (toolbarShown) {
                toolbarBgGradient?.fadeIn()
                toolbarBg.fadeOut()
                toolbarShown = false
            } else {
                toolbarBgGradient?.fadeOut()
                toolbarBg.fadeIn()
                toolbarShown = true
            }

            toggleScheduled = false
        }

        // A secondary layout that does not extend under the toolbar keeps the solid toolbar
        // background permanently and hides the gradient.
        if (config.getLayoutStyle().usesSecondaryLayout()) {
            if (!config.getLayoutStyle().extendsUnderToolbar()) {
                toolbarBgGradient?.viewGone()
                this.toolbarBg.viewShow()
            }
        }

        // Set by whoever recreates this activity through an intent; it decides below whether the
        // tab is restored from "last_selected_tab_index".
        isActivityRecreated = intent.getBooleanExtra("is_activity_recreated", false)

        // ViewPager
        viewPager.offscreenPageLimit = 3
        // Swiping is off, so pages change only through the tabs, showTabs, onNewIntent or back
        // handling. The limit of 3 keeps neighbouring pages alive.
        viewPager.isUserInputEnabled = false
        val useSecondaryPages = config.usesSecondaryPages()
        viewPagerAdapter = ViewPagerAdapter(this, useSecondaryPages)

        /*
        Page setup: paddings, scroll listeners and backgrounds depend on the toolbar layout in use
         */
        viewPagerAdapter.pageCreatedListener = { page ->
            if (page is HomeView) {
                // A HomeView created while the activity is paused after the tour is paused
                // immediately so that it matches the activity state.
                if (resumedFromPause) page.dispatchPause()

                val content = page.findViewById<ContentView>(R.id.contentView)
                val profile = content.findViewById<RecentFeedView>(R.id.activityFeedView)
                // Tapping the header of the recent feed inside home content selects the connect
                // tab.
                val connectTab = profile.findViewById<FrameLayout>(R.id.layoutHeader)
                connectTab.onClick {
                    tabLayout.getTabAt(connectTabIndex)?.select()
                }
                // When content extends under the toolbar, the home page's scroll drives both the
                // toolbar background toggle and the carousel parallax.
                if (config.getLayoutStyle().extendsUnderToolbar()) {
                    val scrollView = page.findViewById<NestedScrollView>(R.id.scrollView)
                    // Example of the limit: a 900 px pages container, a 56 px action bar and a 24
                    // px status bar give 820. At scrollY 821 the solid toolbar is scheduled; at
                    // 820 or less it reverts.
                    scrollView.setOnScrollChangeListener(NestedScrollView.OnScrollChangeListener { _, _, scrollY, _, _ ->
                        val heightLimit =
                            page.findViewById<RelativeLayout>(R.id.rlPagesContainer).height - getActionBarHeight() -
                                getStatusBarHeight()

                        if (scrollY > heightLimit) {
                            scrolledPastThreshold = true

                            // Past the limit with the solid background already shown: any pending
                            // toggle would hide it again, so it is cancelled.
                            if (toolbarShown) {
                                handler?.removeCallbacks(toolbarToggleRunnable!!)
                                toggleScheduled = false
                            }
                            // Past the limit with the gradient still showing: the switch is posted
                            // 300 ms later, so quick scrolling back and forth cancels it instead
                            // of flickering.
                            if (!toolbarShown && !toggleScheduled) {
                                handler?.removeCallbacks(toolbarToggleRunnable!!)
                                handler?.postDelayed(toolbarToggleRunnable!!, 300)
                                toggleScheduled = true
                            }
                        } else if (scrollY <= heightLimit) {
                            scrolledPastThreshold = false

                            // Mirror case below the limit: a pending toggle would show the solid
                            // background, so cancel it. If the solid background is showing,
                            // schedule the switch back to the gradient.
                            if (!toolbarShown) {
                                handler?.removeCallbacks(toolbarToggleRunnable!!)
                                toggleScheduled = false
                            }
                            if (toolbarShown && !toggleScheduled) {
                                handler?.removeCallbacks(toolbarToggleRunnable!!)
                                handler?.postDelayed(toolbarToggleRunnable!!, 300)
                                toggleScheduled = true
                            }
                        }

                        if (config.showsCarouselBackground()) {
                            carouselBg?.let { background ->
                                val maxLimit = -background.layoutParams.height
                                // This branch runs only when the style extends under the toolbar,
                                // so the offset here is 0.
                                val scrolledY = when (config.getLayoutStyle()
                                        .extendsUnderToolbar()) {
                                    true -> 0
                                    false -> appBarLayout.height
                                }
                                val translation = maxLimit + scrolledY
                                // The carousel follows the scroll one to one until it reaches its
                                // floor. With a height of 1000 and offset 0, scrollY 300 puts y at
                                // -300, and scrollY 1200 is clamped to -1000.
                                background.y = max(
                                    -scrollY,
                                    translation
                                ).toFloat()
                            }
                        }

                    })
                } else if (config.getLayoutStyle().usesSecondaryLayout() && !config.getLayoutStyle().extendsUnderToolbar()) {
                    // Without the under-toolbar extension, the page is padded down by the action
                    // bar plus the status bar so that it starts below the transparent toolbar.
                    page.setPadding(0, getActionBarHeight() + getStatusBarHeight(), 0, 0)
                }


                if (config.showsCarouselBackground()) {
                    val carouselLayout = page.findViewById<RelativeLayout>(R.id.rlPagesContainer)
                    // The carousel background height depends on the container's real height, so it
                    // is set only after layout. Example: a 600 px container plus a 150 px app bar,
                    // outside the extending style, gives 750.
                    carouselLayout.onLayoutFinish {
                        carouselBg?.layoutParams?.apply {
                            height =
                                page.findViewById<RelativeLayout>(R.id.rlPagesContainer).height + when (config.getLayoutStyle()
                                    .extendsUnderToolbar()) {
                                    true -> 0
                                    false -> appBarLayout.height
                                }

                        }

                        carouselBg?.imageResource = R.drawable.carousel_bg
                        carouselBg?.viewShow()
                    }

                    // setOnScrollChangeListener replaces any earlier listener. This parallax-only
                    // listener is installed only when the extending branch above has not already
                    // set one.
                    if (!config.getLayoutStyle().extendsUnderToolbar()) {
                        val scrollView =
                            page.findViewById<NestedScrollView>(R.id.scrollView)
                        scrollView.setOnScrollChangeListener(NestedScrollView.OnScrollChangeListener { _, _, scrollY, _, _ ->
                            carouselBg?.let { background ->
                                val maxLimit = -background.layoutParams.height
                                val scrolledY = when (config.getLayoutStyle()
                                        .extendsUnderToolbar()) {
                                    true -> 0
                                    false -> appBarLayout.height
                                }
                                val translation = maxLimit + scrolledY
                                background.y = max(
                                    -scrollY,
                                    translation
                                ).toFloat()
                            }
                        })
                    }

                    // When the page hides its carousel, scroll callbacks are replaced with a
                    // no-op, which also stops the toolbar toggling in the extending style. The
                    // background is parked at its floor. Example: height 750 and an app bar of 150
                    // gives y = -600.
                    page.onHideCarouselListener = {
                        page.findViewById<NestedScrollView>(R.id.scrollView).setOnScrollChangeListener(
                            NestedScrollView.OnScrollChangeListener { _, _, _, _, _ -> }
                        )
                        carouselBg?.let { background ->
                            val maxLimit = -background.layoutParams.height
                            val scrolledY = when (config.getLayoutStyle().extendsUnderToolbar()) {
                                true -> 0
                                false -> appBarLayout.height
                            }
                            val translation = maxLimit + scrolledY
                            background.y = translation.toFloat()
                        }
                    }
                }

            } else {
                // Pages other than home always get toolbar padding in the secondary layout,
                // whether or not it extends under the toolbar.
                if (config.getLayoutStyle().usesSecondaryLayout()) {
                    page.setPadding(0, getActionBarHeight() + getStatusBarHeight(), 0, 0)
                }

                // With the carousel background in use, each other page's first child gets the
                // bg_page drawable.
                if (config.showsCarouselBackground()) {
                    (page as ViewGroup).getChildAt(0).backgroundResource = R.drawable.bg_page
                }
            }
        }

        // The first matching flag wins. The same string is used both as the tab title and to find
        // connectTabIndex by title below.
        val connectTabName = when {
            config.usesThirdPartyProfile() -> R.string.follow_title
            config.usesFightersHeading() -> R.string.search_fighters_heading
            else -> R.string.connect_title
        }

        val homeContentKey = if (config.usesAlternativeHome()) "home2" else "home"

        // All six pages start at fixed positions 0 to 5: home, my music, mixes, connect, discover,
        // reward.
        viewPagerAdapter.pages = mutableListOf(
                ViewPagerAdapter.Page(
                        title = getString(R.string.home_title),
                        fragmentClass = HomeView::class,
                        args = Bundle().apply { BundleUtils.putPairs(this, "content_key" to homeContentKey) }
                ),
                ViewPagerAdapter.Page(
                        title = getMyMusicTabName(),
                        fragmentClass = MyMusicView::class
                ),
                ViewPagerAdapter.Page(
                        title = getString(if (config.usesLegacyMixesTitle()) R.string.legacy_mixes_title else R.string.mixes_title),
                        fragmentClass = ContentWrapperView::class,
                        args = Bundle().apply { BundleUtils.putPairs(this, "content_key" to "mixes") }
                ),
                ViewPagerAdapter.Page(
                        title = getString(connectTabName),
                        fragmentClass = ActivityFeedView::class,
                        args = Bundle().apply { BundleUtils.putPairs(this, "show_suggested_users" to true) }
                ),
                ViewPagerAdapter.Page(
                        title = getString(R.string.discover_title),
                        fragmentClass = ContentView::class,
                        args = Bundle().apply { BundleUtils.putPairs(this, "content_key" to "discover") }
                ),
                ViewPagerAdapter.Page(
                        title = getString(R.string.reward_title),
                        fragmentClass = RewardView::class
                )
        )

        // Removals go from the highest index to the lowest so that each removeAt still targets its
        // original page. Example: with discover and mixes disabled, removing index 4 and then 2
        // leaves home, my music, connect and reward.
        when (config.isRewardEnabled()) {
            false -> (viewPagerAdapter.pages as MutableList<ViewPagerAdapter.Page>).removeAt(5)
            true -> if (!config.isRewardTabEnabled()) {
                (viewPagerAdapter.pages as MutableList<ViewPagerAdapter.Page>).removeAt(5)
            }
        }

        if (!config.isDiscoverEnabled()) {
            (viewPagerAdapter.pages as MutableList<ViewPagerAdapter.Page>).removeAt(4)
        }
        if (!config.isConnectEnabled()) {
            (viewPagerAdapter.pages as MutableList<ViewPagerAdapter.Page>).removeAt(3)
        }
        if (!config.isMixesEnabled()) {
            (viewPagerAdapter.pages as MutableList<ViewPagerAdapter.Page>).removeAt(2)
        }

        myMusicTabIndex = 1

        // Stations mode replaces home with two HomeView pages. Starting from [Home, MyMusic, ...],
        // removing 0 and inserting Explore and then Stations at 0 gives [Stations, Explore,
        // MyMusic, ...], so my music moves to index 2.
        if (config.usesStationsTabs()) {
            (viewPagerAdapter.pages as MutableList<ViewPagerAdapter.Page>).removeAt(0)

            (viewPagerAdapter.pages as MutableList<ViewPagerAdapter.Page>).add(
                    0,
                    ViewPagerAdapter.Page(
                            title = getString(R.string.explore_title),
                            fragmentClass = HomeView::class,
                            args = Bundle().apply { BundleUtils.putPairs(this, "content_key" to homeContentKey) })
            )

            (viewPagerAdapter.pages as MutableList<ViewPagerAdapter.Page>).add(
                    0,
                    ViewPagerAdapter.Page(
                            title = getString(R.string.stations_title),
                            fragmentClass = HomeView::class,
                            args = Bundle().apply {
                                BundleUtils.putPairs(
                                        this, "content_key" to "home_stations",
                                        "use_alternative_carousel_ratio" to true,
                                        "enable_station_carousel" to true,
                                        "enable_dynamic_carousel" to true,
                                        "is_page_recreated" to isActivityRecreated
                                )
                            }
                    )
            )

            myMusicTabIndex = 2
        }


        // Found by title rather than by position because the removals and insertions above shift
        // indexes. indexOfFirst gives -1 when the connect page was removed.
        connectTabIndex = viewPagerAdapter.pages.indexOfFirst { page ->
            page.title == getString(connectTabName)
        }
        viewPager.adapter = viewPagerAdapter

        // On recreation, the tab stored in the intent by onTabSelected is restored, falling back
        // to requestedTabIndex.
        if (isActivityRecreated) {
            viewPager.currentItem = intent.getIntExtra("last_selected_tab_index", requestedTabIndex)
        }

        // TabLayout
        TabLayoutMediator(
                tabLayout,
                viewPager
        ) { tab, position ->
            tab.text = viewPagerAdapter.getPageTitle(position)
        }.attach()

        tabLayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab) {
                trackSelectedTab()

                // In the extending style, leaving tab 0 shows the solid toolbar and returning to
                // tab 0 shows the gradient. Both are skipped while the home page is scrolled past
                // its limit, because the solid background is then already in place.
                if (config.getLayoutStyle().extendsUnderToolbar()) {
                    if (tab.position == 0 && currentTabPosition != 0 && !scrolledPastThreshold) {
                        toolbarBgGradient?.fadeIn()
                        toolbarBg.fadeOut()
                    } else if (tab.position != 0 && currentTabPosition == 0 && !scrolledPastThreshold) {
                        toolbarBgGradient?.fadeOut()
                        toolbarBg.fadeIn()
                    }
                }
                currentTabPosition = tab.position
                // The position is written into this activity's intent so that a recreation from
                // the same intent can restore it.
                intent.putExtra("last_selected_tab_index", currentTabPosition)
            }

            override fun onTabUnselected(tab: TabLayout.Tab?) { }

            override fun onTabReselected(tab: TabLayout.Tab?) { }
        })

        tabUnderline?.viewShowWith(
                boolean = config.showsTabUnderline()
        )

        // The buttons only forward to the presenter, which decides what to do through the
        // LandingView and LandingRouter callbacks.
        profileButton.onClick {
            presenter.navigateBack()
        }

        profileIndicatorClose?.onClick {
            presenter.markShown()
        }
        updateProfileButton?.onClick {
            presenter.navigateHome()
        }

        // PlayerLifecycle must be registered before any touch reaches dispatchTouchEvent.
        components.add(PlayerLifecycle(this))
        // The presenter and tab layout get lifecycle components of their own, alongside the player
        // component already added above.
        components.add(PresenterLifecycle(presenter))
        components.add(TabLayoutLifecycle(viewPagerAdapter, tabLayout))

        toolbarContainer.requestFocus()

        g.d.a.a.a().b { status ->
            if (status.isReady() && status.hasMode("ccpa")) {
                val usPrivacyDialogApi = g.d.a.a.a()
                    .h().buildDialog(this)
                // The dialog is declared before the view so that the dismiss callback captured by
                // createView can reach the dialog assigned on the next line.
                var dialog: Dialog? = null
                val view = usPrivacyDialogApi.createView { dialog?.dismiss() }
                dialog = createAlertDialog {
                    setView(view)
                }
            }
        }

        // Consent
        if (Tracker.isConsentGrantedOrNotRequired()) {
            if (!presenter.canAccess()) {
                presenter.setOfflineMode(true)
                analytics.setTrackingConsent(true)
            }
        } else {
            if (Tracker.isConsentShouldPrompt()) {
                // The should-prompt flag is cleared before the dialog is built, so the prompt
                // appears once even if this activity is recreated before the user answers.
                Tracker.clearConsentShouldPrompt()

                // Build Alert Dialog
                val gdprAccept = translations.translate(this, "gdpr_accept") ?: getString(R.string.accept_gdpr_button)
                val gdprDecline = translations.translate(this, "gdpr_decline") ?: getString(R.string.decline_gdpr_button)
                // Translations take priority. Otherwise a raw text resource is picked by locale:
                // "fr_ca" contains "fr", so with a third-party profile the French file is read in
                // full.
                val consentPrompt = translations.translate(this, "gdpr_text") ?: run {
                    val locale = getPrimaryLocale().toString().lowercase(Locale.getDefault())
                    val consentResId = when {
                        config.usesThirdPartyProfile() && (locale.contains("fr") || locale.contains("ff")) -> R.raw.deedo_gdpr_fr
                        config.usesThirdPartyProfile() -> R.raw.deedo_gdpr_en
                        else -> R.raw.gdpr_consent
                    }
                    resources.openRawResource(consentResId).bufferedReader().use { it.readText() }
                }

                // The dialog cannot be cancelled, so it is closed only through accept or decline.
                // Each button changes state only if the presenter's access does not already match.
                createAlertDialog {
                    setCancelable(false)
                    setMessage(consentPrompt)

                    setPositiveButton(gdprAccept) { _, _ ->
                        if (!presenter.canAccess()) {
                            presenter.setOfflineMode(true)
                            analytics.setTrackingConsent(true)
                        }
                    }
                    setNegativeButton(gdprDecline) { _, _ ->
                        if (presenter.canAccess()) {
                            presenter.setOfflineMode(false)
                            analytics.setTrackingConsent(false)
                        }
                    }
                }?.apply {
                    // The fonts are applied through the platform ids of the message and the
                    // positive and negative buttons. The decline button also gets its own text
                    // color.
                    window?.findViewById<TextView>(android.R.id.message)?.typeface = FontManager.getRegularTypeface()
                    window?.findViewById<Button>(android.R.id.button1)?.typeface = FontManager.getBoldTypeface()
                    window?.findViewById<Button>(android.R.id.button2)?.apply {
                        typeface = FontManager.getRegularTypeface()
                        textColorResource = R.color.decline_button_text
                    }
                }
            }

            // This runs in the same pass as the prompt, without waiting for either button,
            // whenever consent is neither granted nor unrequired.
            if (presenter.canAccess()) {
                presenter.setOfflineMode(false)
                analytics.setTrackingConsent(false)
            }
        }
    }

    /**
     * Removes any pending toolbar toggle so that it cannot run after destruction, then drops the
     * handler and runnable.
     */
    override fun onDestroy() {
        super.onDestroy()

        handler?.removeCallbacks(toolbarToggleRunnable!!)
        handler = null
        toolbarToggleRunnable = null
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Only successful results are routed: 10000 updates a reward message and 150 updates a
        // playlist.
        if (resultCode == RESULT_OK) {
            when(requestCode) {
                10000 -> {
                    data?.let {
                        val messageId = data.getIntExtra("message_id", -1)
                        val messageStatus = data.getSerializableExtra("message_status") as RewardMessage.Status

                        (viewPagerAdapter.getViews().first { fragment -> fragment is RewardView } as RewardView).changeMessageStatus(messageId, messageStatus)
                    }
                }

                150 -> {
                    // Missing extras fall back to -1, false or null. A missing playlist id (-1)
                    // skips the update entirely.
                    val playlistUpdateId = data?.getIntExtra("playlist_update_id", -1) ?: -1
                    val isDeleted = data?.getBooleanExtra("playlist_update_is_deletion", false) ?: false
                    val updatedCoverUrl = data?.getStringExtra("playlist_update_updated_cover")
                    val updatedTitle = data?.getStringExtra("playlist_update_updated_name")
                    val updatedTrackCount = data?.getIntExtra("playlist_update_updated_count", -1) ?: -1
                    val updatedTrackDuration = data?.getIntExtra("playlist_update_updated_duration", -1) ?: -1

                    if (playlistUpdateId != -1) {
                        (viewPagerAdapter.getViews().first { fragment -> fragment is MyMusicView } as MyMusicView).updatePlaylist(
                            playlistUpdateId,
                            isDeleted,
                            updatedCoverUrl,
                            updatedTitle,
                            updatedTrackCount,
                            updatedTrackDuration
                        )
                    }
                }
            }
        }

        // Checked outside the RESULT_OK test, so returning from the tour triggers deep-link
        // handling whatever the result.
        if (requestCode == 12345) {
            openOnboarding()
        }
    }

    /**
     * Tab extras are checked in priority order: home, then my music, then connect. Only the first
     * one present is used, and a -1 index or missing tab is skipped by the safe call.
     */
    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)

        if (intent.getBooleanExtra("show_home_tab", false))
            tabLayout.getTabAt(0)?.select()
        else
            if (intent.getBooleanExtra("show_my_music_tab", false))
                tabLayout.getTabAt(myMusicTabIndex)?.select()
            else
                if (intent.getBooleanExtra("show_connect_tab", false)) tabLayout.getTabAt(connectTabIndex)?.select()

        if (intent.data != null) {
            // A deep link in the new intent is browsed after the current call completes, the same
            // way openOnboarding handles the launch intent.
            Handler(Looper.getMainLooper()).post {
                intent.data?.let { browse(it, startFromDeeplink = true) }
            }
        }
    }

    override fun onPause() {
        super.onPause()
        // Only the pause caused by openLogin is flagged, and onResume clears the flag again.
        if (returningFromTour) {
            returningFromTour = false
            resumedFromPause = true
        }
    }

    override fun onResume() {
        super.onResume()
        // Tracks the selected tab on every resume, not only when the tab changes.
        trackSelectedTab()
        resumedFromPause = false
    }

    override fun onBackPressed() {
        // Back from any tab other than the first returns to tab 0. Only on tab 0 does back use the
        // default behaviour.
        if (currentTabPosition != 0) viewPager.currentItem = 0
        else super.onBackPressed()
    }
}
