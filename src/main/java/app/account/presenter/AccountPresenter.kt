/*
 * Drives the account screen: on each resume it starts fresh user and plays-remaining requests from
 * the facade and forwards results to the attached view, and on pause it disposes both
 * subscriptions. Each request is held in a field until its callback runs, which sets it back to
 * null on success or error. Navigation actions delegate to the router, and logout goes through the
 * facade before routing to login. attach must run before any callback fires, since view and router
 * are lateinit.
 */
package app.account.presenter

import app.account.facade.AccountFacade
import app.base.BasePresenter
import com.galraro.common.util.cacheOnMainThread
import com.galraro.common.util.subscribeTuned
import com.galraro.data.user.model.User
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.disposables.Disposable

class AccountPresenter(private val facade: AccountFacade) : BasePresenter {

    private lateinit var view: View
    private lateinit var router: Router

    private var userRequest: Single<User>? = null
    private var userDisposable: Disposable? = null

    private var playsRemainingRequest: Single<Pair<Int, Int>>? = null
    private var playsRemainingDisposable: Disposable? = null

    override fun onResume() {
        userRequest = loadUser()
        userDisposable = subscribeUser()

        playsRemainingRequest = loadPlaysRemaining()
        playsRemainingDisposable = subscribePlaysRemaining()
    }

    override fun onPause() {
        userDisposable?.dispose()
        playsRemainingDisposable?.dispose()
    }

    fun attach(view: View, router: Router) {
        this.view = view
        this.router = router
    }

    /**
     * Reloads the user on demand, disposing any earlier subscription first so two results cannot
     * both reach the view.
     */
    fun subscribe() {
        userDisposable?.dispose()
        userRequest = loadUser()
        userDisposable = subscribeUser()
    }

    private fun loadUser(): Single<User> {
        return facade.getUser().cacheOnMainThread()
    }

    /**
     * Returns null when no request is pending, so callers may store null and dispose safely.
     */
    private fun subscribeUser(): Disposable? {
        return userRequest?.subscribeTuned({ user ->
            userRequest = null
            view.showUser(user)
        }, {
            userRequest = null
        })
    }

    private fun loadPlaysRemaining(): Single<Pair<Int, Int>> {
        return facade.getPlaysRemaining().cacheOnMainThread()
    }

    private fun subscribePlaysRemaining(): Disposable? {
        return playsRemainingRequest?.subscribeTuned({ playsRemaining ->
            playsRemainingRequest = null
            // first is the remaining count and second the maximum, so Pair(3, 10) shows 3 of 10.
            view.showPlaysRemaining(playsRemaining.first, playsRemaining.second)
        }, {
            playsRemainingRequest = null
        })
    }

    fun logoutUser() {
        facade.logout()
        router.navigateToLogin()
    }

    fun navigateToPlaybackScreen() {
        router.navigateToPlayback()
    }

    fun navigateToProfileScreen() {
        router.navigateToProfile()
    }

    fun navigateToSettingsScreen() {
        router.navigateToSettings()
    }

    interface Router {
        fun navigateToLogin()
        fun navigateToPlayback()
        fun navigateToProfile()
        fun navigateToSettings()
    }

    interface View {
        fun showUser(user: User)
        fun showPlaysRemaining(playsRemaining: Int, maxPlays: Int)
    }
}
