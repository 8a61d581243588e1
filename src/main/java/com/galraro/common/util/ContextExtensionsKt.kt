/*
 * Provides Context and Activity extension helpers for several jobs: pending intents, launching
 * activities and services, switching language, toasts and styled dialogs, routing deeplinks, and
 * measuring bars, windows and shelf cards. Most launches go through launchActivity, which copies
 * the caller's home-activity extra into the new intent and can attach shared-element options built
 * from the current activity's bars, player, app bar and page background. browse rewrites the URI,
 * reads feature flags, the token and the cached user from the application component, picks the
 * first matching path branch, then starts an intent or shows a dialog or toast instead. Shelf
 * sizing chains window width, float dimens and landscape scaling. Many functions are thin aliases,
 * some renamed with JvmName, that let Java callers reach the same logic; several helpers cast
 * applicationContext to TunedApplication.
 */
package com.galraro.common.util

import android.app.Activity
import android.app.PendingIntent
import android.app.Service
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.graphics.Rect
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.IBinder
import android.os.LocaleList
import android.os.Looper
import android.util.DisplayMetrics
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import android.widget.Toast
import androidx.annotation.DimenRes
import androidx.annotation.LayoutRes
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.core.util.Pair
import com.google.android.material.snackbar.Snackbar
import com.galraro.application.TunedApplication
import com.galraro.common.FontManager
import com.galraro.common.Logger
import com.galraro.data.productlist.model.ProductListType
import com.galraro.presentation.album.view.AlbumActivity
import com.galraro.presentation.artist.view.ArtistActivity
import com.galraro.presentation.artist.view.HPArtistActivity
import com.galraro.presentation.contents.view.ContentActivity
import com.galraro.presentation.contents.view.ContentCardStyle
import com.galraro.presentation.common.ServiceConnectionListener
import com.galraro.presentation.feed.view.FollowUserActivity
import com.galraro.presentation.live.view.LiveChannelActivity
import com.galraro.presentation.main.view.LandingActivity
import com.galraro.presentation.mydownloads.view.MyDownloadsActivity
import com.galraro.presentation.myprofile.view.MyProfileActivity
import com.galraro.presentation.playlist.view.PlaylistActivity
import com.galraro.presentation.podcast.view.AuthorActivity
import com.galraro.presentation.podcast.view.PodcastActivity
import com.galraro.presentation.productlist.view.ProductListActivity
import com.galraro.presentation.profile.view.ProfileActivity
import com.galraro.presentation.reward.view.RewardActivity
import com.galraro.presentation.search.view.SearchActivity
import com.galraro.presentation.station.view.StationActivity
import com.galraro.presentation.subscription.view.InAppBillingActivity
import com.galraro.presentation.subscription.view.UpgradePremiumDialog
import com.galraro.presentation.tag.view.TagActivity
import com.galraro.presentation.tplogin.view.PlernLoginSelectionActivity
import com.galraro.presentation.uniqueproductlist.view.ArtistBySetTagActivity
import com.galraro.presentation.uniqueproductlist.view.PublicPlaylistActivity
import com.galraro.presentation.videoplayer.view.VideoPlayerActivity
import com.galraro.service.music.MusicPlayerServiceImpl
import com.galraro.service.music.PlaybackService
import ad.dialog.SubscriptionDialog
import app.di.usecase.ProfileTab
import app.feed.presenter.UserListType
import secureprefs.SecurePreferencesFactory
import io.deedo.deedomusic.R
import java.net.URLDecoder
import java.util.Locale
import kotlin.math.ceil
import kotlin.reflect.KClass
import org.jetbrains.anko.dimen
import org.jetbrains.anko.windowManager

/**
 * The package manager's launch intent for this app's own package, or null if the package manager
 * reports none.
 */
val Context.launchIntent: Intent?
    get() = packageManager.getLaunchIntentForPackage(packageName)

/**
 * Wraps the launch intent, with FLAG_ACTIVITY_NEW_TASK set, in an activity PendingIntent with
 * request code 0 and no flags. Because the request code is fixed, repeated calls with an equal
 * intent get the same PendingIntent token back from the system.
 */
val Context.launchPendingIntent: PendingIntent
    get() = PendingIntent.getActivity(
        this,
        0,
        launchIntent?.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK),
        0
    )

/**
 * Builds a service PendingIntent that delivers the given action to MusicPlayerServiceImpl. Every
 * call uses request code 0, but the intents differ by action, so the system treats each action as
 * a separate PendingIntent. For example, two actions yield two distinct tokens.
 */
fun Context.pendingIntentForAction(action: String): PendingIntent {
    return PendingIntent.getService(
        this,
        0,
        Intent(this, MusicPlayerServiceImpl::class.java).setAction(action),
        0
    )
}

/**
 * Alias of launchPendingIntent under a JVM name, so Java code can call it as a static method
 * taking the context.
 */
@JvmName("launchPendingIntentOf")
fun Context.getLaunchPendingIntent(): PendingIntent? = launchPendingIntent

/**
 * Static form of the same lookup; its JVM name differs from the extension above so the two do not
 * clash in bytecode.
 */
@JvmName("launchPendingIntentFor")
fun getLaunchPendingIntent(context: Context): PendingIntent? = context.launchPendingIntent

/**
 * Extension alias of pendingIntentForAction; the result is never null.
 */
fun Context.getActionPendingIntent(action: String): PendingIntent = pendingIntentForAction(action)

/**
 * Java-facing static form of getActionPendingIntent.
 */
@JvmName("actionPendingIntentFor")
fun getActionPendingIntent(context: Context, action: String): PendingIntent = context.pendingIntentForAction(action)

/**
 * Finishes this activity and every activity below it in the same task that shares its affinity,
 * but only after a 500 ms delay on the main thread.
 */
fun Activity.resetStackHistory() {
    // Because the work is posted, code after resetStackHistory returns still runs while the
    // activity is alive. A new Handler is made on each call, so calls cannot be cancelled through
    // this function.
    Handler(Looper.getMainLooper()).postDelayed({
        // Any exception thrown by finishAffinity is caught and ignored, so a failure here never
        // reaches the main looper.
        try {
            finishAffinity()
        } catch (e: Exception) {
        }
    }, 500)
}

// Shared-element transition options for the system bars, player, app bar and page background.
private fun Context.getSharedElementOptions(): Bundle? {
    // Only an AppCompatActivity gets options; any other context returns null, and a null options
    // bundle makes the callers start the activity without a scene transition.
    if (this !is AppCompatActivity) return null
    val pairs = arrayListOf<Pair<View, String>>()
    // Status and navigation bar backgrounds are optional views. Each is paired only when found,
    // under the platform's own background transition names.
    val statusBar = findInActivity<View?>(android.R.id.statusBarBackground)
    val navigationBar = findInActivity<View?>(android.R.id.navigationBarBackground)
    if (statusBar != null) pairs.add(Pair.create(statusBar, "android:status:background"))
    if (navigationBar != null) pairs.add(Pair.create(navigationBar, "android:navigation:background"))
    // Each app view is paired with a shared name, one of the VIEW_NAME constants below. The target
    // screen must use the same names for the views to animate.
    findInActivity<View>(R.id.playerRoot)?.let { pairs.add(Pair(it, VIEW_NAME_PLAYER)) }
    // Reads the UI config from the application component; this cast fails if the application is
    // not a TunedApplication.
    val appConfig =
        (applicationContext as TunedApplication).getApplicationComponentImpl().getAppConfig()
    // The app bar joins the transition only when the UI config does not use the secondary layout.
    if (!appConfig.uiConfig.usesSecondaryLayout()) {
        findInActivity<View>(R.id.appBarLayout)?.let { pairs.add(Pair(it, VIEW_NAME_APP_BAR)) }
    }
    findInActivity<View>(R.id.pageBackground)?.let { pairs.add(Pair(it, VIEW_NAME_PAGE_BACKGROUND)) }
    // The explicit Activity type lets the smart-cast receiver be passed to
    // makeSceneTransitionAnimation, which takes an Activity.
    val activity:Activity = this
    // Spreads the collected pairs, from zero up to five, into the transition call and returns them
    // as a Bundle for startActivity.
    return androidx.core.app.ActivityOptionsCompat.makeSceneTransitionAnimation(
        activity,
        *pairs.toTypedArray()
    ).toBundle()
}

/**
 * Shared-element transition names used by getSharedElementOptions; they must match the transition
 * names set on the target screens' views.
 */
internal const val VIEW_NAME_PLAYER = "player"
internal const val VIEW_NAME_APP_BAR = "appBar"
internal const val VIEW_NAME_PAGE_BACKGROUND = "pageBg"

/**
 * Stores the language code, then makes it the process default locale and applies it to this
 * context's resources. On Android N and above it also returns a new configuration context; below N
 * it returns this same context, updated in place.
 */
fun Context.setLanguage(language: String): Context {
    // Persists the code under the "language" key in the "_application" store made by
    // SecurePreferencesFactory.
    SecurePreferencesFactory(this).create("_application").putString("language", language)
    // Builds a Locale from the given language code alone; no country is added.
    val locale = Locale(language)
    Locale.setDefault(locale)
    val config = resources.configuration
    // From API 24 the configuration holds a LocaleList, so the single locale is wrapped in one;
    // older releases use the plain locale field.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
        config.setLocales(LocaleList(locale))
    } else {
        config.locale = locale
    }
    // Sets layout direction from the same locale, so right-to-left languages also flip the layout.
    config.setLayoutDirection(locale)
    // updateConfiguration changes this context's existing Resources; createConfigurationContext
    // below does not touch them and returns a separate context.
    resources.updateConfiguration(config, resources.displayMetrics)
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
        return createConfigurationContext(config)
    }
    return this
}

@JvmName("setLanguageOf")
fun setLanguage(context: Context, language: String): Context = context.setLanguage(language)

/**
 * Opens the system chooser for a plain-text send. It carries the subject and message, plus an
 * extra keyed by an app-ID name whose value comes from a string resource.
 */
fun Context.share(subject: String, message: String) {
    // The chooser intent, not the raw ACTION_SEND intent, is what gets started; the chooser's
    // title comes from R.string.share.
    startActivity(Intent(Intent.ACTION_SEND).apply {
        type = "text/plain"
        putExtras(
            Intent.EXTRA_SUBJECT to subject,
            Intent.EXTRA_TEXT to message,
            "com.facebook.platform.extra.APPLICATION_ID" to getString(R.string.facebook_application_id)
        )
    }.run { Intent.createChooser(this, getString(R.string.share)) })
}

/**
 * Class-based launch that defers entirely to launchActivity, so it inherits the home-activity
 * propagation and the optional shared-element transition.
 */
fun Context.startActivity(
    target: Class<out Activity>,
    withTransition: Boolean = true,
    init: Intent.() -> Unit = {}
) = launchActivity(target, withTransition, init)

/**
 * KClass overload of the same launch; it converts the class with .java and passes on the same
 * arguments.
 */
fun Context.startActivity(
    target: KClass<out Activity>,
    withTransition: Boolean = true,
    init: Intent.() -> Unit = {}
) = launchActivity(target.java, withTransition, init)

/**
 * Starts the target for a result. The steps match launchActivity: build the intent, run init, copy
 * the home-activity extra, then start with or without transition options.
 */
fun Activity.startActivityForResult(
    target: KClass<out Activity>,
    requestCode: Int,
    withTransition: Boolean = true,
    init: Intent.() -> Unit = {}
) {
    // init runs before the home extra is copied, so a home-activity value set by init is
    // overwritten whenever the caller's own intent carries one.
    val intent = Intent(this, target.java)
    intent.init()
    // Only an AppCompatActivity caller passes its HOME_ACTIVITY_KEY extra on. This keeps the same
    // home screen along a chain of launched screens.
    if (this is AppCompatActivity) {
        if (this.intent.hasExtra(HOME_ACTIVITY_KEY)) {
            intent.putExtra(HOME_ACTIVITY_KEY, this.intent.getStringExtra(HOME_ACTIVITY_KEY))
        }
    }
    when {
        // The options are null for a non-AppCompatActivity, in which case startActivityForResult
        // runs without a transition.
        withTransition -> startActivityForResult(intent, requestCode, getSharedElementOptions())
        else -> startActivityForResult(intent, requestCode)
    }
}

/**
 * Alias that always requests the shared-element transition.
 */
fun Activity.launchActivityForResult(target: KClass<out Activity>, requestCode: Int, init: Intent.() -> Unit = {}) =
    startActivityForResult(target, requestCode, true, init)

/**
 * A second alias with the same behaviour as launchActivityForResult.
 */
fun Activity.launchForResult(target: KClass<out Activity>, requestCode: Int, init: Intent.() -> Unit = {}) =
    startActivityForResult(target, requestCode, true, init)

/**
 * Central launch routine that most other launch helpers end in. It builds an explicit intent for
 * activityClass, lets init add extras and flags, copies the home-activity extra, and starts it.
 */
fun Context.launchActivity(
    activityClass: Class<out Activity>,
    withTransition: Boolean = true,
    init: Intent.() -> Unit = {}
) {
    // Because the intent is explicit, it resolves only to the given class.
    val intent = Intent(this, activityClass)
    intent.init()
    // The home extra is copied only when the caller is an AppCompatActivity whose own intent has
    // the key; plain contexts such as services pass none on.
    if (this is AppCompatActivity) {
        if (this.intent.hasExtra(HOME_ACTIVITY_KEY)) {
            intent.putExtra(HOME_ACTIVITY_KEY, this.intent.getStringExtra(HOME_ACTIVITY_KEY))
        }
    }
    when {
        // With a transition, the bundle from getSharedElementOptions may be null, and
        // startActivity then behaves as if no options were given.
        withTransition -> startActivity(intent, getSharedElementOptions())
        else -> startActivity(intent)
    }
}

/**
 * KClass overload; args plays the same role as init in the other overloads.
 */
fun Context.launchActivity(target: KClass<out Activity>, withTransition: Boolean = true, args: Intent.() -> Unit = {}) =
    launchActivity(target.java, withTransition, args)

/**
 * Reified form, so callers can write launchActivity<SomeActivity> { ... }; it always asks for the
 * transition.
 */
inline fun <reified T : Activity> Context.launchActivity(noinline init: Intent.() -> Unit = {}) =
    launchActivity(T::class.java, true, init)

/**
 * Same as the reified launchActivity, under a different name.
 */
inline fun <reified T : Activity> Context.startActivity(noinline init: Intent.() -> Unit = {}) =
    launchActivity(T::class.java, true, init)

/**
 * Reified result launch; it always asks for the transition.
 */
inline fun <reified T : Activity> Activity.startActivityForResult(requestCode: Int, noinline init: Intent.() -> Unit = {}) =
    startActivityForResult(T::class, requestCode, true, init)

/**
 * Another alias of launchActivity taking a KClass.
 */
fun Context.openActivity(target: KClass<out Activity>, withTransition: Boolean = true, init: Intent.() -> Unit = {}) =
    launchActivity(target.java, withTransition, init)

/**
 * Adds FLAG_ACTIVITY_CLEAR_TOP before the caller's init runs, so init can still add more flags.
 * Any existing instance of the target in the task is brought up, and the activities above it are
 * cleared.
 */
fun Context.startActivityClearTop(target: Class<out Activity>, init: Intent.() -> Unit = {}) =
    launchActivity(target, true) {
        addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        init()
    }

/**
 * Starts a service with an explicit intent shaped by init. How it is started depends on whether
 * the app is in the foreground, as reported by TunedApplication.
 */
fun Context.startService(target: KClass<out Service>, init: Intent.() -> Unit = {}) {
    val intent = Intent(this, target.java)
    intent.init()
    // In the foreground a normal start is used. In the background
    // ContextCompat.startForegroundService is used, which on Android O and above requires the
    // service to call startForeground soon after it starts.
    if ((applicationContext as TunedApplication).isInForeground()) startService(intent)
    else ContextCompat.startForegroundService(this, intent)
}

/**
 * Builds the same kind of explicit intent and stops the service; init can shape it but cannot
 * change which service is stopped.
 */
fun Context.stopService(target: KClass<out Service>, init: Intent.() -> Unit = {}) {
    val intent = Intent(this, target.java)
    intent.init()
    stopService(intent)
}

/**
 * Shows a toast from a string resource; the duration is short unless given.
 */
fun Context.toast(resId: Int, duration: Int = Toast.LENGTH_SHORT) =
    Toast.makeText(this, resId, duration).show()

fun Context.toast(message: String, duration: Int = Toast.LENGTH_SHORT) =
    Toast.makeText(this, message, duration).show()

/**
 * Java-facing static form. It shares one JVM name with the String overload below; the two differ
 * only in parameter types.
 */
@JvmName("toastOf")
fun toast(context: Context, resId: Int, duration: Int = Toast.LENGTH_SHORT) = context.toast(resId, duration)

@JvmName("toastOf")
fun toast(context: Context, message: String, duration: Int = Toast.LENGTH_SHORT) = context.toast(message, duration)

fun Context.showToast(resId: Int, duration: Int = Toast.LENGTH_SHORT) = toast(resId, duration)

fun Context.showToast(message: String, duration: Int = Toast.LENGTH_SHORT) = toast(message, duration)

@JvmName("showToastOf")
fun showToast(context: Context, resId: Int, duration: Int = Toast.LENGTH_SHORT) = context.toast(resId, duration)

@JvmName("showToastOf")
fun showToast(context: Context, message: String, duration: Int = Toast.LENGTH_SHORT) = context.toast(message, duration)

fun Context.showToastMessage(message: String) = toast(message)

fun showToastResource(context: Context, resId: Int) = context.toast(resId)

fun Context.toastResource(resId: Int) = toast(resId)

/**
 * Shows a short Snackbar anchored to the activity's content view, android.R.id.content.
 */
fun Activity.showSnackbar(resId: Int) =
    Snackbar.make(findViewById(android.R.id.content), resId, Snackbar.LENGTH_SHORT).show()

/**
 * Builds and shows an AlertDialog, then replaces the typefaces of its title, message and three
 * buttons with FontManager's fonts. The dialog is already visible when it is returned.
 */
inline fun Context.alert(initialize: AlertDialog.Builder.() -> Unit): AlertDialog {
    val builder = AlertDialog.Builder(this)
    builder.initialize()
    // show() must come before the lookups, because the dialog's title, message and button views
    // exist only once it has been shown.
    val dialog = builder.show()
    // Every lookup is null-safe, so a dialog without a title, message or some button simply skips
    // that view.
    dialog.window?.findViewById<TextView>(androidx.appcompat.R.id.alertTitle)?.typeface = FontManager.titleTypeface()
    dialog.window?.findViewById<TextView>(android.R.id.message)?.typeface = FontManager.bodyTypeface()
    dialog.window?.findViewById<Button>(android.R.id.button1)?.typeface = FontManager.buttonTypeface()
    dialog.window?.findViewById<Button>(android.R.id.button2)?.typeface = FontManager.buttonTypeface()
    dialog.window?.findViewById<Button>(android.R.id.button3)?.typeface = FontManager.buttonTypeface()
    return dialog
}

/**
 * Wrapper around alert. The declared return type is nullable, but alert itself always returns a
 * dialog.
 */
fun Context.createAlertDialog(init: AlertDialog.Builder.() -> Unit): AlertDialog? = alert(init)

@JvmName("createAlertDialogOf")
fun createAlertDialog(context: Context, init: AlertDialog.Builder.() -> Unit): AlertDialog? = context.alert(init)

/**
 * Binds with an explicit intent for the given service class and ignores the Boolean result of the
 * platform bindService.
 */
fun Context.bindService(target: KClass<out Service>, conn: ServiceConnection, flags: Int) {
    bindService(Intent(this, target.java), conn, flags)
}

/**
 * Starts the service before binding, so it keeps running after the connection is unbound.
 */
fun Context.bindServiceSticky(target: KClass<out Service>, conn: ServiceConnection, flags: Int) {
    val intent = Intent(this, target.java)
    // Same foreground/background choice as startService above; in the background the service must
    // reach the foreground state promptly.
    if ((applicationContext as TunedApplication).isInForeground()) startService(intent)
    else ContextCompat.startForegroundService(this, intent)
    // Binds with the same intent that was used to start the service.
    bindService(intent, conn, flags)
}

// Routes a deeplink to its screen or action; returns whether an intent was started.
fun Context.browse(uri: Uri, withTransition: Boolean = true, startFromDeeplink: Boolean = false, afterDismiss: (() -> Unit)? = null): Boolean {
    // Logs the raw URI, then the rewritten one further down; Logger is the app's own logger.
    Logger.log(">>> deeplink: uri received -> " + uri)
    val routeScheme = getString(R.string.route_scheme)
    val uri = if (uri.scheme == routeScheme) {
        Uri.parse(uri.toString().replace("$routeScheme://", "https://${getString(R.string.route_host)}/"))
    } else uri
    Logger.log(">>> deeplink: sanitised uri -> " + uri)
    // The component supplies the feature flags, the auth token and the cached user; token and user
    // may be null.
    val config = (applicationContext as TunedApplication).getApplicationComponentImpl()
    val appConfig = config.getAppConfig()
    val token = config.getAuthRepository().getToken()
    val user = config.getUserRepository().getCachedUser()
    // A user counts as device-only when LoginUtils says so for their logins. A missing user or
    // missing logins list also counts as device-only, which is what the login branch checks.
    val deviceUser = user?.logins?.let { LoginUtils.isDeviceOnlyUser(it) } ?: true
    var intent: Intent? = null
    // showMessage starts true and is cleared by branches that give their own feedback, such as a
    // dialog, toast or service call. This stops the "not available" toast from also showing.
    var showMessage = true
    // Starts from the caller's choice; the video branch turns it off.
    var useTransition = withTransition
    when {
        // Only URIs with no host, or with the route host, are routed inside the app; any other
        // host goes to the system as ACTION_VIEW.
        uri.host.isNullOrEmpty() || uri.host == getString(R.string.route_host) -> {
            val paths = uri.pathSegments.joinToString(separator = "/")
            Logger.log(">>> deeplink: constructed path -> $paths")
            // Branches are tested top to bottom and the first whose pattern and flags all hold
            // wins. A branch whose flag is off falls through to later branches, and if none match,
            // intent stays null.
            when {
                // The artist screen class depends on isLibraryLayout. The numeric segment at index
                // 1 becomes "artist_id".
                paths.matchesRegex("artists/\\d+") && appConfig.isArtistsEnabled -> {
                    intent = Intent(this, if (appConfig.isLibraryLayout) HPArtistActivity::class.java else ArtistActivity::class.java)
                    intent.putExtras("artist_id" to Integer.parseInt(uri.pathSegments[1]))
                }
                // Auto-play of an artist also needs a non-null token carrying the artist shuffle
                // right; without it, no later branch matches this path.
                paths.matchesRegex("artists/\\d+/play") && appConfig.isArtistsEnabled && token != null && token.hasArtistShuffleRight -> {
                    intent = Intent(this, if (appConfig.isLibraryLayout) HPArtistActivity::class.java else ArtistActivity::class.java)
                    intent.putExtras("artist_id" to Integer.parseInt(uri.pathSegments[1]), "auto_play" to true)
                }
                paths.matchesRegex("artists/\\d+/latest") && appConfig.isArtistsEnabled -> {
                    intent = Intent(this, ProductListActivity::class.java)
                    intent.putExtras(
                        "product_list_type" to ProductListType.ARTIST_LATEST.name,
                        "activity_name" to getString(R.string.latest_songs_title),
                        "product_list_id" to Integer.parseInt(uri.pathSegments[1]),
                        "is_grid" to false
                    )
                }
                paths.matchesRegex("artists/\\d+/latest/play") && appConfig.isArtistsEnabled && token != null && token.hasArtistShuffleRight -> {
                    intent = Intent(this, ProductListActivity::class.java)
                    intent.putExtras(
                        "product_list_type" to ProductListType.ARTIST_LATEST.name,
                        "activity_name" to getString(R.string.latest_songs_title),
                        "product_list_id" to Integer.parseInt(uri.pathSegments[1]),
                        "is_grid" to false,
                        "auto_play" to true
                    )
                }
                paths.matchesRegex("artists/\\d+/albums") && appConfig.isArtistsEnabled && appConfig.isAlbumsEnabled -> {
                    intent = Intent(this, ProductListActivity::class.java)
                    intent.putExtras(
                        "product_list_type" to ProductListType.ARTIST_ALBUM.name,
                        "activity_name" to getString(R.string.albums_title),
                        "product_list_id" to Integer.parseInt(uri.pathSegments[1])
                    )
                }
                paths.matchesRegex("artists/\\d+/appearson") && appConfig.isArtistsEnabled && appConfig.isAlbumsEnabled -> {
                    intent = Intent(this, ProductListActivity::class.java)
                    intent.putExtras(
                        "product_list_type" to ProductListType.ARTIST_APPEAR_ON.name,
                        "activity_name" to getString(R.string.appears_on_albums_title),
                        "product_list_id" to Integer.parseInt(uri.pathSegments[1])
                    )
                }
                paths.matchesRegex("artists/\\d+/similar") && appConfig.isArtistsEnabled -> {
                    intent = Intent(this, ProductListActivity::class.java)
                    intent.putExtras(
                        "product_list_type" to ProductListType.ARTIST_SIMILAR.name,
                        "activity_name" to getString(R.string.similar_title),
                        "product_list_id" to Integer.parseInt(uri.pathSegments[1])
                    )
                }
                paths.matchesRegex("artists/\\d+/videos") && appConfig.isArtistsEnabled && appConfig.isVideosEnabled -> {
                    intent = Intent(this, ProductListActivity::class.java)
                    intent.putExtras(
                        "product_list_type" to ProductListType.ARTIST_VIDEO.name,
                        "activity_name" to getString(R.string.videos_title),
                        "product_list_id" to Integer.parseInt(uri.pathSegments[1])
                    )
                }
                paths.matchesRegex("artists/popular") && appConfig.isArtistsEnabled -> {
                    intent = Intent(this, ProductListActivity::class.java)
                    intent.putExtras(
                        "product_list_type" to ProductListType.TRENDING_ARTISTS.name,
                        "activity_name" to getString(R.string.trending_artists_title)
                    )
                }
                paths.matchesRegex("artists/recommended") && appConfig.isArtistsEnabled -> {
                    intent = Intent(this, ProductListActivity::class.java)
                    intent.putExtras(
                        "product_list_type" to ProductListType.RECOMMENDED_ARTISTS.name,
                        "activity_name" to getString(R.string.recommended_artists_title)
                    )
                }
                // The tag is the third segment, index 2, passed as-is after Uri decoding.
                paths.matchesRegex("artists/tag/[^/:\\s]+") && appConfig.isArtistsEnabled -> {
                    intent = Intent(this, ProductListActivity::class.java)
                    intent.putExtras(
                        "product_list_type" to ProductListType.TAGGED_ARTISTS.name,
                        "product_list_tag" to uri.pathSegments[2]
                    )
                }
                paths.matchesRegex("stations/\\d+") && appConfig.isStationsEnabled -> {
                    intent = Intent(this, StationActivity::class.java)
                    intent.putExtras("station_id" to Integer.parseInt(uri.pathSegments[1]))
                }
                paths.matchesRegex("stations/\\d+/play") && appConfig.isStationsEnabled -> {
                    intent = Intent(this, StationActivity::class.java)
                    intent.putExtras("station_id" to Integer.parseInt(uri.pathSegments[1]), "play_station" to true)
                }
                // A station with a "play" segment and a track hash: the hash is at index 3, and
                // playback is requested.
                paths.matchesRegex("stations/\\d+/play/[^/:\\s]+") && appConfig.isStationsEnabled -> {
                    intent = Intent(this, StationActivity::class.java)
                    intent.putExtras(
                        "station_id" to Integer.parseInt(uri.pathSegments[1]),
                        "track_hash" to uri.pathSegments[3],
                        "play_station" to true
                    )
                }
                // Here the second part after the ID is taken as a track hash at index 2, and
                // play_station is set as well. Paths such as "stations/7/play" are caught by an
                // earlier branch.
                paths.matchesRegex("stations/\\d+/[^/:\\s]+") && appConfig.isStationsEnabled -> {
                    intent = Intent(this, StationActivity::class.java)
                    intent.putExtras(
                        "station_id" to Integer.parseInt(uri.pathSegments[1]),
                        "track_hash" to uri.pathSegments[2],
                        "play_station" to true
                    )
                }
                paths.matchesRegex("stations/popular") && appConfig.isStationsEnabled -> {
                    intent = Intent(this, ProductListActivity::class.java)
                    intent.putExtras(
                        "product_list_type" to ProductListType.TRENDING_STATIONS.name,
                        "activity_name" to getString(if (appConfig.isLegacyTitles) R.string.legacy_popular_stations_title else R.string.popular_stations_title)
                    )
                }
                paths.matchesRegex("stations/suggested") && appConfig.isStationsEnabled -> {
                    intent = Intent(this, ProductListActivity::class.java)
                    intent.putExtras(
                        "product_list_type" to ProductListType.SUGGESTED_STATIONS.name,
                        "activity_name" to getString(if (appConfig.isLegacyTitles) R.string.legacy_suggested_stations_title else R.string.suggested_stations_title)
                    )
                }
                paths.matchesRegex("stations/tag/[^/:\\s]+") && appConfig.isStationsEnabled -> {
                    intent = Intent(this, ProductListActivity::class.java)
                    intent.putExtras(
                        "product_list_type" to ProductListType.TAGGED_STATIONS.name,
                        "product_list_tag" to uri.pathSegments[2]
                    )
                }
                paths.matchesRegex("albums/\\d+") && appConfig.isAlbumsEnabled -> {
                    intent = Intent(this, AlbumActivity::class.java)
                    intent.putExtras("album_id" to Integer.parseInt(uri.pathSegments[1]))
                }
                // Opens an album with one song picked: index 1 is the album ID and index 2 the
                // song ID.
                paths.matchesRegex("albums/\\d+/\\d+") && appConfig.isAlbumsEnabled -> {
                    intent = Intent(this, AlbumActivity::class.java)
                    intent.putExtras("album_id" to Integer.parseInt(uri.pathSegments[1]), "song_id" to Integer.parseInt(uri.pathSegments[2]))
                }
                paths.matchesRegex("albums/\\d+/play") && appConfig.isAlbumsEnabled && token != null && token.hasAlbumShuffleRight -> {
                    intent = Intent(this, AlbumActivity::class.java)
                    intent.putExtras("album_id" to Integer.parseInt(uri.pathSegments[1]), "auto_play" to true)
                }
                paths.matchesRegex("albums/popular") && appConfig.isAlbumsEnabled -> {
                    intent = Intent(this, ProductListActivity::class.java)
                    intent.putExtras(
                        "product_list_type" to ProductListType.TRENDING_ALBUMS.name,
                        "activity_name" to getString(R.string.trending_albums_title)
                    )
                }
                paths.matchesRegex("albums/new") && appConfig.isAlbumsEnabled -> {
                    intent = Intent(this, ProductListActivity::class.java)
                    intent.putExtras(
                        "product_list_type" to ProductListType.NEW_RELEASES.name,
                        "activity_name" to getString(R.string.new_releases_title)
                    )
                }
                paths.matchesRegex("albums/tag/[^/:\\s]+") && appConfig.isAlbumsEnabled -> {
                    intent = Intent(this, ProductListActivity::class.java)
                    intent.putExtras(
                        "product_list_type" to ProductListType.TAGGED_ALBUMS.name,
                        "product_list_tag" to uri.pathSegments[2]
                    )
                }
                paths.matchesRegex("playlists/\\d+") && appConfig.isPlaylistsEnabled -> {
                    intent = Intent(this, PlaylistActivity::class.java)
                    intent.putExtras("playlist_id" to Integer.parseInt(uri.pathSegments[1]))
                }
                paths.matchesRegex("playlists/\\d+/play") && appConfig.isPlaylistsEnabled -> {
                    intent = Intent(this, PlaylistActivity::class.java)
                    intent.putExtras("playlist_id" to Integer.parseInt(uri.pathSegments[1]), "auto_play" to true)
                }
                paths.matchesRegex("playlists/popular") && appConfig.isPlaylistsEnabled -> {
                    intent = Intent(this, ProductListActivity::class.java)
                    intent.putExtras(
                        "product_list_type" to ProductListType.TRENDING_PLAYLISTS.name,
                        "activity_name" to getString(R.string.trending_playlists_title)
                    )
                }
                paths.matchesRegex("playlists/tag/[^/:\\s]+") && appConfig.isPlaylistsEnabled -> {
                    intent = Intent(this, ProductListActivity::class.java)
                    intent.putExtras(
                        "product_list_type" to ProductListType.TAGGED_PLAYLISTS.name,
                        "product_list_tag" to uri.pathSegments[2]
                    )
                }
                // A song link opens AlbumActivity with only song_id, so the album is not named in
                // the intent.
                paths.matchesRegex("songs/\\d+") && appConfig.isAlbumsEnabled -> {
                    intent = Intent(this, AlbumActivity::class.java)
                    intent.putExtras("song_id" to Integer.parseInt(uri.pathSegments[1]))
                }
                paths.matchesRegex("songs/\\d+/play") && appConfig.isAlbumsEnabled && token != null && token.hasAlbumShuffleRight -> {
                    intent = Intent(this, AlbumActivity::class.java)
                    intent.putExtras("song_id" to Integer.parseInt(uri.pathSegments[1]), "auto_play" to true)
                }
                // With the video-play right, the video opens directly with no shared-element
                // transition.
                paths.matchesRegex("videos/\\d+") && appConfig.isVideosEnabled && token != null && token.hasVideoPlayRight -> {
                    intent = Intent(this, VideoPlayerActivity::class.java)
                    intent.putExtras("video_id_key" to Integer.parseInt(uri.pathSegments[1]))
                    useTransition = false
                }
                // The same path without the right, or with no token, lands here. An upgrade dialog
                // is shown and no intent is returned, so browse returns false.
                paths.matchesRegex("videos/\\d+") && appConfig.isVideosEnabled -> {
                    UpgradePremiumDialog(this).show()
                    showMessage = false
                    intent = null
                }
                paths.matchesRegex("podcasts/\\d+") && appConfig.isPodcastsEnabled -> {
                    intent = Intent(this, PodcastActivity::class.java)
                    intent.putExtras("podcast_id" to Integer.parseInt(uri.pathSegments[1]))
                }
                paths.matchesRegex("podcasts/\\d+/play") && appConfig.isPodcastsEnabled -> {
                    intent = Intent(this, PodcastActivity::class.java)
                    intent.putExtras("podcast_id" to Integer.parseInt(uri.pathSegments[1]), "auto_play" to true)
                }
                paths.matchesRegex("authors/\\d+") && appConfig.isPodcastsEnabled -> {
                    intent = Intent(this, AuthorActivity::class.java)
                    intent.putExtras("author_id" to Integer.parseInt(uri.pathSegments[1]))
                }
                paths.matchesRegex("podcasts/\\d+/\\d+") && appConfig.isPodcastsEnabled -> {
                    intent = Intent(this, PodcastActivity::class.java)
                    intent.putExtras("podcast_id" to Integer.parseInt(uri.pathSegments[1]), "episode_id" to Integer.parseInt(uri.pathSegments[2]))
                }
                paths.matchesRegex("podcasts/\\d+/\\d+/play") && appConfig.isPodcastsEnabled -> {
                    intent = Intent(this, PodcastActivity::class.java)
                    intent.putExtras("podcast_id" to Integer.parseInt(uri.pathSegments[1]), "episode_id" to Integer.parseInt(uri.pathSegments[2]), "auto_play" to true)
                }
                paths.matchesRegex("live/[^/:\\s]+") && appConfig.isLiveEnabled -> {
                    intent = Intent(this, LiveChannelActivity::class.java)
                    intent.putExtras("live_channel_id" to uri.pathSegments[1])
                }
                paths.matchesRegex("live/[^/:\\s]+/play") && appConfig.isLiveEnabled -> {
                    intent = Intent(this, LiveChannelActivity::class.java)
                    intent.putExtras("live_channel_id" to uri.pathSegments[1], "auto_play" to true)
                }
                // The segment is tried as a numeric profile ID first. If parseInt throws
                // NumberFormatException, the same segment is sent as a username instead. For
                // example, "profiles/42" gives an ID and "profiles/jo" gives a username.
                paths.matchesRegex("profiles/[^/:\\s]+") && appConfig.isProfilesEnabled -> {
                    try {
                        intent = Intent(this, ProfileActivity::class.java)
                        intent.putExtras("profile_id" to Integer.parseInt(uri.pathSegments[1]))
                    } catch (e: NumberFormatException) {
                        intent = Intent(this, ProfileActivity::class.java)
                        intent.putExtras("profile_username" to uri.pathSegments[1])
                    }
                }
                paths.matchesRegex("profiles/[^/:\\s]+/follow") && appConfig.isProfilesEnabled -> {
                    try {
                        intent = Intent(this, ProfileActivity::class.java)
                        intent.putExtras("profile_id" to Integer.parseInt(uri.pathSegments[1]), "profile_follow" to true)
                    } catch (e: NumberFormatException) {
                        intent = Intent(this, ProfileActivity::class.java)
                        intent.putExtras("profile_username" to uri.pathSegments[1], "profile_follow" to true)
                    }
                }
                paths.matchesRegex("profiles/[^/:\\s]+/activity") && appConfig.isProfilesEnabled -> {
                    try {
                        intent = Intent(this, ProfileActivity::class.java)
                        intent.putExtras("profile_id" to Integer.parseInt(uri.pathSegments[1]), "selected_tab" to ProfileTab.ACTIVITY.name)
                    } catch (e: NumberFormatException) {
                        intent = Intent(this, ProfileActivity::class.java)
                        intent.putExtras("profile_username" to uri.pathSegments[1], "selected_tab" to ProfileTab.ACTIVITY.name)
                    }
                }
                paths.matchesRegex("profiles/[^/:\\s]+/playlists") && appConfig.isProfilesEnabled && appConfig.isPlaylistsEnabled -> {
                    try {
                        intent = Intent(this, ProfileActivity::class.java)
                        intent.putExtras("profile_id" to Integer.parseInt(uri.pathSegments[1]), "selected_tab" to ProfileTab.PLAYLISTS.name)
                    } catch (e: NumberFormatException) {
                        intent = Intent(this, ProfileActivity::class.java)
                        intent.putExtras("profile_username" to uri.pathSegments[1], "selected_tab" to ProfileTab.PLAYLISTS.name)
                    }
                }
                paths.matchesRegex("profiles/tag/[^/:\\s]+") && appConfig.isProfilesEnabled -> {
                    intent = Intent(this, ProductListActivity::class.java)
                    intent.putExtras(
                        "product_list_type" to ProductListType.TAGGED_USERS.name,
                        "product_list_tag" to uri.pathSegments[2]
                    )
                }
                // Binds to the music service, creating and starting it if needed, then passes the
                // numeric segment to setRepeatMode on the PlaybackService returned by the binder.
                // No screen opens.
                paths.matchesRegex("stakkars/\\d+") -> {
                    val connection = object : ServiceConnectionListener {
                        override fun onServiceConnected(name: ComponentName, binder: IBinder) {
                            (binder as PlaybackService.PlaybackBinder).getService().setRepeatMode(
                                Integer.parseInt(uri.pathSegments[1])
                            )
                            // The connection unbinds itself after the one call; because
                            // bindServiceSticky also started the service, it stays up.
                            unbindService(this)
                        }
                    }
                    // BIND_AUTO_CREATE creates the service if it is not running; BIND_IMPORTANT
                    // raises its priority while bound.
                    bindServiceSticky(MusicPlayerServiceImpl::class, connection, Context.BIND_AUTO_CREATE or Context.BIND_IMPORTANT)
                    showMessage = false
                }
                // Shows the subscription dialog. afterDismiss, if given, runs when it closes, and
                // no intent is made.
                paths.matchesRegex("pop/subscription_info") -> {
                    SubscriptionDialog(this).run {
                        // The listener is set only when a callback was passed, so a null
                        // afterDismiss leaves the dialog's dismiss handling untouched.
                        afterDismiss?.let { setOnDismissListener { afterDismiss() } }
                        show()
                    }
                    showMessage = false
                }
                paths.matchesRegex("pop/premium") -> {
                    UpgradePremiumDialog(this).show()
                    showMessage = false
                }
                // Everything after "toast" is re-joined with "/" and shown as the message. For
                // example, "toast/hello/world" shows "hello/world".
                paths.matchesRegex("toast/.+") -> {
                    uri.pathSegments.subList(
                        1, uri.pathSegments.size
                    ).joinToString(separator = "/")
                        .run { toast(this) }
                    showMessage = false
                }
                paths.matchesRegex("contents/[^/:\\s]+") -> {
                    intent = Intent(this, ContentActivity::class.java)
                    intent.putExtras("content_key" to uri.pathSegments[1])
                }
                // "profile" alone opens MyProfileActivity with no tab extra. The two branches
                // below select tabs 1 and 2 as integers.
                paths.matchesRegex("profile") -> {
                    intent = Intent(this, MyProfileActivity::class.java)
                }
                paths.matchesRegex("profile/settings") -> {
                    intent = Intent(this, MyProfileActivity::class.java)
                    intent.putExtras("selected_tab" to 1)
                }
                paths.matchesRegex("profile/support") -> {
                    intent = Intent(this, MyProfileActivity::class.java)
                    intent.putExtras("selected_tab" to 2)
                }
                paths.matchesRegex("messages") && appConfig.isMessagesEnabled -> {
                    intent = Intent(this, RewardActivity::class.java)
                }
                paths.matchesRegex("tags/[^/:\\s]+") -> {
                    intent = Intent(this, TagActivity::class.java)
                    intent.putExtras("tag_name" to uri.pathSegments[1])
                }
                paths.matchesRegex("artistbysettag") && appConfig.isArtistBySetTagEnabled -> {
                    intent = Intent(this, ArtistBySetTagActivity::class.java)
                }
                paths.matchesRegex("publicplaylists") && appConfig.isPublicPlaylistsEnabled -> {
                    intent = Intent(this, PublicPlaylistActivity::class.java)
                }
                paths.matchesRegex("search") -> {
                    intent = Intent(this, SearchActivity::class.java)
                }
                // The query is every segment after "search", joined with "/", so "search/a/b"
                // searches for "a/b".
                paths.matchesRegex("search/.+") -> {
                    val query = uri.pathSegments.subList(
                        1, uri.pathSegments.size
                    ).joinToString(separator = "/")
                    intent = Intent(this, SearchActivity::class.java)
                    intent.putExtras("search_query" to query)
                }
                paths.matchesRegex("plans") && appConfig.isPlansEnabled -> {
                    intent = Intent(this, InAppBillingActivity::class.java)
                }
                paths.matchesRegex("plans/[^/:\\s]+") && appConfig.isPlansEnabled -> {
                    intent = Intent(this, InAppBillingActivity::class.java)
                    intent.putExtras("offering_id" to uri.pathSegments[1])
                }
                // Opens the landing screen on its home tab. Setting flags replaces any flags
                // already on the intent with CLEAR_TOP alone.
                paths.matchesRegex("home") -> {
                    intent = Intent(this, LandingActivity::class.java)
                    intent.putExtras("show_home_tab" to true)
                    intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
                }
                paths.matchesRegex("mymusic") -> {
                    intent = Intent(this, LandingActivity::class.java)
                    intent.putExtras("show_my_music_tab" to true)
                    intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
                }
                paths.matchesRegex("mymusic/artists") && appConfig.isMyMusicEnabled && appConfig.isArtistsEnabled -> {
                    intent = Intent(this, ProductListActivity::class.java)
                    intent.putExtras(
                        "product_list_type" to ProductListType.FOLLOWED_ARTISTS.name,
                        "activity_name" to getString(R.string.my_artists_title)
                    )
                }
                paths.matchesRegex("mymusic/albums") && appConfig.isMyMusicEnabled && appConfig.isAlbumsEnabled -> {
                    intent = Intent(this, ProductListActivity::class.java)
                    intent.putExtras(
                        "product_list_type" to ProductListType.FAV_ALBUMS.name,
                        "activity_name" to getString(R.string.my_albums_title)
                    )
                }
                paths.matchesRegex("mymusic/songs") && appConfig.isMyMusicEnabled && appConfig.isMySongsEnabled -> {
                    intent = Intent(this, ProductListActivity::class.java)
                    intent.putExtras(
                        "product_list_type" to ProductListType.FAV_SONGS.name,
                        "activity_name" to getString(R.string.my_songs_title)
                    )
                }
                paths.matchesRegex("mymusic/playlists") && appConfig.isMyMusicEnabled && appConfig.isPlaylistsEnabled -> {
                    intent = Intent(this, ProductListActivity::class.java)
                    intent.putExtras(
                        "product_list_type" to ProductListType.FAV_PLAYLISTS.name,
                        "activity_name" to getString(R.string.starred_playlists)
                    )
                }
                paths.matchesRegex("mymusic/mixes") && appConfig.isMyMusicEnabled && appConfig.isStationsEnabled -> {
                    intent = Intent(this, ProductListActivity::class.java)
                    intent.putExtras(
                        "product_list_type" to ProductListType.FAV_STATIONS.name,
                        "activity_name" to getString(if (appConfig.isLegacyTitles) R.string.legacy_my_mixes_title else R.string.my_mixes_title)
                    )
                }
                paths.matchesRegex("mymusic/videos") && appConfig.isMyMusicEnabled && appConfig.isVideosEnabled -> {
                    intent = Intent(this, ProductListActivity::class.java)
                    intent.putExtras(
                        "product_list_type" to ProductListType.FAV_VIDEOS.name,
                        "activity_name" to getString(R.string.my_videos_title)
                    )
                }
                paths.matchesRegex("mymusic/podcasts") && appConfig.isMyMusicEnabled && appConfig.isPodcastsEnabled -> {
                    intent = Intent(this, ProductListActivity::class.java)
                    intent.putExtras(
                        "product_list_type" to ProductListType.FAV_PODCAST.name,
                        "activity_name" to getString(R.string.my_podcasts_title)
                    )
                }
                // Downloads open only when the feature is on and the token carries the catalogue
                // sync right.
                paths.matchesRegex("downloads") && appConfig.isDownloadsEnabled && token != null && token.hasCatalogueSyncRight -> {
                    intent = Intent(this, MyDownloadsActivity::class.java)
                }
                paths.matchesRegex("connect") && appConfig.isProfilesEnabled -> {
                    intent = Intent(this, LandingActivity::class.java)
                    intent.putExtras("show_connect_tab" to true)
                    intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
                }
                paths.matchesRegex("connect/suggestions") && appConfig.isProfilesEnabled -> {
                    intent = Intent(this, FollowUserActivity::class.java)
                    intent.putExtras("user_list_type" to UserListType.SUGGESTED_USERS.name)
                }
                // Any single segment after "connect" except "suggestions", which matched the
                // branch above, is taken as a tag for the user list.
                paths.matchesRegex("connect/[^/:\\s]+") && appConfig.isProfilesEnabled -> {
                    intent = Intent(this, FollowUserActivity::class.java)
                    intent.putExtras("user_list_type" to UserListType.TAGGED_USERS.name, "tag_name" to uri.pathSegments[1])
                }
                paths.matchesRegex("discover/tag/[^/:\\s]+") -> {
                    intent = Intent(this, ProductListActivity::class.java)
                    intent.putExtras(
                        "product_list_type" to ProductListType.DISCOVER_BYTAG.name,
                        "product_list_tag" to uri.pathSegments[2]
                    )
                }
                // The login screen is offered only to device-only users, as worked out above.
                paths.matchesRegex("login") && appConfig.isLoginEnabled && deviceUser -> {
                    intent = Intent(this, PlernLoginSelectionActivity::class.java)
                }
                else -> Unit
            }
        }
        else -> {
            // A URI on another host is handed to whichever app handles ACTION_VIEW. If no app can
            // handle it, startActivity throws ActivityNotFoundException.
            intent = Intent(Intent.ACTION_VIEW, uri)
        }
    }
    // The "not available" toast shows only when no branch built an intent and none gave its own
    // feedback. This covers unknown paths and paths whose feature flag or right is missing.
    if (intent == null && showMessage) toast(R.string.not_available_message)
    // Marks intents opened from an outside deeplink, so the target screen can tell.
    if (startFromDeeplink && intent != null) intent.putExtras("start_from_deeplink" to true)
    // The shared-element transition is used only when it is still wanted and the launch did not
    // come from a deeplink; otherwise the intent starts plainly.
    when {
        useTransition && !startFromDeeplink -> intent?.run { startActivity(this, getSharedElementOptions()) }
        else -> intent?.run { startActivity(this) }
    }
    // True only when an intent was started. Dialog, toast and repeat-mode branches return false
    // even though they did act.
    return intent != null
}

/**
 * Parses the string with Uri.parse and routes it; startFromDeeplink and afterDismiss keep their
 * defaults.
 */
inline fun Context.browse(string: String, withTransition: Boolean = true): Boolean =
    browse(Uri.parse(string), withTransition)

/** Opens [uri] in an outside app (a browser) when [external], otherwise through the app's own routing. */
fun Context.openUri(uri: Uri, external: Boolean = false): Boolean {
    // Internal links go through browse and return its result. External ones are handed to
    // ACTION_VIEW and always report true.
    if (!external) return browse(uri)
    startActivity(Intent(Intent.ACTION_VIEW, uri))
    return true
}

/**
 * Resolves the theme's actionBarSize attribute and converts it to pixels. It is 0 when the theme
 * does not define the attribute.
 */
val Context.actionBarHeight: Int
    get() {
        val tv = TypedValue()
        // The third argument, true, resolves references, so tv.data holds the final dimension
        // value.
        return if (theme.resolveAttribute(android.R.attr.actionBarSize, tv, true)) {
            TypedValue.complexToDimensionPixelSize(tv.data, resources.displayMetrics)
        } else 0
    }

/**
 * Reads a dimen resource as a raw float, for scaling factors. TypedValue.getFloat reads the data
 * bits as a float, so the resource must be declared as a float value.
 */
fun Context.getFloatDimen(@DimenRes resId: Int): Float {
    val typedValue = TypedValue()
    resources.getValue(resId, typedValue, true)
    return typedValue.float
}

/**
 * The activity class used as home: LandingActivity unless the calling Activity's intent names
 * another class under HOME_ACTIVITY_KEY.
 */
val Context.homeActivity: Class<out Activity>
    get() {
        var activityClass: Class<out Activity> = LandingActivity::class.java
        // Non-activity contexts have no intent to read, so they always get LandingActivity.
        if (this is Activity) {
            val clz = this.intent.getStringExtra(HOME_ACTIVITY_KEY)
            if (clz != null) {
                // Class.forName throws ClassNotFoundException for an unknown name, and the cast is
                // unchecked, so the stored value must be the full name of an Activity subclass.
                activityClass = Class.forName(clz) as Class<Activity>
            }
        }
        return activityClass
    }

@JvmName("homeActivityOf")
fun Context.getHomeActivity(): Class<out Activity> = homeActivity

val Context.homeActivityClass: Class<out Activity>
    get() = homeActivity

/**
 * Picks the title of the personal-library tab from flags, first match wins. For example, with both
 * turntable and favs on, the turntable title is used.
 */
fun Context.getMyMusicTabName(): String {
    val config =
        (applicationContext as TunedApplication).getApplicationComponentImpl().getAppConfig()
    return when {
        config.isTurntableEnabled -> getString(R.string.my_turntable_title)
        config.isFavsEnabled -> getString(R.string.my_favs_title)
        config.isSecondaryLibrary || config.isLibraryLayout || config.isSocialLibrary -> getString(
            R.string.library_title
        )
        config.isLibraryTab -> getString(R.string.my_library_title)
        else -> getString(R.string.my_music_title)
    }
}

/**
 * Height in pixels of the system navigation bar from the framework dimen "navigation_bar_height".
 * It is 0 when there is no navigation bar, unless the emulator check passes.
 */
val Context.navigationBarHeight: Int
    get() {
        // The emulator check keeps a height on emulator images even when config_showNavigationBar
        // reports no bar.
        if (!hasNavigationBar() && !isEmulator()) return 0
        // getIdentifier returns 0 when the resource is missing, and the height is then 0.
        val height = resources.getIdentifier("navigation_bar_height", "dimen", "android")
        return if (height > 0) dimen(height) else 0
    }

/**
 * The first locale in the configuration's list on Android N and above, otherwise the single locale
 * field.
 */
fun Context.getPrimaryLocale(): Locale =
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
        resources.configuration.locales.get(0)
    } else {
        resources.configuration.locale
    }

/**
 * Image height for a shelf card. It starts from overrideHeight, or from the computed item width,
 * and scales only landscape styles by a float dimen, with tag cards using their own factor. For
 * example, width 412 with a factor of 0.5625 gives 231 after truncation.
 */
inline fun Context.getShelfImageHeight(displayType: ContentCardStyle = ContentCardStyle.SQUARE, isTag: Boolean = false, overrideHeight: Int? = null): Int {
    // Without an override the height equals the width, so square and other non-landscape cards are
    // square.
    var height = overrideHeight ?: getShelfItemWidth(displayType, isTag)
    // LANDSCAPE and LANDSCAPE_LARGE use the same scaling; every other style keeps the height
    // unchanged.
    when (displayType) {
        ContentCardStyle.LANDSCAPE -> height = (height * getFloatDimen(if (isTag) R.dimen.landscape_tag_height_scaling else R.dimen.landscape_track_height_scaling)).toInt()
        ContentCardStyle.LANDSCAPE_LARGE -> height = (height * getFloatDimen(if (isTag) R.dimen.landscape_tag_height_scaling else R.dimen.landscape_track_height_scaling)).toInt()
        else -> {
        }
    }
    return height
}

/**
 * The status bar height in pixels, found in up to three steps. The framework dimen is used if it
 * exists; otherwise an activity's visible display frame top; otherwise 24 dp through dpToPx.
 */
val Context.statusBarHeight: Int
    get() {
        val statusHeight = resources.getIdentifier("status_bar_height", "dimen", "android")
        // The visible-frame fallback is used only for an Activity, since only an Activity has a
        // window to measure.
        var height = when {
            statusHeight > 0 -> dimen(statusHeight)
            // The top of the visible display frame is where the content starts below the status
            // bar. It can be 0 before the window is laid out, which triggers the fallback below.
            this is Activity -> {
                val r = Rect()
                val window = window
                window.decorView.getWindowVisibleDisplayFrame(r)
                r.top
            }
            else -> 0
        }
        // Any zero result, from a missing dimen and frame or a plain context, is replaced by the
        // 24 dp value.
        if (height == 0) height = resources.dpToPx(24)
        return height
    }

/**
 * Width in pixels of one shelf item, derived from the window width and a scaling factor that says
 * how many items fit per row. Fractional factors leave part of a card visible.
 */
inline fun Context.getShelfItemWidth(displayType: ContentCardStyle = ContentCardStyle.SQUARE, isTag: Boolean = false): Int {
    // Chooses the factor: DETAILED cards first, then large non-tag, small tag, large tag, and
    // otherwise the product factor.
    val widthScaling: Float = when {
        displayType == ContentCardStyle.DETAILED -> getFloatDimen(R.dimen.detailed_podcast_width_scaling)
        displayType.isLargeDisplay() && !isTag -> getFloatDimen(R.dimen.large_product_width_scaling)
        !displayType.isLargeDisplay() && isTag -> getFloatDimen(R.dimen.tag_width_scaling)
        displayType.isLargeDisplay() && isTag -> getFloatDimen(R.dimen.large_tag_width_scaling)
        else -> getFloatDimen(R.dimen.product_width_scaling)
    }
    // Spacing is subtracted once per started item, via ceil of the factor, before dividing. For
    // example, 1080 px wide, 16 px spacing and factor 2.5 give (1080 − 48) / 2.5 = 412.8,
    // truncated to 412.
    return ((windowWidth.toFloat() - (dimen(R.dimen.horizontal_row_spacing) * ceil(
        widthScaling
    ))) / widthScaling).toInt()
}

/**
 * Window height in pixels. From Android R it is the current window metrics' bounds; before that it
 * is the default display's metrics.
 */
val Context.windowHeight: Int
    get() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            return windowManager.currentWindowMetrics.bounds.height()
        }
        val metrics = DisplayMetrics()
        windowManager.defaultDisplay.getMetrics(metrics)
        return metrics.heightPixels
    }

/**
 * Window width in pixels, taken the same two ways as windowHeight; the shelf-width calculation
 * above depends on it.
 */
val Context.windowWidth: Int
    get() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            return windowManager.currentWindowMetrics.bounds.width()
        }
        val metrics = DisplayMetrics()
        windowManager.defaultDisplay.getMetrics(metrics)
        return metrics.widthPixels
    }

/**
 * Looks up a string resource by its name in this app's package; getIdentifier returns 0 for an
 * unknown name, which is returned here as null.
 */
inline fun Context.getStringByName(key: String): String? {
    val id = resources.getIdentifier(key, "string", packageName)
    return if (id != 0) {
        getString(id)
    } else null
}

@JvmName("getStringByNameOf")
fun getStringByName(context: Context, key: String): String? = context.getStringByName(key)

/**
 * Reads the framework's config_showNavigationBar bool; it is false when that resource is missing.
 */
private fun Context.hasNavigationBar(): Boolean{
    val id = resources.getIdentifier("config_showNavigationBar", "bool", "android")
    return id > 0 && resources.getBoolean(id)
}

// Heuristic check of build properties for emulator images.
private fun isEmulator(): Boolean {
    // Because && binds tighter than ||, the first line group is one combined test for the
    // SDK-phone images: the fingerprint, manufacturer, product, brand and model must all match.
    // Each condition after it is an independent alternative, and any one alone returns true.
    return Build.FINGERPRINT.startsWith(
        "google/sdk_gphone_"
    )
            && Build.FINGERPRINT.endsWith(":user/release-keys")
            && Build.MANUFACTURER == "Google" && Build.PRODUCT.startsWith("sdk_gphone_")
            && Build.BRAND == "google"
            && Build.MODEL.startsWith("sdk_gphone_") || Build.FINGERPRINT.startsWith("generic")
            || Build.FINGERPRINT.startsWith("unknown")
            || Build.MODEL.contains("google_sdk")
            || Build.MODEL.contains("Emulator")
            || Build.MODEL.contains("Android SDK built for x86")
            || "QC_Reference_Phone" == Build.BOARD
            || Build.MANUFACTURER.contains("Genymotion")
            || Build.HOST.startsWith("Build")
            || Build.BRAND.startsWith("generic") && Build.DEVICE.startsWith("generic")
            || "google_sdk" == Build.PRODUCT
}

/**
 * Inflates through a LayoutInflater built from this context. The !! throws if the inflater ever
 * returns null.
 */
inline fun Context.inflate(@LayoutRes layoutId: Int, parent: ViewGroup, attachToRoot: Boolean): View {
    return LayoutInflater.from(this).inflate(layoutId, parent, attachToRoot)!!
}

/**
 * Finds every activity that handles the given action and returns one explicit intent per match,
 * each a copy of the base action intent shaped by init. An empty list means no handler was found.
 */
inline fun Context.intentsForAction(action: String, init: Intent.() -> Unit): ArrayList<Intent> {
    val intents = arrayListOf<Intent>()
    val base = Intent(action)
    // Flags 0 means no extra resolution filtering; the results follow the package manager's own
    // order.
    packageManager.queryIntentActivities(base, 0).forEach {
        val intent = Intent(base)
        intent.component = ComponentName(it.activityInfo.packageName, it.activityInfo.name)
        // setPackage is applied after the component is set and before init, so init can still
        // change both.
        intent.setPackage(packageName)
        intent.init()
        intents.add(intent)
    }
    return intents
}

/**
 * A constant key exposed as a Context extension property, so it is in scope wherever a Context is.
 * The launch helpers and homeActivity read and write it.
 */
val Context.HOME_ACTIVITY_KEY: String
    get() = "home_activity"

/**
 * Aliases of the bar and window size properties, so Java code can reach them as static methods.
 */
@JvmName("statusBarHeightOf")
fun Context.getStatusBarHeight(): Int = statusBarHeight

@JvmName("statusBarHeightFor")
fun getStatusBarHeight(context: Context): Int = context.statusBarHeight

@JvmName("navigationBarHeightOf")
fun Context.getNavigationBarHeight(): Int = navigationBarHeight

@JvmName("navigationBarHeightFor")
fun getNavigationBarHeight(context: Context): Int = context.navigationBarHeight

@JvmName("actionBarHeightOf")
fun Context.getActionBarHeight(): Int = actionBarHeight

@JvmName("actionBarHeightFor")
fun getActionBarHeight(context: Context): Int = context.actionBarHeight

@JvmName("windowWidthOf")
fun Context.getWindowWidth(): Int = windowWidth

@JvmName("windowWidthFor")
fun getWindowWidth(context: Context): Int = context.windowWidth

@JvmName("windowHeightOf")
fun Context.getWindowHeight(): Int = windowHeight

@JvmName("windowHeightFor")
fun getWindowHeight(context: Context): Int = context.windowHeight

/**
 * The same value as windowHeight, which is the window's height and not necessarily the physical
 * display's.
 */
val Context.screenHeight: Int
    get() = windowHeight

/**
 * Non-inline alias of inflate, callable from Java.
 */
fun Context.inflate2(@LayoutRes layoutId: Int, parent: ViewGroup, attachToRoot: Boolean): View = inflate(layoutId, parent, attachToRoot)

fun Context.getIntentsForAction(action: String, init: Intent.() -> Unit): ArrayList<Intent> = intentsForAction(action, init)

@JvmName("intentsForActionOf")
fun getIntentsForAction(context: Context, action: String, init: Intent.() -> Unit): ArrayList<Intent> = context.intentsForAction(action, init)

/** The shelf item's image height; a podcast series shelf differs only in its text rows (see adjustMinHeight). */
fun Context.getShelfItemHeight(displayType: ContentCardStyle = ContentCardStyle.SQUARE, isPodcastSeries: Boolean = false): Int =
    getShelfImageHeight(displayType)

/**
 * Java-facing static form of the KClass startService helper, so it also chooses between a normal
 * and a foreground start.
 */
@JvmName("startServiceOf")
fun startService(context: Context, target: KClass<out Service>, init: Intent.() -> Unit) = context.startService(target, init)

/**
 * Routes a URL string through browse with the transition turned on.
 */
@JvmName("browseOf")
fun browse(context: Context, url: String): Boolean = context.browse(url)

/**
 * Java-facing static form; the finish still happens after the 500 ms delay.
 */
@JvmName("resetStackHistoryOf")
fun resetStackHistory(activity: Activity) = activity.resetStackHistory()
