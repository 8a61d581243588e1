/*
 * Drives a landing screen: onCreate starts several facade requests and sends the user to
 * onboarding or login, and the view and router receive the results. Each request is held as a
 * Single field paired with a Disposable. onCreate (or onResume, for the ad check) builds the
 * Single, onResume subscribes to it and onPause disposes the subscription. A success or error
 * callback sets its Single back to null, so a request is subscribed again on the next onResume
 * only if it had not finished. attach must run before any other call, since view and router are
 * lateinit.
 */
package app.di.playback

import android.os.Bundle
import app.data.facade.SettingsFacade
import app.base.BasePresenter
import com.galraro.application.config.AppConfig
import com.galraro.common.Analytics
import com.galraro.common.util.cacheOnMainThread
import com.galraro.common.util.subscribeEmpty
import com.galraro.common.util.subscribeSuccess
import com.galraro.common.util.subscribeTuned
import com.galraro.data.tag.model.TagType
import com.galraro.service.music.model.SavedTrackQueue
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.disposables.Disposable

class LandingPresenter(
    private val facade: SettingsFacade,
    analytics: Analytics,
    private val config: AppConfig
) : BasePresenter {

    private lateinit var view: LandingView
    private lateinit var router: LandingRouter

    /**
     * Each Single below pairs with the Disposable after it; the Single is null when the request
     * was never started or has already delivered a result or error.
     */
    private var status: Single<SettingsFacade.TermsStatus>? = null
    private var statusSubscription: Disposable? = null

    private var profileRefresh: Single<Any>? = null
    private var profileSubscription: Disposable? = null

    private var queueSize: Single<Int>? = null
    private var queueSizeSubscription: Disposable? = null

    private var settingsRefresh: Single<Any>? = null
    private var settingsSubscription: Disposable? = null

    private var offlineState: Single<Boolean>? = null
    private var offlineSubscription: Disposable? = null

    private var loaded: Single<Boolean>? = null
    private var loadedSubscription: Disposable? = null

    /**
     * Becomes true once content has been shown, through markShown or the ad check; while it is
     * true, onResume skips the ad check.
     */
    private var shown: Boolean = false

    /**
     * Must be called before onCreate, which reads both lateinit fields.
     */
    fun attach(view: LandingView, router: LandingRouter) {
        this.view = view
        this.router = router
    }

    fun navigateBack() {
        this.router.goBack()
    }

    fun markShown() {
        this.shown = true
        this.view.showContent()
    }

    fun navigateDiscover() {
        this.router.openDiscover()
    }

    fun navigateHome() {
        this.router.openHome()
    }

    fun setOfflineMode(offline: Boolean) {
        this.facade.setTermsAccepted(offline)
    }

    override fun onCreate(bundle: Bundle?) {
        // The profile refresh starts only when the bundle is non-null and its
        // refresh_profile_and_setting flag is true.
        if (bundle != null && bundle.getBoolean("refresh_profile_and_setting")) {
            this.profileRefresh = fetchProfile()
        }
        this.status = fetchStatus()

        this.settingsRefresh = fetchSettings()

        if (this.config.isQueueSizeEnabled()) {
            this.queueSize = fetchQueueSize()
        }

        if (this.config.isOfflineModeEnabled()) {
            this.offlineState = fetchOfflineState()
        }

        // Tag requests are not kept in any field, so onPause does not touch them.
        fetchTagTypes()

        // Example: if onboarding is required and the user is not a guest, the session is cleared
        // and login opens; every other combination opens onboarding.
        if (!this.config.isOnboardingRequired() || this.facade.isGuest()) {
            this.router.openOnboarding()
        } else {
            this.facade.clearSession()
            this.router.openLogin()
        }
        if (this.config.isTabsEnabled() && this.facade.isLoggedIn()) {
            this.view.showTabs(1)
        }
        if (this.config.isBannerEnabled()) {
            this.view.showBanner()
        }
    }

    /**
     * Only the subscriptions are disposed; the pending Singles stay set, so onResume can subscribe
     * to them again.
     */
    override fun onPause() {
        this.statusSubscription?.dispose()
        this.profileSubscription?.dispose()
        this.queueSizeSubscription?.dispose()
        this.settingsSubscription?.dispose()
        this.offlineSubscription?.dispose()
        this.loadedSubscription?.dispose()
    }

    override fun onResume() {
        this.statusSubscription = subscribeStatus()
        this.profileSubscription = subscribeProfile()
        this.queueSizeSubscription = subscribeQueueSize()
        this.settingsSubscription = subscribeSettings()
        this.offlineSubscription = subscribeOfflineState()
        // Unlike the other requests, the ad check is rebuilt on every resume until content has
        // been shown.
        if (this.config.isTermsEnabled() && !this.shown) {
            this.loaded = fetchLoaded()
            this.loadedSubscription = subscribeLoaded()
        }
    }

    fun canAccess(): Boolean {
        return this.facade.isTermsAccepted()
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    private fun fetchProfile(): Single<Any> {
        return facade.loadUserProfile().cacheOnMainThread()
    }

    /**
     * Returns null when there is nothing to subscribe to; the caller stores that null, and onPause
     * handles it with safe calls.
     */
    private fun subscribeProfile(): Disposable? {
        if (profileRefresh != null) {
            return profileRefresh!!.subscribeTuned({ profileRefresh = null }, { profileRefresh = null })
        }
        return null
    }

    private fun fetchOfflineState(): Single<Boolean> {
        return this.facade.isAnalyticsEnabled().cacheOnMainThread()
    }

    /**
     * Only a true result shows the banner; false or an error just clears the request.
     */
    private fun subscribeOfflineState(): Disposable? {
        if (this.offlineState != null) {
            return this.offlineState!!.subscribeTuned({ online ->
                this.offlineState = null
                if (online) {
                    // Stop the pending profile refresh before showing the banner
                    this.profileSubscription?.dispose()
                    this.view.showOfflineBanner()
                }
            }, { this.offlineState = null })
        }
        return null
    }

    private fun fetchSettings(): Single<Any> {
        return facade.loadSettings().cacheOnMainThread()
    }

    private fun subscribeSettings(): Disposable? {
        if (settingsRefresh != null) {
            return settingsRefresh!!.subscribeTuned({ settingsRefresh = null }, { settingsRefresh = null })
        }
        return null
    }

    private fun fetchStatus(): Single<SettingsFacade.TermsStatus> {
        return this.facade.loadTermsStatus().cacheOnMainThread()
    }


    private fun subscribeStatus(): Disposable? {
        if (this.status != null) {
            return this.status!!.subscribeTuned({ status ->
                this.status = null
                // Only PENDING changes the UI; the non-null assertion requires data to be present
                // in that case, otherwise the callback throws.
                if (status.status == SettingsFacade.TermsStatus.Status.PENDING) {
                    view.showPendingTrack(status.data!!)
                }
            }, { this.status = null })
        }
        return null
    }

    private fun fetchLoaded(): Single<Boolean> {
        return this.facade.isAdsEnabled().cacheOnMainThread()
    }

    /**
     * A true result and any error both mark content as shown; false hides content and leaves shown
     * false, so the next onResume queries again.
     */
    private fun subscribeLoaded(): Disposable? {
        if (this.loaded != null) {
            return this.loaded!!.subscribeTuned({ showAds ->
                this.loaded = null

                if (showAds) {
                    this.shown = true
                    this.view.showContent()
                } else {
                    this.shown = false
                    this.view.hideContent()
                }
            }, {
                this.loaded = null
                this.shown = true
                this.view.showContent()
            })
        }
        return null
    }

    private fun fetchQueueSize(): Single<Int> {
        return this.facade.getBadgeCount().cacheOnMainThread()
    }

    private fun subscribeQueueSize(): Disposable? {
        if (this.queueSize != null) {
            return this.queueSize!!.subscribeTuned({ size ->
                this.queueSize = null
                // Example: 3 shows a count of 3; 0 or a negative value hides the count, and so
                // does an error.
                if (size > 0) {
                    this.view.showQueueSize(size)
                } else {
                    this.view.hideQueueSize()
                }
            }, {
                this.queueSize = null
                this.view.hideQueueSize()
            })
        }
        return null
    }

    /**
     * This subscription is not kept in a field, so onPause does not dispose it; a null queue shows
     * nothing.
     */
    fun loadSavedQueue() {
        this.facade.loadSavedQueue().cacheOnMainThread().subscribeSuccess { queue ->
            queue?.let { view.showSavedQueue(it) }
        }
    }

    private fun fetchTagTypes() {
        // Makes one load per TagType value, in declaration order.
        for (type in TagType.values()) {
            this.facade.loadTags(type).cacheOnMainThread().subscribeEmpty()
        }
    }

    /**
     * Implemented by the screen; the presenter calls it from onCreate, markShown and the
     * subscription callbacks.
     */
    interface LandingView {

        fun showTabs(index: Int)
        fun showOfflineBanner()
        fun showQueueSize(size: Int)
        fun hideQueueSize()
        fun showSavedQueue(queue: SavedTrackQueue)
        fun showPendingTrack(track: String)
        fun showBanner()
        fun hideContent()
        fun showContent()

    }

    /**
     * Navigation targets that the presenter triggers from onCreate and the navigate methods.
     */
    interface LandingRouter {

        fun goBack()
        fun openDiscover()
        fun openHome()
        fun openOnboarding()
        fun openLogin()

    }


}
