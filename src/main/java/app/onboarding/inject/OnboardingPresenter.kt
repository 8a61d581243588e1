/*
 * Drives the onboarding screen. It loads content languages, registers the user and passes
 * background registration status to the view, then routes onward on success. Each request is built
 * once as a Single kept in a nullable field. onResume subscribes to it and onPause disposes the
 * subscription, so a result that arrives across a pause is picked up on the next resume. The field
 * is cleared when a result or error arrives, which stops redelivery and allows a new request.
 * attach must run before any callback fires, because view and router are lateinit.
 */
package app.onboarding.inject

import android.os.Bundle
import app.login.LoginFlow
import app.base.BasePresenter
import onboarding.facade.UserFacade
import com.galraro.common.util.cacheOnMainThread
import com.galraro.common.util.subscribeTuned
import com.galraro.data.user.model.ContentLanguage
import com.galraro.data.user.model.Gender
import com.galraro.data.user.model.User
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.disposables.Disposable

class OnboardingPresenter(
    private val onboardingFacade: UserFacade,
    private val backgroundRegistrationProcess: LoginFlow
) : BasePresenter {

    private lateinit var view: OnboardingView

    private lateinit var router: OnboardingRouter

    private var userSingle: Single<User>? = null
    private var userDisposable: Disposable? = null

    private var contentLanguagesSingle: Single<List<ContentLanguage>>? = null
    private var contentLanguagesDisposable: Disposable? = null

    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        // This only builds the request; nothing subscribes to it until onResume.
        contentLanguagesSingle = loadContentLanguages()

        // status codes reported by the background registration process
        backgroundRegistrationProcess.start("RBD") { status, state ->
            when (status) {
                // Codes other than 1, 2 and 3 match no branch and are ignored, and state reaches
                // the view only for code 3.
                1 -> view.showBackgroundGranted()
                2 -> view.showBackgroundFailed()
                3 -> view.showBackgroundState(state)
            }
        }
    }

    private fun loadContentLanguages(): Single<List<ContentLanguage>> =
        onboardingFacade.getContentLanguages()
            .cacheOnMainThread()

    private fun subscribeToContentLanguages(): Disposable? =
        contentLanguagesSingle?.subscribeTuned({
            contentLanguagesSingle = null
            // An empty list and a failed load both end in showEmptyLanguages.
            if (it.isEmpty()) {
                view.showEmptyLanguages()
            } else {
                view.showContentLanguages(it)
            }
        }, {
            contentLanguagesSingle = null
            view.showEmptyLanguages()
        })

    /**
     * integer is passed on as text, or as null, so 25 becomes "25".
     */
    private fun registerUser(
        gender: Gender?,
        integer: Int?,
        tags: List<String>?,
        contentLanguages: List<ContentLanguage>?
    ): Single<User> =
        onboardingFacade.registerUser(gender, integer?.toString(), tags, contentLanguages)
            .cacheOnMainThread()

    private fun subscribeToUser(): Disposable? =
        userSingle?.subscribeTuned({
            // Clearing the field before navigating lets register start again later, and makes
            // subscribeToUser return null on the next onResume.
            userSingle = null
            router.navigateNext()
        }, {
            userSingle = null
            view.showUserError()
        })


    fun register(
        gender: Gender?,
        integer: Int?,
        tags: List<String>?,
        contentLanguages: List<ContentLanguage>?
    ) {
        // While a request is pending, repeat calls do nothing, so a double tap sends one
        // registration. The guard opens again once a callback in subscribeToUser clears
        // userSingle.
        if (userSingle == null) {
            view.showLoading()
            userSingle = registerUser(gender, integer, tags, contentLanguages)
            userDisposable = subscribeToUser()
        }
    }

    fun attach(view: OnboardingView, router: OnboardingRouter) {
        this.view = view
        this.router = router
    }

    fun onRetry() {
        backgroundRegistrationProcess.retry()
    }

    fun navigateNext() = router.navigateNext()

    override fun onPause() {
        super.onPause()
        // Only the subscriptions are dropped; the Singles are kept so that onResume can subscribe
        // to them again.
        userDisposable?.dispose()
        contentLanguagesDisposable?.dispose()
    }

    override fun onResume() {
        super.onResume()
        userDisposable = subscribeToUser()
        contentLanguagesDisposable = subscribeToContentLanguages()
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    interface OnboardingView {
        fun showBackgroundGranted()
        fun showBackgroundFailed()
        fun showContentLanguages(contentLanguages: List<ContentLanguage>)
        fun showBackgroundState(state: Boolean)
        fun showEmptyLanguages()
        fun showUserError()
        fun showLoading()
    }

    interface OnboardingRouter {
        fun navigateNext()
    }
}
