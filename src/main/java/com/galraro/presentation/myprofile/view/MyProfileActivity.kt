/*
 * Shows the signed-in user's own profile: a collapsing app bar with photo and background header
 * above a three-page tab pager, in one of two header layouts chosen by AppConfig. The injected
 * ProfilePresenter drives the screen through the view and router interfaces. It calls showLoading,
 * showUser and the image methods to fill the header, and openImagePicker or openBackgroundPicker
 * when the photo or edit button is tapped. A photo pick goes through a permission request, a
 * gallery/camera chooser and onActivityResult, which turns the image into JPEG bytes for the
 * presenter to upload; the UserImageType ordinal rides along as the request code.
 */
package com.galraro.presentation.myprofile.view

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.BitmapDrawable
import android.net.Uri
import android.os.Bundle
import android.os.Parcelable
import android.provider.MediaStore
import android.view.MenuItem
import android.widget.FrameLayout

import androidx.appcompat.widget.Toolbar
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat

import com.facebook.CallbackManager
import com.facebook.FacebookSdk
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.appbar.MyProfileScrollingViewBehavior
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.galraro.application.TunedApplication
import com.galraro.application.config.AppConfig
import com.galraro.common.Analytics
import com.galraro.common.BitmapDecoder
import com.galraro.common.util.BitmapUtils
import com.galraro.common.util.addExtras
import com.galraro.common.util.clearKeyboardFocus
import com.galraro.common.util.dpToPx
import com.galraro.common.util.getActionBarHeight
import com.galraro.common.util.getIntentsForAction
import com.galraro.common.util.getStatusBarHeight
import com.galraro.common.util.getWindowWidth
import com.galraro.common.util.launchActivity
import com.galraro.common.util.onLayoutFinish
import com.galraro.common.util.setNavigationIconColor
import com.galraro.common.util.toast
import com.galraro.common.util.viewHide
import com.galraro.common.util.viewShow
import com.galraro.common.util.viewShowWith
import com.galraro.data.user.model.User
import com.galraro.data.user.model.UserImageType
import com.galraro.presentation.common.ViewPagerAdapter
import com.galraro.presentation.common.ViewPagerAdapter.Page as TabItem
import com.galraro.presentation.tpprofile.view.DeedoAccountView

import app.core.common.image.ImageManager
import app.lifecycle.LifecycleActivity
import app.lifecycle.PlayerLifecycle
import app.lifecycle.PresenterLifecycle
import app.lifecycle.TabLayoutLifecycle
import app.account.presenter2.ProfilePresenter

import kotlinx.android.synthetic.main.activity_my_profile.*

import org.jetbrains.anko.backgroundResource
import org.jetbrains.anko.dimen
import org.jetbrains.anko.sdk27.coroutines.onClick
import org.jetbrains.anko.imageBitmap

import java.io.ByteArrayOutputStream
import java.io.File
import javax.inject.Inject
import kotlin.math.abs

import io.deedo.deedomusic.R

class MyProfileActivity : LifecycleActivity(), ProfilePresenter.ProfileView, ProfilePresenter.ProfileRouter {
    @Inject lateinit var fbCallbackManager: CallbackManager
    @Inject lateinit var config: AppConfig
    @Inject lateinit var presenter: ProfilePresenter
    @Inject lateinit var imageManager: ImageManager
    @Inject lateinit var analytics: Analytics

    lateinit var viewPagerAdapter: ViewPagerAdapter

    private lateinit var activeToolbar: Toolbar
    private lateinit var activeTab: TabLayout

    /**
     * File URI the camera is asked to write its capture to. openImagePicker sets a new one on each
     * call, and it is saved under "image_uri" so a recreated activity can still find a capture
     * made while the camera app was in front.
     */
    private var imageUri: Uri? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Restored before any other setup, so a camera result delivered to a recreated activity
        // still has its output file.
        imageUri = savedInstanceState?.getParcelable<Uri>("image_uri")

        setContentView(R.layout.activity_my_profile)

        (applicationContext as TunedApplication).buildInstanceComponent().inject(this)
        // Injection has to come before this call and before every use of config below; the
        // activity is passed both as the ProfileView and as the ProfileRouter.
        presenter.attach(this, this)

        // Only one of the two app bars is visible. The same hasProfileImageHeader flag later picks
        // the toolbar, the tab layout and the underline, so all of them come from the same
        // variant.
        profileAppBar.viewShowWith(config.hasProfileImageHeader())

        noImageAppBar.viewShowWith(!config.hasProfileImageHeader()) {
            noImageToolbar.setTitle(R.string.profile_title)

            // Without the image header, the profile app bar moves to index 1 of the coordinator layout
            val appBarLayout = profileAppBar
            (profileAppBar.parent as CoordinatorLayout).let {
                it.removeView(appBarLayout)
                it.addView(appBarLayout, 1)
            }
        }

        // The scrolling behavior is set in code on the pager's coordinator params, and reassigning
        // layoutParams applies it.
        viewpager.run {
            val viewPagerParams = layoutParams as CoordinatorLayout.LayoutParams
            viewPagerParams.behavior = MyProfileScrollingViewBehavior()
            layoutParams = viewPagerParams
        }

        // activeToolbar and activeTab point at whichever variant is visible; the rest of the class
        // goes through these fields rather than the per-variant views.
        activeToolbar = if (config.hasProfileImageHeader()) toolbar else noImageToolbar
        setSupportActionBar(activeToolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        activeToolbar.navigationIcon?.setNavigationIconColor(Color.WHITE)

        activeTab = if (config.hasProfileImageHeader()) tabs else noImageTabs

        (layoutProfileHeader.layoutParams as FrameLayout.LayoutParams).apply {
            val statusBarHeight = getStatusBarHeight(this@MyProfileActivity)
            topMargin  = getActionBarHeight(this@MyProfileActivity) + statusBarHeight
            bottomMargin = resources.dpToPx(32)
        }
        profileAppBar.addOnOffsetChangedListener(AppBarLayout.OnOffsetChangedListener { appBarLayout, offset ->
            val header_alpha =  1 - abs(offset.toFloat() / appBarLayout.totalScrollRange)
            layoutProfileHeader.alpha = header_alpha
        })

        // The placeholder and the loaded photo start the same presenter flow, which comes back
        // through openImagePicker(UserImageType).
        profileImagePlaceholder.onClick { presenter.pickProfileImage() }
        profileImage.onClick { presenter.pickProfileImage() }

        viewPagerAdapter = ViewPagerAdapter(this).apply {
            // Page order matters: trackCurrentTab maps positions 0, 1 and 2 to analytics events,
            // and the "selected_tab" extra indexes the same positions. The account page is
            // DeedoAccountView when isTpProfileEnabled is set.
            pages = (listOf(
                TabItem(getString(R.string.account_title), if (config.isTpProfileEnabled()) DeedoAccountView::class else AccountView::class),
                TabItem(getString(R.string.settings_title), SettingsView::class),
                TabItem(getString(R.string.support_title), SupportView::class)
            ))
        }

        viewpager.adapter = viewPagerAdapter
        // Swiping is off, so pages change only through the tabs.
        viewpager.isUserInputEnabled = false

        // Links the tabs to the pager, taking each tab's title from the adapter's page at the same
        // position.
        TabLayoutMediator(activeTab, viewpager) { tab, position ->
            tab.text = viewPagerAdapter.getPageTitle(position)
        }.attach()

        activeTab.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab?) {
                trackCurrentTab()
            }

            // Drops keyboard focus from whichever view holds it when its tab is left.
            override fun onTabUnselected(tab: TabLayout.Tab?) {
                currentFocus?.clearKeyboardFocus()
            }

            override fun onTabReselected(tab: TabLayout.Tab?) {}
        })

        (if (config.hasProfileImageHeader()) tabsUnderline else noImageTabsUnderline)
                .viewShowWith(config.showTabUnderline())

        buttonEditProfile.onClick { presenter.pickBackgroundImage() }

        // The optional "selected_tab" int picks the opening tab after the mediator has created the
        // tabs. It must be 0 to 2, because getTabAt returns null for other indexes and the !! then
        // throws.
        intent.extras?.let {
            if (it.containsKey("selected_tab")) {
                val selectedTab = it.getInt("selected_tab")
                activeTab.getTabAt(selectedTab)!!.select()
            }
        }

        // Registered last, because TabLayoutLifecycle needs both the adapter and activeTab to
        // exist already.
        components.add(PlayerLifecycle(this))
        components.add(PresenterLifecycle(presenter))
        components.add(TabLayoutLifecycle(viewPagerAdapter, activeTab))
    }

    /**
     * Creates a new timestamped jpg under an images folder in the external cache and stores its
     * URI in imageUri before launching. requestCode is passed through unchanged so the result can
     * be matched to the image type.
     */
    private fun openImagePicker(requestCode: Int, hasCamera: Boolean, hasReadExternalStorage: Boolean) {
        val cacheDir = File(getExternalCacheDir()?.absolutePath + File.separator + "images" + File.separator)
        cacheDir.mkdirs()

        val path = File(cacheDir, "img_" + System.currentTimeMillis() + ".jpg")
        imageUri = Uri.fromFile(path)

        // Three cases. With both permissions, the gallery pick gets camera capture intents added
        // as initial intents, each with "output" set to imageUri. With storage only, the chooser
        // offers the gallery alone. Otherwise it offers camera capture alone.
        val intent = if (hasCamera && hasReadExternalStorage) {
            Intent.createChooser(
                Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI),
                getString(R.string.change_profile_image_title)
            ).apply {

                val initialIntents = getIntentsForAction(this@MyProfileActivity, MediaStore.ACTION_IMAGE_CAPTURE) {
                    addExtras("output" to imageUri)
                }.toTypedArray<Parcelable>()

                putExtra(Intent.EXTRA_INITIAL_INTENTS, initialIntents)
            }
        } else if (hasReadExternalStorage) {
            Intent.createChooser(
                Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI),
                getString(R.string.change_profile_image_title)
            )
        } else {
            Intent
                .createChooser(Intent(MediaStore.ACTION_IMAGE_CAPTURE).apply { addExtras("output" to imageUri) },
                    getString(R.string.change_profile_image_title))
        }

        ActivityCompat.startActivityForResult(this, intent, requestCode, null)
    }

    /**
     * The requestCode here is the image type ordinal from openImagePicker(UserImageType), and it
     * is passed straight on. A permission counts as granted only if it is in the array and its
     * matching grantResults entry is GRANTED. Empty results give false for both, which leads to
     * the camera-only chooser.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        val hasCameraPermission = grantResults.isNotEmpty() && permissions.contains(Manifest.permission.CAMERA)
                && grantResults[permissions.indexOf(Manifest.permission.CAMERA)] == PackageManager.PERMISSION_GRANTED
        val hasStoragePermission = grantResults.isNotEmpty() && permissions.contains(Manifest.permission.READ_EXTERNAL_STORAGE)
                && grantResults[permissions.indexOf(Manifest.permission.READ_EXTERNAL_STORAGE)] == PackageManager.PERMISSION_GRANTED
        openImagePicker(requestCode, hasCameraPermission, hasStoragePermission)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Facebook login results go to the SDK callback manager. Every other result is treated as
        // an image pick and handled only when it is RESULT_OK, so a cancelled pick does nothing.
        if (FacebookSdk.isFacebookRequestCode(requestCode)) fbCallbackManager.onActivityResult(requestCode, resultCode, data)
        else {
            if (resultCode == Activity.RESULT_OK) {
                onActivityResultImage(requestCode, data)
            }
        }
    }

    /**
     * Picks the source URI, decodes it with a bound of 1000, fixes the rotation, scales it to fit
     * 1000x1000 and compresses it to JPEG at quality 90. A null URI or bitmap leads to the error
     * toast instead.
     */
    private fun onActivityResultImage(requestCode: Int, data: Intent?) {
        val selectedImageUri: Uri?
        val bitmap: Bitmap?
        // A picked image comes back as data; a camera capture is written to imageUri
        if (data?.data != null) {
            // A result whose action is ACTION_IMAGE_CAPTURE leaves both values null and so ends in
            // the error toast.
            if (data.action == MediaStore.ACTION_IMAGE_CAPTURE) {
                selectedImageUri = null
                bitmap = null
            } else {
                selectedImageUri = data.data!!
                bitmap = BitmapDecoder.decodeBitmap(selectedImageUri, contentResolver, 1000)
            }
        } else {
            // Without a data URI, the image is read from imageUri, where the camera was told to
            // write. A null imageUri here throws.
            selectedImageUri = imageUri!!
            bitmap = BitmapDecoder.decodeBitmap(selectedImageUri, contentResolver, 1000)
        }

        if (selectedImageUri != null && bitmap != null) {
            val rotatedBitmap = BitmapUtils.correctBitmapRotation(bitmap, selectedImageUri, contentResolver)

            val scaledBitmap = BitmapUtils.scaleToBounds(rotatedBitmap, 1000, 1000)
            val scaledStream = ByteArrayOutputStream()
            scaledBitmap.compress(Bitmap.CompressFormat.JPEG, 90, scaledStream)

            // Matches the UserImageType ordinal used as the request code; any other code drops the
            // bytes without a toast.
            when (requestCode) {
                UserImageType.PROFILE.ordinal -> presenter.uploadProfileImage(scaledStream.toByteArray(), "profile_image.jpg")
                UserImageType.BACKGROUND.ordinal -> presenter.uploadBackgroundImage(scaledStream.toByteArray(), "profile_background.jpg")
            }
        } else {
            toast(R.string.error_saving_image)
        }
    }

    /**
     * The toolbar's up arrow behaves like back.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean = when (item.itemId) {
        android.R.id.home -> {
            onBackPressed()
            true
        }
        else -> super.onOptionsItemSelected(item)
    }

    override fun onResume() {
        super.onResume()
        // Tracking on every resume, as well as on tab selection, counts a return to the screen as
        // a view of the current tab.
        trackCurrentTab()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putParcelable("image_uri", imageUri)
    }

    private fun trackCurrentTab() {
        // Positions follow the page order; -1 (no selection) or any other value tracks nothing.
        when (activeTab.selectedTabPosition) {
            0 -> analytics.trackProfileAccountTab()
            1 -> analytics.trackProfileSettingsTab()
            2 -> analytics.trackProfileSupportTab()
        }
    }

    override fun showImageError() {
        toast(R.string.error_updating_image)
    }

    /**
     * Blanks the texts, shows the placeholder instead of the photo and resets the header gradient.
     * showUser and showProfileImage later undo these steps.
     */
    override fun showLoading() {
        textViewDisplayName.text = ""
        textViewUserDetails.text = ""

        layoutUserDetails.viewHide()
        layoutProfileImage.viewShow()

        profileImage.viewHide()
        profileAppBar.backgroundResource = R.drawable.bg_profile_header_gradient
    }

    override fun showUser(user: User) {
        // Shown only for a non-blank displayName when config does not hide details. The detail
        // text is each present name plus a space, for example "Ann Lee "; with neither name it is
        // "".
        layoutUserDetails.viewShowWith(!user.displayName.isNullOrBlank() && !config.hideUserDetails()) {

            textViewDisplayName.text = user.displayName

            val detailsBuilder = StringBuilder()
            user.firstName?.let { detailsBuilder.append("$it ") }
            user.lastName?.let { detailsBuilder.append("$it ") }
            textViewUserDetails.text = detailsBuilder.toString()
        }

        profileTick.viewShowWith(user.isVerified)
        user.image?.let(::showProfileImage)

        // Without its own background, the header uses a blurred copy of the profile photo. With
        // neither image, the header keeps its current background.
        if (user.backgroundImage == null) {
            user.image?.let { updateBackgroundImage(it, true) }
        } else {
            updateBackgroundImage(user.backgroundImage!!)
        }
    }

    override fun openBackgroundPicker() {
        launchActivity(EditProfileActivity::class, false)
    }

    override fun openImagePicker(pictureType: UserImageType) {
        // Collects the permissions still missing. If any are missing, the request asks for both;
        // if none are, the picker opens straight away with both flags true.
        val permissionsToRequest = arrayListOf<String>()

        if (arrayOf(Manifest.permission.CAMERA)
                .any { ContextCompat.checkSelfPermission(this, it) != PackageManager.PERMISSION_GRANTED }) {

            permissionsToRequest.add(Manifest.permission.CAMERA)
        }

        if (arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE)
                .any { ContextCompat.checkSelfPermission(this, it) != PackageManager.PERMISSION_GRANTED }) {

            permissionsToRequest.add(Manifest.permission.READ_EXTERNAL_STORAGE)
        }


        if (permissionsToRequest.isNotEmpty()) {
            ActivityCompat.requestPermissions(this, arrayOf(
                Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE
            ), pictureType.ordinal)
        } else {
            openImagePicker(pictureType.ordinal, hasCamera = true, hasReadExternalStorage = true)
        }
    }

    override fun updateBackgroundImage(imageUri: String, blurred: Boolean) {
        // Waits for layout so the collapsing toolbar's height is known. A blurred image is a
        // square of header_background_image_size with blur and saturation modifiers; an unblurred
        // one is the window width by the toolbar height.
        profileAppBar.onLayoutFinish {

            val imageWidth = if (blurred) dimen(R.dimen.header_background_image_size) else this.getWindowWidth()
            val imageHeight = if (blurred) dimen(R.dimen.header_background_image_size) else profileCollapsingToolbarLayout.height

            val imageModifiers = if (blurred) {
                arrayOf("blur(50, 10)", "saturation(1.2)")
            } else {
                null
            }

            // The shared ImageManager is set up by successive with, load and resize calls before
            // fetchBitmap hands the bitmap to the callback.
            imageManager.with(this)
            imageManager.load(imageUri)
            imageManager.resize(imageWidth, imageHeight, modifiers = imageModifiers)
            imageManager.fetchBitmap { bitmap: Bitmap ->
                profileAppBar.background = BitmapDrawable(this.resources, bitmap)
            }
        }
    }

    override fun showProfileImage(imageUri: String) {
        val imageSize = dimen(R.dimen.profile_circle_image)
        imageManager.with(this)
        imageManager.load(imageUri)
        imageManager.resize(imageSize)
        // The placeholder is swapped for the photo only once a bitmap arrives, so it stays visible
        // while the image loads.
        imageManager.fetchBitmap { bitmap: Bitmap ->
            profileImage.imageBitmap = bitmap

            layoutProfileImage.viewHide()
            profileImage.viewShow()
        }
    }
}
