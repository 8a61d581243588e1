package app.onboarding.inject

import android.net.Uri
import app.base.BasePresenter
import com.galraro.application.config.AppConfig
import com.galraro.common.Analytics
import com.galraro.common.util.cacheOnMainThread
import com.galraro.common.util.tunedSubscribe
import com.galraro.data.translation.TranslationLookup
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.disposables.Disposable
import onboarding.facade.OnboardingFacade
import onboarding.facade.OnboardingFacade.LoginStatus.LoginStatusCode
import onboarding.facade.OnboardingFacade.UpdateStatus.UpdateStatusCode
import java.io.IOException

/**
 * The splash presenter: checks the app version, loads the translations and app images, logs the
 * user in and routes to the next screen once the logo animation has finished. A deep link handed
 * in before routing is passed on to that screen.
 */
class SplashRepository(
    private val onboardingFacade: OnboardingFacade,
    private val translationLookup: TranslationLookup,
    private val analytics: Analytics,
    private val config: AppConfig
) : BasePresenter {

    private lateinit var view: View
    private lateinit var router: Router

    private var deepLink: Uri? = null

    /**
     * The outcome of the start checks; routing waits for it and for the end of the animation.
     */
    private var result: Result? = null
    private var animationFinished = false
    private var routed = false

    private var disposable: Disposable? = null

    fun attachView(view: View, router: Router) {
        this.view = view
        this.router = router
    }

    fun isLoggedIn(): Boolean = onboardingFacade.isLoggedIn()

    fun start() {
        analytics.logSplash()
        // In offline mode only the downloads can be used, so no request is made.
        if (onboardingFacade.isOffline()) {
            routed = true
            router.openMyDownloads()
            return
        }
        view.playLogoAnimation()
        checkUpdate()
    }

    fun retry() {
        result = null
        checkUpdate()
    }

    fun onAnimationFinished() {
        animationFinished = true
        route()
    }

    fun openStore() {
        router.openExternalUrl()
        login()
    }

    fun skipUpdate() = login()

    fun openDeepLink(uri: Uri) {
        deepLink = uri
        // A link that comes after routing (a new intent) is routed again with the same outcome.
        if (routed) {
            routed = false
            route()
        }
    }

    fun onNoDeepLink() {
        deepLink = null
    }

    fun onDeepLinkMissing() {
        // The deferred look-up found no link; routing goes on without one.
    }

    private fun checkUpdate() {
        disposable?.dispose()
        disposable = onboardingFacade.getUpdateStatus()
            .flatMap {
                when (it.status) {
                    UpdateStatusCode.SERVICE_STOPPED -> Single.just(Result(Result.Type.SERVICE_STOPPED, it.data))
                    UpdateStatusCode.SERVICE_NOT_AVAILABLE -> Single.just(Result(Result.Type.SERVICE_NOT_AVAILABLE, it.data))
                    UpdateStatusCode.FORCE -> Single.just(Result(Result.Type.REQUIRE_UPDATE, it.data))
                    UpdateStatusCode.SUGGEST -> Single.just(Result(Result.Type.SUGGEST_UPDATE, it.data))
                    UpdateStatusCode.NONE -> loginResult()
                }
            }
            .cacheOnMainThread()
            .tunedSubscribe(::onResult, ::onError)
    }

    private fun login() {
        disposable?.dispose()
        disposable = loginResult()
            .cacheOnMainThread()
            .tunedSubscribe(::onResult, ::onError)
    }

    private fun loginResult(): Single<Result> =
        // Translations, app images and the OTP provider are stored by their repositories; failing
        // to load them does not stop the start.
        Single.zip(
            onboardingFacade.getTranslations().map { true }.onErrorReturnItem(false),
            onboardingFacade.getAppImages().map { true }.onErrorReturnItem(false),
            onboardingFacade.getOtpProvider().map { true }.onErrorReturnItem(false)
        ) { _, _, _ -> Unit }
            .flatMap { onboardingFacade.login(onboardingFacade.isTermsAccepted()) }
            .map {
                when (it.status) {
                    LoginStatusCode.BOARDING_REQUIRED -> Result(Result.Type.REQUIRE_ON_BOARDING, it.data)
                    LoginStatusCode.LANGUAGE_SELECTION_REQUIRED -> Result(Result.Type.REQUIRE_LANGUAGE, it.data)
                    LoginStatusCode.HHE_REQUIRED -> Result(Result.Type.REQUIRE_HHE, it.data)
                    LoginStatusCode.TERMS_REQUIRED -> Result(Result.Type.REQUIRE_TERMS, it.data)
                    LoginStatusCode.OTP_REQUIRED -> Result(Result.Type.REQUIRE_OTP, it.data)
                    LoginStatusCode.SERVICE_UNAVAILABLE -> Result(Result.Type.SERVICE_UNAVAILABLE, it.data)
                    LoginStatusCode.HHE_SUCCESS -> Result(Result.Type.HHE_SUCCESS, it.data)
                    LoginStatusCode.HHE_SUCCESS_SKIP_TERMS -> Result(Result.Type.HHE_SUCCESS_SKIP_TERMS, it.data)
                    LoginStatusCode.HHE_SUCCESS_SUB_REQUIRED -> Result(Result.Type.HHE_SUCCESS_SUB_REQUIRED, it.data)
                    LoginStatusCode.SUB_REQUIRED -> Result(Result.Type.SUB_REQUIRED, it.data)
                    LoginStatusCode.LOGIN_SUCCESS -> Result(Result.Type.LOGIN_SUCCESS, it.data)
                }
            }

    private fun onError(error: Throwable) {
        // A missing connection is reported with a retry; any other failure as an unknown error.
        if (error is IOException) onResult(Result(Result.Type.NO_NETWORK))
        else view.showUnknownErrorDialog()
    }

    private fun onResult(result: Result) {
        when (result.type) {
            // These are shown at once, without waiting for the animation.
            Result.Type.NO_NETWORK -> view.showNoNetworkDialog()
            Result.Type.SERVICE_STOPPED -> view.showServiceStoppedDialog()
            Result.Type.SERVICE_NOT_AVAILABLE -> view.showServiceUnavailableDialog()
            Result.Type.REQUIRE_UPDATE -> view.showCustomDialog()
            Result.Type.SUGGEST_UPDATE -> view.showSuggestUpdateDialog()
            else -> {
                this.result = result
                route()
            }
        }
    }

    private fun route() {
        val result = result ?: return
        if (!animationFinished || routed) return
        routed = true
        val uri = deepLink
        when (result.type) {
            Result.Type.REQUIRE_ON_BOARDING -> router.openOnboarding(uri)
            Result.Type.REQUIRE_LANGUAGE -> router.openLanguageSelection(uri, false)
            Result.Type.REQUIRE_HHE -> router.openLanguageSelection(uri, true)
            // The status is the background registration code AcceptTerms routes by after the
            // terms: 7 goes on to the OTP, 4 to the landing screen, 5 to the subscription.
            Result.Type.REQUIRE_TERMS -> router.openAcceptTermsWithStatus(uri, 7)
            Result.Type.REQUIRE_OTP -> router.openOtpFlow(uri)
            Result.Type.SERVICE_UNAVAILABLE -> router.openSubscribeProcess()
            Result.Type.HHE_SUCCESS -> router.openAcceptTermsWithStatus(uri, 4)
            Result.Type.HHE_SUCCESS_SUB_REQUIRED -> router.openAcceptTermsWithStatus(uri, 5)
            Result.Type.HHE_SUCCESS_SKIP_TERMS -> {
                analytics.logPassSplashPage()
                router.openLandingWithRefresh(uri, false)
            }
            Result.Type.SUB_REQUIRED -> router.openPayWallOrSubscribe(uri)
            Result.Type.LOGIN_SUCCESS -> {
                analytics.logPassSplashPage()
                router.openLandingWithRefresh(uri, true)
            }
            else -> routed = false
        }
    }

    override fun onDestroy() {
        disposable?.dispose()
    }

    data class Result(val type: Type, val data: String? = null) {
        enum class Type {
            NO_NETWORK,
            SERVICE_STOPPED,
            SERVICE_NOT_AVAILABLE,
            REQUIRE_UPDATE,
            SUGGEST_UPDATE,
            REQUIRE_ON_BOARDING,
            REQUIRE_LANGUAGE,
            REQUIRE_HHE,
            REQUIRE_TERMS,
            REQUIRE_OTP,
            SERVICE_UNAVAILABLE,
            HHE_SUCCESS,
            HHE_SUCCESS_SKIP_TERMS,
            HHE_SUCCESS_SUB_REQUIRED,
            SUB_REQUIRED,
            LOGIN_SUCCESS
        }
    }

    interface View {
        fun playLogoAnimation()
        fun showNoNetworkDialog()
        fun showUnknownErrorDialog()
        fun showServiceStoppedDialog()
        fun showServiceUnavailableDialog()
        fun showSuggestUpdateDialog()
        fun showCustomDialog()
    }

    interface Router {
        fun openOtpFlow(uri: Uri?)
        fun openPayWallOrSubscribe(uri: Uri?)
        fun openAcceptTermsWithStatus(uri: Uri?, status: Int)
        fun openLanguageSelection(uri: Uri?, requireHhe: Boolean)
        fun openSubscribeProcess()
        fun openOnboarding(uri: Uri?)
        fun openLandingWithRefresh(uri: Uri?, refreshProfile: Boolean)
        fun openMyDownloads()
        fun openExternalUrl(): Boolean
    }
}
