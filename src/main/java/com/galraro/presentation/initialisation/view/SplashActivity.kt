/*
 * Runs the launch screen and sends the user on to the right screen. onCreate injects the presenter
 * and config, attaches this activity as the presenter's view and router, and looks for a deep link
 * in an ACTION_VIEW intent, in Facebook app link data on the intent, or in a deferred app link
 * fetched in the background. It then runs a Play Services check with itself as listener. The
 * presenter drives the rest by calling back the open*, show* and playLogoAnimation methods. Most
 * error dialogs are kept in alertDialog so that onPause can dismiss them.
 */
package com.galraro.presentation.initialisation.view

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.ViewGroup
import androidx.appcompat.app.AlertDialog
import androidx.core.view.ViewCompat
import app.common.play.security.provider.PlayServicesHelper
import app.lifecycle.LifecycleActivity
import app.lifecycle.PresenterLifecycle
import app.onboarding.inject.SplashRepository
import app.di.subscription.SubscribeStep
import ad.dialog.ForceUpdateDialog
import com.facebook.applinks.AppLinkData
import com.google.android.gms.common.GoogleApiAvailability
import com.galraro.application.TunedApplication
import com.galraro.application.config.AppConfig
import com.galraro.common.util.browse
import com.galraro.common.util.createAlertDialog
import com.galraro.common.util.fadeIn
import com.galraro.common.util.fadeOut
import com.galraro.common.util.getNavigationBarHeight
import com.galraro.common.util.hideView
import com.galraro.common.util.putExtras
import com.galraro.common.util.showTranslucentNavigation
import com.galraro.common.util.showView
import com.galraro.common.util.startActivity
import com.galraro.presentation.main.view.LandingActivity
import com.galraro.presentation.mydownloads.view.MyDownloadsActivity
import com.galraro.presentation.otp.view.AcceptTermsActivity
import com.galraro.presentation.otp.view.LanguageSelectionActivity
import com.galraro.presentation.subscription.view.PayWallActivity
import com.galraro.presentation.subscription.view.SubscribeActivity
import com.galraro.presentation.subscription.view.SubscribeProcessActivity
import io.deedo.deedomusic.R
import javax.inject.Inject
import kotlinx.android.synthetic.main.activity_splash.*
import org.jetbrains.anko.imageResource

class SplashActivity : LifecycleActivity(), SplashRepository.View,
    SplashRepository.Router, PlayServicesHelper.Listener {

    @Inject
    lateinit var presenter: SplashRepository

    @Inject
    lateinit var config: AppConfig

    /**
     * Holds the dialog most recently built by a show*Dialog method so onPause can dismiss it. The
     * Play Services dialogs and ForceUpdateDialog are not kept here.
     */
    private var alertDialog: AlertDialog? = null

    /**
     * Used only when this activity is not the task root. It forwards the link to LandingActivity
     * only if there is intent data and the user is logged in. It finishes in every case, including
     * when there is no data or the user is logged out.
     */
    private fun handleDeepLink() {
        if (intent.data != null) {
            if (presenter.isLoggedIn()) {
                // CLEAR_TOP with SINGLE_TOP reuses an existing LandingActivity in the task, which
                // then gets the link through onNewIntent instead of being created again.
                startActivity(LandingActivity::class, false) {
                    flags =
                        Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP
                    data = intent.data
                }
            }
        }

        finish()
    }

    /**
     * The extras make AcceptTermsActivity go straight to the OTP step. The uri is set only when it
     * is non-null, so a null never replaces the intent data.
     */
    override fun openOtpFlow(uri: Uri?) {
        startActivity(AcceptTermsActivity::class) {
            flags =
                Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP
            putExtras("skip_to_otp" to true, "from_splash" to true)
            if (uri != null) data = uri
        }
    }

    override fun openPayWallOrSubscribe(uri: Uri?) {
        // The config flag picks the target: PayWallActivity with a logout option, or
        // SubscribeActivity marked as part of the start process.
        if (config.showPayWall()) {
            startActivity(PayWallActivity::class) {
                putExtras("show_logout" to true)
                flags =
                    Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP
                if (uri != null) data = uri
            }
        } else {
            startActivity(SubscribeActivity::class) {
                putExtras("is_in_start_process" to true)
                flags =
                    Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP
                if (uri != null) data = uri
            }
        }
    }

    override fun openAcceptTermsWithStatus(uri: Uri?, status: Int) {
        startActivity(AcceptTermsActivity::class) {
            flags =
                Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP
            putExtras("hhe_status" to status, "from_splash" to true)
            if (uri != null) data = uri
        }
    }

    override fun openLanguageSelection(uri: Uri?, requireHhe: Boolean) {
        startActivity(LanguageSelectionActivity::class) {
            flags =
                Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP
            putExtras("require_hhe" to requireHhe)
            if (uri != null) data = uri
        }
    }

    /**
     * Passes no uri. The step is sent as the enum's name string, so the receiver must parse it by
     * name.
     */
    override fun openSubscribeProcess() {
        startActivity(SubscribeProcessActivity::class) {
            flags =
                Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP
            putExtras(
                "sub_process_state" to SubscribeStep.SERVICE_NOT_AVAILABLE.name
            )
        }
    }

    override fun openOnboarding(uri: Uri?) {
        startActivity(OnboardingActivity::class) {
            flags =
                Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP
            if (uri != null) data = uri
        }
    }

    override fun openLandingWithRefresh(uri: Uri?, refreshProfile: Boolean) {
        startActivity(LandingActivity::class, false) {
            putExtras(
                "refresh_profile_and_setting" to refreshProfile
            )
            flags =
                Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP

            if (uri != null) data = uri
        }
    }

    override fun openMyDownloads() {
        // Waits 500 ms on the main looper before opening downloads. This activity is not finished
        // here.
        Handler(Looper.getMainLooper()).postDelayed({
            startActivity(MyDownloadsActivity::class, false) {
                flags =
                    Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP
            }
        }, 500)
    }

    override fun openExternalUrl() = browse(this, config.getExternalUrl())

    override fun startPresenter() = presenter.start()

    override fun retryPlayServicesCheck() {
        PlayServicesHelper.check(this, this)
    }

    /**
     * A user-resolvable error shows Google's own dialog with request code 12345, and its result
     * reaches onActivityResult, which runs the check again. Any other error shows a non-cancelable
     * dialog whose only button finishes the activity.
     */
    override fun handlePlayServicesError(errorCode: Int, intent: Intent?) {
        if (GoogleApiAvailability.getInstance().isUserResolvableError(errorCode)) {
            val dialog =
                GoogleApiAvailability.getInstance().getErrorDialog(this, errorCode, 12345)
            dialog.setCancelable(false)
            dialog.show()
        } else {
            createAlertDialog(this) {
                setCancelable(false)
                setTitle(R.string.update_security_provider_failed_title)
                setMessage(R.string.update_security_provider_failed_message)
                setPositiveButton(R.string.update_security_provider_failed_button) { _, _ ->
                    finish()
                }
            }
        }
    }

    /**
     * Timeline: the branding logo is hidden and the main logo shown at once. After 1500 ms the
     * fade-out runs, then the fade-in, and 1000 ms after the fade-in ends the presenter is told
     * the animation finished. That makes at least 2.5 s plus both fade durations.
     */
    override fun playLogoAnimation() {
        brandingLogoImage.hideView()
        logoImage.showView()
        Handler(Looper.getMainLooper()).postDelayed({
            brandingLogoImage.fadeOut {
                logoImage.fadeIn {
                    Handler(Looper.getMainLooper()).postDelayed({
                        presenter.onAnimationFinished()
                    }, 1000)
                }
            }
        }, 1500)
    }

    /**
     * Not cancelable, so the only way out is the button, which asks the presenter to retry.
     */
    override fun showNoNetworkDialog() {
        alertDialog = createAlertDialog(this) {
            setCancelable(false)
            setTitle(R.string.no_network_error_title)
            setMessage(R.string.no_network_error_message)
            setPositiveButton(R.string.error_unknown_button) { _, _ ->
                presenter.retry()
            }
        }
    }

    override fun showUnknownErrorDialog() {
        alertDialog = createAlertDialog(this) {
            setCancelable(false)
            setTitle(R.string.error_unknown_title)
            setMessage(R.string.error_unknown_message)
            setPositiveButton(R.string.error_unknown_button) { _, _ ->
                presenter.retry()
            }
        }
    }

    /**
     * finishAffinity closes this activity and the ones below it in the task that share its
     * affinity.
     */
    override fun showServiceStoppedDialog() {
        alertDialog = createAlertDialog(this) {
            setCancelable(false)
            setMessage(R.string.service_stopped_message)
            setPositiveButton(R.string.dialog_ok) { _, _ ->
                finishAffinity()
            }
        }
    }

    override fun showServiceUnavailableDialog() {
        alertDialog = createAlertDialog(this) {
            setCancelable(false)
            setMessage(R.string.service_unavailable_message)
            setPositiveButton(R.string.dialog_ok) { _, _ ->
                finishAffinity()
            }
        }
    }

    /**
     * Not cancelable, so the user must either open the store or skip the update through the
     * presenter.
     */
    override fun showSuggestUpdateDialog() {
        alertDialog = createAlertDialog(this) {
            setCancelable(false)
            setTitle(R.string.suggest_update_title)
            setMessage(R.string.suggest_update_message)
            setPositiveButton(R.string.suggest_update_button) { _, _ ->
                presenter.openStore()
            }
            setNegativeButton(android.R.string.cancel) { _, _ ->
                presenter.skipUpdate()
            }
        }
    }

    /**
     * Dismisses the stored dialog before calling super.onPause.
     */
    override fun onPause() {
        alertDialog?.dismiss()
        super.onPause()
    }

    /**
     * Not stored in alertDialog, so onPause does not dismiss it.
     */
    override fun showCustomDialog() {
        ForceUpdateDialog(this).show()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_splash)
        // Consuming the system window insets keeps them from reaching child views. The loading
        // indicator's bottom margin is then set by hand to the navigation bar height.
        ViewCompat.setOnApplyWindowInsetsListener(splashRoot) { _, insets ->
            insets.consumeSystemWindowInsets()
        }
        showTranslucentNavigation(window)
        val lp = loadingIndicatorView.layoutParams as ViewGroup.MarginLayoutParams
        lp.bottomMargin = getNavigationBarHeight(this)
        (applicationContext as TunedApplication).buildInstanceComponent().inject(this)
        presenter.attachView(this, this)
        components.add(PresenterLifecycle(presenter))

        // When another activity already roots the task, this launch only forwards a link and
        // finishes. It skips all splash setup, including the Play Services check. If the first
        // attempt throws, one more try runs after 200 ms, and exceptions from that second try are
        // not caught here.
        if (!isTaskRoot) {
            try {
                handleDeepLink()
            } catch (e: Exception) {
                // Try once more after a short delay
                Handler(Looper.getMainLooper()).postDelayed({
                    handleDeepLink()
                }, 200)
            }
            return
        }

        // Deep links are dispatched only on first creation, so recreating the activity does not
        // open the same link twice.
        if (savedInstanceState == null) {
            if (Intent.ACTION_VIEW == intent?.action) {
                val data = intent.data
                if (data != null) {
                    presenter.openDeepLink(data)
                }
            } else {
                // Reads Facebook app link data from the launching intent. It returns null when the
                // intent carries none.
                val appLinkData = AppLinkData.createFromActivity(this)

                if (appLinkData != null) {

                    // If app link data exists but has no target uri, the presenter gets no
                    // deep-link call from this branch.
                    val deeplinkUri: Uri? = appLinkData.targetUri
                    if (deeplinkUri != null) {
                        presenter.openDeepLink(deeplinkUri)
                    }
                } else {

                    // The presenter hears onNoDeepLink right away and may still get a link or
                    // onDeepLinkMissing later from the deferred fetch.
                    presenter.onNoDeepLink()

                    // The deferred app link callback runs off the main thread, so the presenter
                    // calls are posted with runOnUiThread.
                    AppLinkData.fetchDeferredAppLinkData(this) {
                        runOnUiThread {
                            // Only a deferred link with a target is opened.
                            // Every other case reports onDeepLinkMissing, so the presenter always
                            // gets one outcome from this callback.
                            if (it?.targetUri != null) {
                                presenter.openDeepLink(it.targetUri!!)
                            } else {
                                presenter.onDeepLinkMissing()
                            }
                        }
                    }
                }
            }
        }

        // Until the config reports the splash as completed, the logo and the splash background
        // image are shown.
        if (!config.isSplashCompleted()) {
            logoImage.showView()
            pageBackground.imageResource = R.drawable.splash_img
        }

        setRetryAction {
            presenter.retry()
        }

        // Runs on every creation, including recreation with saved state. It is skipped only when
        // the non-task-root path returned earlier.
        PlayServicesHelper.check(this, this)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // 12345 matches the request code given to getErrorDialog, so returning from Google's
        // resolution flow runs the check again.
        if (requestCode == 12345) {
            PlayServicesHelper.check(this, this)
        }
    }

    /**
     * Called when this instance is reused. Only ACTION_VIEW intents with data reach the presenter,
     * and setIntent is not called, so the intent property still holds the original launch intent.
     */
    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        if (Intent.ACTION_VIEW == intent.action) {
            val data = intent.data
            if (data != null) {
                presenter.openDeepLink(data)
            }
        }
    }
}
