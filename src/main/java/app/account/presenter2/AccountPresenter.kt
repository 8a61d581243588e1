/*
 * Drives the account screen: it loads the user, reward count, listening-reward progress and promo
 * redemption through AccountFacade, pushes each result to AccountView and sends navigation to
 * AccountRouter. Each request is held as a Single field plus a Disposable, and the Single stays
 * set until its onSuccess or onError handler clears it, so repeated calls reuse a pending request
 * instead of starting another. attach must run before onCreate or any method touching view or
 * router, since both are lateinit. onPause disposes all four subscriptions, and onResume
 * subscribes again to the user, reward count and promo requests.
 */
package app.account.presenter2

import android.os.Bundle
import app.account.facade2.AccountFacade
import app.base.BasePresenter
import com.facebook.login.LoginManager
import com.galraro.application.config.AppConfig
import com.galraro.common.Analytics
import com.galraro.common.util.cacheOnMainThread
import com.galraro.common.util.subscribeTuned
import com.galraro.data.reward.model.ListeningRewardStatus
import com.galraro.data.user.model.User
import com.galraro.data.util.LocalisedString
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.disposables.Disposable

class AccountPresenter(private val accountFacade: AccountFacade,
                       fbLoginManager: LoginManager,
                       analytics: Analytics,
                       private val config: AppConfig) : BasePresenter {

    private lateinit var router: AccountRouter
    private lateinit var view: AccountView

    private var userSingle: Single<User>? = null
    private var userDisposable: Disposable? = null

    private var rewardCountSingle: Single<Int>? = null
    private var rewardCountDisposable: Disposable? = null

    private var rewardStatusSingle: Single<ListeningRewardStatus>? = null
    private var rewardStatusDisposable: Disposable? = null

    private var promoCodeSingle: Single<List<String>>? = null
    private var promoCodeDisposable: Disposable? = null

    /**
     * Copied from the loaded user's premiumSubscription; both stay null until a user loads, or
     * when it has none, and reach the router unchanged.
     */
    private var subscriptionNames: List<LocalisedString>? = null
    private var renewalCostTitles: List<LocalisedString>? = null

    /**
     * Last user delivered by subscribeUser; showUserProfile does nothing while this is null.
     */
    private var user: User? = null

    fun openProfileEditor() {
        router.navigateToEditProfile()
    }

    fun openPromoSettings() {
        router.navigateToPromoCode()
    }

    fun logout() {
        accountFacade.logout()
        router.navigateToLogin()
    }

    /**
     * Unlike onResume, this forces a user refresh and also reloads the listening reward status.
     */
    fun refresh() {
        loadData(refresh = true)
        refreshRewardCount()
        updateListeningReward()
    }

    fun loadData(refresh: Boolean = false, showSubscription: Boolean = false) {

        // The refresh flag only counts when nothing is pending: if a plain load is still in
        // flight, refresh() reuses it rather than forcing a new one.
        if (userSingle == null) {
            userSingle = loadUser(refresh)
        }
        // Disposing first leaves one handler, carrying the current showSubscription value, to
        // receive the result.
        userDisposable?.dispose()
        userDisposable = subscribeUser(showSubscription)
    }

    fun showUserProfile() {
        user?.let {
            view.showUserDetails(it, accountFacade.getReferralCode())
        }
    }

    override fun onPause() {
        userDisposable?.dispose()
        rewardCountDisposable?.dispose()
        rewardStatusDisposable?.dispose()
        promoCodeDisposable?.dispose()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Shows the facade's stored status at once, only for users neither subscribed nor on a
        // trial; a null status shows nothing.
        if(config.isListeningRewardsEnabled() && !isPremium() && !isOnTrial()) {
            accountFacade.getListeningRewardStatus()?.let {
                view.showListeningProgress(it.listeningSeconds, it.thresholdSeconds)
            }
        }
    }

    override fun onResume() {
        loadData()
        refreshRewardCount()
        // Resubscribes to a redemption left pending by onPause; with none pending this stores
        // null.
        promoCodeDisposable = subscribePromoCode()
    }

    fun isPremium(): Boolean {
        return accountFacade.isSubscribed()
    }

    fun isOnTrial(): Boolean {
        return accountFacade.isFreeTrial()
    }

    fun openSubscriptionDetails() {
        router.navigateToSubscriptionDetails(subscriptionNames, renewalCostTitles)
    }

    fun openSubscriptionSummary() {
        router.navigateToSubscriptionDetails(subscriptionNames, renewalCostTitles)
    }

    fun openAccountSettings() = router.navigateToAccountSettings()

    fun attach(view: AccountView, router: AccountRouter) {
        this.view = view
        this.router = router
    }

    /**
     * Clearing userSingle on either outcome makes the next loadData start a new request;
     * hideLoading runs only on the error path when showSubscription is set.
     */
    private fun subscribeUser(showSubscription: Boolean): Disposable? = userSingle?.subscribeTuned(onSuccess = {
        userSingle = null
        user = it
        view.showUser(it)
        if (showSubscription) {
            view.showSubscriptionActive()
        }
        subscriptionNames = it.premiumSubscription?.name
        renewalCostTitles = it.premiumSubscription?.renewalCostTitle
    }, onError = {
        userSingle = null
        view.showUserError()
        if (showSubscription) view.hideLoading()
    })

    private fun loadUser(refreshUser: Boolean): Single<User> = accountFacade.getUser(refreshUser).cacheOnMainThread()

    private fun updateListeningReward() {
        // Same eligibility test as onCreate; ineligible users get showRewardError instead of
        // progress.
        if(config.isListeningRewardsEnabled() && !isOnTrial() && !isPremium()) {
            if (rewardStatusSingle == null) {
                rewardStatusSingle = loadRewardStatus()
            }

            rewardStatusDisposable = subscribeRewardStatus()
        } else {
            view.showRewardError()
        }
    }

    private fun loadRewardStatus() = accountFacade.observeListeningRewardStatus().cacheOnMainThread()

    private fun subscribeRewardStatus() = rewardStatusSingle?.subscribeTuned(
        onSuccess = {
            rewardStatusSingle = null
            view.showListeningProgress(it.listeningSeconds, it.thresholdSeconds)
        },
        onError = {
            rewardStatusSingle = null
            view.showRewardError()
        }
    )

    /**
     * Calls while a redemption is pending are ignored, even with a different code, so only the
     * first code is sent.
     */
    fun applyPromoCode(voucherCode: String) {
        if (promoCodeSingle == null) {
            promoCodeSingle = redeemPromo(voucherCode)
            promoCodeDisposable = subscribePromoCode()
        }
    }

    private fun redeemPromo(voucherCode: String) = accountFacade.redeemPromoCode(voucherCode)
        .doOnSubscribe { view.showCheckingPromoCode() }.cacheOnMainThread()

    private fun subscribePromoCode(): Disposable? = promoCodeSingle?.subscribeTuned(
        onSuccess = {
            promoCodeSingle = null
            view.showPromoCodeResult(it)
        },
        onError = {
            promoCodeSingle = null
            view.showPromoCodeError()
        }
    )

    private fun refreshRewardCount() {
        if (rewardCountSingle == null) {
            rewardCountSingle = loadRewardCount()
        }
        rewardCountDisposable = subscribeRewardCount()
    }

    private fun loadRewardCount(): Single<Int> = accountFacade.getRewardCount().cacheOnMainThread()

    /**
     * Example: a count of 3 calls showRewardCount(3); 0, a negative count or any error calls
     * showNoRewards.
     */
    private fun subscribeRewardCount(): Disposable? = rewardCountSingle?.subscribeTuned(onSuccess = {
        rewardCountSingle = null
        if (it > 0) {
            view.showRewardCount(it)
        } else {
            view.showNoRewards()
        }
    }, onError = {
        rewardCountSingle = null
        view.showNoRewards()
    })

    /**
     * Only asks the view for its error state; nothing is reloaded here.
     */
    fun retry() {
        view.showError()
    }

    interface AccountView {
        fun showUserDetails(user: User, code: String)
        fun showUser(user: User)
        fun showRewardCount(count: Int)
        fun showNoRewards()
        fun showUserError()
        fun showSubscriptionActive()
        fun hideLoading()
        fun showListeningProgress(listeningSeconds: Int, thresholdSeconds: Int)
        fun showRewardError()
        fun showCheckingPromoCode()
        fun showPromoCodeResult(codes: List<String>)
        fun showPromoCodeError()
        fun showError()
    }

    interface AccountRouter {
        fun navigateToEditProfile()
        fun navigateToPromoCode()
        fun navigateToSubscriptionDetails(subscriptionNames: List<LocalisedString>?, renewalCostTitles: List<LocalisedString>?)
        fun navigateToAccountSettings()
        fun navigateToLogin()
    }
}
