/*
 * Shows a user's profile screen and carries out the view and navigation callbacks of the injected
 * presenter. onCreate must run first: it injects dependencies, attaches the presenter, wires the
 * toolbar and the collapse listener, and creates the pager adapter that showProfile later fills
 * with tabs. The presenter then pushes data through showProfile, setFollowing and the error and
 * dialog callbacks. User actions such as taps and menu items go back to the presenter. Two values
 * are shared between code paths: primaryColor, which the header bitmaps overwrite and the scroll
 * listener reads, and following, which feeds collectionState for the share sheet.
 */
package com.galraro.presentation.profile.view

import androidx.core.app.ActivityCompat
import androidx.palette.graphics.Palette
import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.viewpager2.widget.ViewPager2
import app.core.common.image.ImageManager
import app.library.model.CollectionState
import app.library.model.ContentType
import app.bottomsheet.view.BottomSheetProductPicker
import app.bottomsheet.view.BottomSheetSharePicker
import ad.dialog.FullScreenImageDialog
import ad.dialog.LoadingDialogManager
import app.lifecycle.LifecycleActivity
import app.lifecycle.PlayerLifecycle
import app.lifecycle.PresenterLifecycle
import app.lifecycle.TabLayoutLifecycle
import app.di.usecase.ProfilePresenter
import app.di.usecase.ProfileTab
import com.christophesmet.android.views.maskableframelayout.MaskableFrameLayout
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.appbar.CollapsingToolbarLayout
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.galraro.application.TunedApplication
import com.galraro.application.config.AppConfig
import com.galraro.common.util.clearBackground
import com.galraro.common.util.createAlertDialog
import com.galraro.common.util.dpToPx
import com.galraro.common.util.getActionBarHeight
import com.galraro.common.util.getHomeActivity
import com.galraro.common.util.getStatusBarHeight
import com.galraro.common.util.onLayoutFinish
import com.galraro.common.util.putExtraPairs
import com.galraro.common.util.putPairs
import com.galraro.common.util.setNavigationIconColor
import com.galraro.common.util.showToast
import com.galraro.common.util.startActivity
import com.galraro.common.util.viewShowWith
import com.galraro.data.profile.model.Profile
import com.galraro.presentation.common.ViewPagerAdapter
import com.galraro.presentation.contents.view.ContentWrapperView
import de.hdodenhof.circleimageview.CircleImageView
import io.deedo.deedomusic.R
import javax.inject.Inject
import kotlin.math.abs
import kotlin.math.max
import kotlin.math.min
import org.jetbrains.anko.dimen
import org.jetbrains.anko.imageBitmap
import org.jetbrains.anko.imageResource
import org.jetbrains.anko.sdk27.coroutines.onClick
import org.jetbrains.anko.textResource
import org.jetbrains.anko.withAlpha

class ProfileActivity : LifecycleActivity(), ProfilePresenter.ProfileView, ProfilePresenter.ProfileRouter {
    @Inject lateinit var presenter: ProfilePresenter
    @Inject lateinit var imageManager: ImageManager
    @Inject lateinit var config: AppConfig

    private lateinit var viewPagerAdapter: ViewPagerAdapter
    /**
     * Pixels the app bar must collapse before the scrim starts to fade in; read from a dimension
     * resource in onCreate.
     */
    private var scrimFadeDistance = 0
    /**
     * Tint of the collapse scrim. It starts as the theme primary colour and is replaced by the
     * dominant Palette colour of whichever header bitmap loads last. The current value is also the
     * fallback when Palette finds no dominant colour.
     */
    private var primaryColor = 0

    private var errorDialog: AlertDialog? = null
    private var collectionDialog: BottomSheetProductPicker? = null
    /**
     * Null until the presenter first calls setFollowing, so a share sheet opened before then shows
     * a pending state.
     */
    private var following: Boolean? = null
    /**
     * Captured when the menu is inflated. showProfile may run before or after that, so both places
     * set its visibility.
     */
    private var closeMenuItem: MenuItem? = null

    /**
     * Maps following to the picker's state: true gives IN_COLLECTION, false gives
     * NOT_IN_COLLECTION and null gives PENDING_UPDATE.
     */
    private val collectionState: CollectionState get() {
        return when (following) {
            true -> CollectionState.IN_COLLECTION
            false -> CollectionState.NOT_IN_COLLECTION
            null -> CollectionState.PENDING_UPDATE
        }
    }

    /**
     * Loads the image scaled to the app bar's current height, so it needs a laid-out app bar. A
     * height of 0 would request a zero-height image, which is why showProfile defers the call.
     */
    private fun applyBackgroundImage(image: String) {
        val imageHeight = findViewById<AppBarLayout>(R.id.userProfileAppBar).height
        with(imageManager) {
            bindTo(this@ProfileActivity)
            load(image)
            resize(height = imageHeight)
            into { bitmap ->
                primaryColor = Palette.Builder(bitmap).generate().getDominantColor(primaryColor)
                findViewById<AppBarLayout>(R.id.userProfileAppBar).background = BitmapDrawable(resources, bitmap)
            }
        }
    }

    /**
     * Hides any loading dialog first. The dialog cannot be cancelled, so its OK button, which
     * finishes the activity, is the only way out.
     */
    override fun showProfileError() {
        LoadingDialogManager.hide()
        errorDialog = createAlertDialog {
            setMessage(R.string.load_profile_error)
            setPositiveButton(R.string.dialog_ok) { _, _ ->
                ActivityCompat.finishAfterTransition(this@ProfileActivity)
            }
            setCancelable(false)
        }
    }

    /**
     * Fills the header, loads the art and background images, and builds the tab pages from the
     * profile and the config flags. Then it selects the requested tab.
     */
    override fun showProfile(profile: Profile, selectedProfileTab: ProfileTab) {
        LoadingDialogManager.hide()

        supportActionBar?.title = profile.name
        findViewById<TextView>(R.id.textViewProfileName).text = profile.name

        findViewById<Toolbar>(R.id.toolbar).setTitleTextColor(Color.TRANSPARENT)

        findViewById<ImageView>(R.id.shareButton).onClick {
            presenter.shareProfile()
        }

        findViewById<ImageView>(R.id.followButton).onClick {
            presenter.toggleFollow()
        }
        findViewById<Button>(R.id.buttonFollow).onClick {
            presenter.toggleFollow()
        }

        findViewById<ImageView>(R.id.buttonMore).onClick {
            presenter.showProfileDetails()
        }

        // The tick appears only when the profile is verified and the config also enables ticks.
        findViewById<CircleImageView>(R.id.profileTick).viewShowWith(profile.isVerified && config.isVerifiedTickEnabled())

        // Whichever art container is shown receives the profile image
        var profileArt: ImageView? = null
        findViewById<MaskableFrameLayout>(R.id.octagonProfileArtContainer).viewShowWith(config.isOctagonArtEnabled()) {
            profileArt = findViewById<ImageView>(R.id.octagonProfileArt)
        }
        findViewById<CircleImageView>(R.id.roundProfileArt).viewShowWith(!config.isOctagonArtEnabled()) {
            profileArt = findViewById<CircleImageView>(R.id.roundProfileArt)
        }

        // Without a profile image, the art view keeps whatever the layout gives it.
        profile.image?.let { imageLink ->
            val headerSize = dimen(R.dimen.header_art_size)
            with(imageManager) {
                bindTo(this@ProfileActivity)
                load(imageLink)
                resize(headerSize)
                into { bitmap ->
                    profileArt?.clearBackground()
                    profileArt?.imageBitmap = bitmap
                }
            }
        }

        when {
            // A dedicated background image takes priority. If neither a background nor a profile
            // image exists, the app bar keeps its layout background.
            profile.backgroundImage != null -> findViewById<AppBarLayout>(R.id.userProfileAppBar).let { headerLayout ->
                when (headerLayout.height) {
                    // A height of 0 means the app bar has not been measured yet, so loading waits
                    // until layout finishes.
                    0 -> findViewById<AppBarLayout>(R.id.userProfileAppBar).onLayoutFinish { applyBackgroundImage(profile.backgroundImage!!) }
                    else -> applyBackgroundImage(profile.backgroundImage!!)
                }
            }

            profile.image != null -> {
                // Fallback header: the profile image blurred and saturated, with the same Palette
                // update as applyBackgroundImage.
                val headerSize = dimen(R.dimen.header_background_image_size)
                with(imageManager) {
                    bindTo(this@ProfileActivity)
                    load(profile.image!!)
                    resize(headerSize, effects = arrayOf("blur(50, 10)", "saturation(1.2)"))
                    into { bitmap ->
                        primaryColor = Palette.Builder(bitmap).generate().getDominantColor(primaryColor)
                        findViewById<AppBarLayout>(R.id.userProfileAppBar).background = BitmapDrawable(resources, bitmap)
                    }
                }
            }
        }

        findViewById<TextView>(R.id.tvFollowerCount).viewShowWith(config.isFollowerCountEnabled()) {
            findViewById<TextView>(R.id.tvFollowerCount).text = getString(R.string.follower_count_title, profile.followerCountString)
        }

        // True only when contentKey is neither null nor empty.
        val hasOverviewTab = !profile.contentKey.isNullOrEmpty()
        // Pages are added in a fixed order of Overview, Activity, Playlists, each optional. The
        // tab indices computed below depend on this order.
        val tabs = mutableListOf<ViewPagerAdapter.Page>()

        if (hasOverviewTab) {
            tabs.add(ViewPagerAdapter.Page(getString(R.string.overview_title), ContentWrapperView::class, Bundle().apply { putPairs("content_key" to profile.contentKey, "verified_user_id" to profile.id) }))
        }
        if (config.isProfileActivityEnabled()) {
            tabs.add(ViewPagerAdapter.Page(getString(R.string.activity_title), ProfileFeedView::class, Bundle().apply { putPairs("feed_id" to profile.id, "show_no_items_description" to false) }))
        }
        if (config.isProfilePlaylistsEnabled()) {
            tabs.add(ViewPagerAdapter.Page(getString(R.string.page_playlists_title), ProfilePlaylistsView::class, Bundle().apply { putPairs("profile_ID_key" to profile.id) }))
        }

        viewPagerAdapter.pages = tabs

        val tabLayout = findViewById<TabLayout>(R.id.userProfileTabs)
        components += TabLayoutLifecycle(viewPagerAdapter, tabLayout)

        // Covers the case where the options menu was inflated before the profile arrived.
        closeMenuItem?.isVisible = shouldShowClose()

        // Each index counts the optional pages that come before the target. For example, with the
        // Overview and Activity pages both present, PLAYLISTS selects tab 1 + 1 = 2. Without
        // Overview, ACTIVITY selects tab 0. Any other value leaves the default first tab selected.
        when (selectedProfileTab) {
            ProfileTab.ACTIVITY -> tabLayout.getTabAt(if (hasOverviewTab) 1 else 0)?.select()
            ProfileTab.PLAYLISTS -> tabLayout.getTabAt((if (hasOverviewTab) 1 else 0) + (if (config.isProfileActivityEnabled()) 1 else 0))?.select()
            else -> {}
        }
    }

    /**
     * Opens the share picker for the given profile.
     */
    override fun navigateToShare(profile: Profile) {
        BottomSheetSharePicker(this, profile).show()
    }

    /**
     * Keeps a reference to the sheet so setFollowing can push later state changes into it and
     * onPause can dismiss it. Chosen actions are forwarded to the presenter.
     */
    override fun showShareSheet(profile: Profile) {
        collectionDialog = BottomSheetProductPicker(this) {
            setPickerType(ContentType.PROFILE)
            setProduct(profile)
            setCollectionStatus(collectionState)
            setActionHandler { this@ProfileActivity.presenter.onActionSelected(it) }
        }
        collectionDialog?.show()
    }

    /**
     * Reports a failed follow or collection update with a toast.
     */
    override fun showUpdateError() {
        showToast(R.string.collection_error_message)
    }

    /**
     * Returns to the home activity, clearing activities above it, and passes a return_home flag.
     */
    override fun navigateBack() {
        startActivity(getHomeActivity()) {
            flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
            putExtraPairs("return_home" to true)
        }
    }

    /**
     * Shows the shared loading dialog; showProfile, showProfileError and onPause hide it.
     */
    override fun showLoading() {
        LoadingDialogManager.show(this)
    }

    /**
     * Called by the presenter with the confirmed follow state. It re-enables the follow button and
     * restores its full alpha. It also refreshes the open share sheet, the star icon and the
     * optional bracket images.
     */
    override fun setFollowing(following: Boolean) {
        this.following = following
        collectionDialog?.setCollectionState(collectionState)

        val followButton = findViewById<Button>(R.id.buttonFollow)
        followButton.apply {
            isEnabled = true
            isSelected = following
            alpha = 1f
            textResource = if (following) R.string.unfollow_title else R.string.follow_title
        }

        findViewById<ImageView>(R.id.followButton).setImageDrawable(ContextCompat.getDrawable(this, if (following) R.drawable.ic_star_ticked else R.drawable.ic_star_empty))

        if (config.isBracketButtonEnabled()) {
            val leftBracket = findViewById<ImageView>(R.id.ivLeftBracket)
            val rightBracket = findViewById<ImageView>(R.id.ivRightBracket)
            when (following) {
                true  -> {
                    leftBracket.imageResource = R.drawable.ic_left_bracket_selected
                    rightBracket.imageResource = R.drawable.ic_right_bracket_selected
                }
                false -> {
                    leftBracket.imageResource = R.drawable.ic_left_bracket_unselected
                    rightBracket.imageResource = R.drawable.ic_right_bracket_unselected
                }
            }
        }

        // Marks the result as OK so the calling activity can tell that the follow state was
        // reported.
        setResult(Activity.RESULT_OK)
    }

    /**
     * Injection must happen before presenter.attach because the presenter is a lateinit injected
     * field.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_profile)
        (applicationContext as TunedApplication).buildInstanceComponent().inject(this)

        presenter.attach(this, this)

        setSupportActionBar(findViewById(R.id.toolbar))
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        findViewById<Toolbar>(R.id.toolbar).navigationIcon?.setNavigationIconColor(Color.WHITE)

        // Initial scrim colour, used until a header bitmap provides a Palette colour.
        primaryColor = ContextCompat.getColor(this, R.color.primary)
        scrimFadeDistance = dimen(R.dimen.header_scrim_fade_distance)

        // Pushes the profile content below the status bar and action bar. The negative bottom
        // margin of 8dp lets it overlap the next view slightly.
        val containerParams = findViewById<LinearLayout>(R.id.userProfileContainer).layoutParams as FrameLayout.LayoutParams
        containerParams.topMargin = getActionBarHeight() + getStatusBarHeight()
        containerParams.bottomMargin = resources.dpToPx(-8)

        // Fades the header into the primary colour scrim as the app bar collapses
        var verticalOffset = 0
        findViewById<AppBarLayout>(R.id.userProfileAppBar).addOnOffsetChangedListener(AppBarLayout.OnOffsetChangedListener { appBarLayout, offset ->
            if (offset != verticalOffset) {
                // Example: with scrimFadeDistance 100 and totalScrollRange 500, an offset of -300
                // gives (300 - 100) / (500 - 100) = 0.5. The scrim alpha becomes 127, the overlays
                // become half transparent and the title is half visible. At an offset of -50 the
                // progress clamps to 0 and the scrim stays transparent.
                val progress = max(min((abs(offset) - scrimFadeDistance).toFloat() / (appBarLayout.totalScrollRange - scrimFadeDistance), 1f), 0f)
                val scrimColor = when {
                    abs(offset) > scrimFadeDistance -> Color.argb((progress * 255f).toInt(), Color.red(primaryColor), Color.green(primaryColor), Color.blue(primaryColor))
                    else -> Color.TRANSPARENT
                }
                findViewById<CollapsingToolbarLayout>(R.id.userProfileCollapsingToolbar).background = ColorDrawable(scrimColor)
                findViewById<FrameLayout>(R.id.userProfileArtOverlay).alpha = 1 - progress
                findViewById<View>(R.id.viewOverlay).alpha = 1 - progress
                if (config.isHeaderIconsEnabled()) {
                    findViewById<ImageView>(R.id.shareButton).alpha = 1 - progress
                    findViewById<ImageView>(R.id.followButton).alpha = 1 - progress
                }
                findViewById<LinearLayout>(R.id.layoutInfo).alpha = 1 - progress
                findViewById<Toolbar>(R.id.toolbar).setTitleTextColor(Color.WHITE.withAlpha((progress * 255f).toInt()))
                findViewById<Button>(R.id.buttonFollow).alpha = 1 - progress
                findViewById<ImageView>(R.id.buttonMore).alpha = 1 - progress
            }
            // Remembered so the next callback with an unchanged offset does no work.
            verticalOffset = offset
        })

        // Created empty here; showProfile assigns its pages once the profile is known.
        viewPagerAdapter = ViewPagerAdapter(this)

        findViewById<ViewPager2>(R.id.viewpager).apply {
            adapter = viewPagerAdapter
            // Swiping is disabled, so pages change only through the tab strip or programmatic
            // selection.
            isUserInputEnabled = false
        }

        val tabLayout = findViewById<TabLayout>(R.id.userProfileTabs)
        // Tab titles come from the adapter's pages, so the tabs follow whatever pages showProfile
        // sets.
        TabLayoutMediator(tabLayout, findViewById(R.id.viewpager)) { tab, position ->
            tab.text = viewPagerAdapter.getPageTitle(position)
        }.attach()

        findViewById<View>(R.id.tabUnderline).viewShowWith(config.isTabUnderlineEnabled())

        // Registered lifecycle components; PresenterLifecycle ties the presenter to this
        // activity's lifecycle.
        components += PlayerLifecycle(this)
        components += PresenterLifecycle(presenter)

        findViewById<RelativeLayout>(R.id.rlFollowButtonContainer).viewShowWith(config.isFollowButtonEnabled())

        // The header share and follow icons need both the header-icons flag and their own flag.
        // The More button appears only when header icons are off.
        findViewById<ImageView>(R.id.shareButton).viewShowWith(if (config.isHeaderIconsEnabled()) config.isShareEnabled() else false)
        findViewById<ImageView>(R.id.followButton).viewShowWith(if (config.isHeaderIconsEnabled()) config.isFollowIconEnabled() else false)
        findViewById<ImageView>(R.id.buttonMore).viewShowWith(!config.isHeaderIconsEnabled())

        // With brackets enabled, the follow button loses its background and tint so the bracket
        // images frame it instead.
        findViewById<FrameLayout>(R.id.flBracketContainer).viewShowWith(config.isBracketButtonEnabled()) {
            findViewById<Button>(R.id.buttonFollow).apply {
                background = null
                backgroundTintList = null
            }
        }
        // Tapping the art overlay asks the presenter for the full-screen image, which comes back
        // through showImage.
        findViewById<FrameLayout>(R.id.userProfileArtOverlay).onClick { presenter.showProfileImage() }
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_more, menu)
        // The More menu item is offered only when the follow button is disabled.
        menu.findItem(R.id.action_more)?.isVisible = !config.isFollowButtonEnabled()
        closeMenuItem = menu.findItem(R.id.action_close)
        closeMenuItem?.isVisible = shouldShowClose()
        return super.onCreateOptionsMenu(menu)
    }

    /**
     * Returns true for every item, including unknown ones after the superclass has handled them.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> ActivityCompat.finishAfterTransition(this)
            R.id.action_fav -> presenter.toggleFollow()
            R.id.action_close -> presenter.goBack()
            R.id.action_more -> presenter.showProfileDetails()
            else -> super.onOptionsItemSelected(item)
        }
        return true
    }

    /**
     * Hides the loading dialog and dismisses the error and share dialogs so none stays shown after
     * the activity pauses.
     */
    override fun onPause() {
        super.onPause()
        LoadingDialogManager.hide()
        errorDialog?.dismiss()
        collectionDialog?.dismiss()
    }

    /**
     * Shows the given image in a full-screen dialog.
     */
    override fun showImage(image: String) {
        FullScreenImageDialog(this, image).show()
    }
}
