/*
 * Drives a settings screen: it reads and writes preferences through AccountSettingsFacade, loads
 * cache, download and subscription state, and pushes results into SettingsView, while
 * SettingsRouter handles navigation. attach must run before onResume or any handler, since view
 * and router are lateinit and almost every path touches them. The two user updates keep their
 * pending Single in a field that only their own callbacks clear. onPause disposes the
 * subscriptions but keeps those fields, so onResume can subscribe again to a language update that
 * is still pending.
 */
package app.account.presenter2

import app.account.facade2.AccountSettingsFacade
import app.library.model.MenuAction
import com.galraro.application.config.AppConfig
import com.galraro.common.Analytics
import com.galraro.common.util.cacheOnMainThread
import com.galraro.common.util.subscribeSuccess
import com.galraro.common.util.subscribeTuned
import com.galraro.data.user.model.User
import app.base.BasePresenter
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.disposables.Disposable

class SettingsPresenter(
    private val settingsFacade: AccountSettingsFacade,
    val config: AppConfig,
    private val analytics: Analytics
) : BasePresenter {

    interface SettingsRouter {
        fun navigateBack()
        fun openStorageSettings()
        fun openDataUsageSettings()
        fun openAudioSettings()
    }

    interface SettingsView {
        fun showLoading()
        fun showPremiumActive()
        fun showPremiumRequired()
        fun showCacheSize(amount: Long)
        fun showCacheSizeLoading()
        fun showCacheSizeError()
        fun showDownloadSize(amount: Long)
        fun showDownloadSizeLoading()
        fun showDownloadError()
        fun showLanguageSelector()
        fun showLanguageError()
        fun setMobileStreamingAllowed(isAllowed: Boolean)
        fun setAutoStartAllowed(isAllowed: Boolean)
        fun setHighQualityAudioAllowed(isAllowed: Boolean)
        fun hideLanguageLoading()
        fun setLanguage(language: String)
        fun onCacheCleared()
        fun onDownloadsCleared()
    }

    /**
     * Set only by attach; reading either one earlier throws UninitializedPropertyAccessException.
     */
    lateinit var router: SettingsRouter
    lateinit var view: SettingsView

    private var languageDisposable: Disposable? = null
    /**
     * Non-null while a language update is in flight; it is the guard that stops selectLanguage
     * from starting a second update.
     */
    private var languageRequest: Single<User>? = null
    private var userDisposable: Disposable? = null
    private var userRequest: Single<User>? = null

    fun loadCacheSize() {
        // The loading state is shown when the chain is subscribed, and the size is delivered on
        // the main thread because observeOn comes before the success handler.
        settingsFacade.getCacheSize()
            .observeOn(AndroidSchedulers.mainThread())
            .doOnSubscribe { view.showCacheSizeLoading() }
            .subscribeSuccess { cacheSize -> view.showCacheSize(cacheSize) }
    }

    fun loadDownloadSize() {
        settingsFacade.getDownloadSize()
            .observeOn(AndroidSchedulers.mainThread())
            .doOnSubscribe { view.showDownloadSizeLoading() }
            .subscribeSuccess { cacheSize -> view.showDownloadSize(cacheSize) }
    }

    fun setHighQualityAudio(isEnabled: Boolean) {
        fetchUser(isEnabled)
        if (isEnabled) analytics.trackHighQualityAudioEnabled() else analytics.trackHighQualityAudioDisabled()
    }

    fun setAutoStart(isEnabled: Boolean) {
        settingsFacade.setAutoPlayEnabled(isEnabled)
    }

    fun setAutoSync(isEnabled: Boolean) {
        settingsFacade.setPushEnabled(isEnabled)
    }

    fun isOfflineAvailable(): Boolean {
        return settingsFacade.isPushEnabled()
    }

    fun attach(view: SettingsView, router: SettingsRouter) {
        this.view = view
        this.router = router
    }

    override fun onResume() {
        view.setMobileStreamingAllowed(settingsFacade.isDownloadOverWifiOnly())
        // The auto-start switch is pushed only when the config reports support; otherwise the view
        // keeps whatever state it already had.
        if (config.isAutoStartSupported()) {
            view.setAutoStartAllowed(settingsFacade.isAutoPlayEnabled())
        }

        loadCacheSize()
        loadDownloadSize()
        checkSubscription()

        // Re-attach to a language update that may still be pending
        languageDisposable = subscribeToLanguage()

        settingsFacade.getNotificationsOptIn()
            .cacheOnMainThread()
            .subscribeSuccess { view.setHighQualityAudioAllowed(it); }
    }

    /**
     * Only the subscriptions are dropped, not the stored requests, so onResume can subscribe again
     * to a language update that is still pending.
     */
    override fun onPause() {
        userDisposable?.dispose()
        languageDisposable?.dispose()
    }

    fun setMobileStreaming(isEnabled: Boolean) {
        settingsFacade.setDownloadOverWifiOnly(isEnabled)
    }

    fun clearCache() {
        settingsFacade.removeCache()
            .observeOn(AndroidSchedulers.mainThread())
            .doOnSubscribe { view.showCacheSizeLoading() }
            .subscribeTuned({ view.onCacheCleared() }, { view.showCacheSizeError() })
    }

    fun clearDownloads() {
        settingsFacade.removeDownloads()
            .observeOn(AndroidSchedulers.mainThread())
            .doOnSubscribe { view.showDownloadSizeLoading() }
            .subscribeTuned({ view.onDownloadsCleared() }, { view.showDownloadError() })
    }

    /**
     * Premium shows as required only when the user is not subscribed and the config does not
     * unlock it: false with isPremiumUnlocked false gives showPremiumRequired, while false with
     * true gives showPremiumActive. On error, the config flag alone decides.
     */
    private fun checkSubscription() {
        settingsFacade.isSubscribed()
            .cacheOnMainThread()
            .subscribeTuned(onSuccess = {
                if (!it && !config.isPremiumUnlocked()) {
                    view.showPremiumRequired()
                } else {
                    view.showPremiumActive()
                }
            }, onError = {
                if (config.isPremiumUnlocked()) {
                    view.showPremiumActive()
                } else {
                    view.showPremiumRequired()
                }
            })
    }

    fun openLanguageSelector() {
        view.showLanguageSelector()
    }

    fun closeScreen() {
        router.navigateBack()
    }

    fun openStorageScreen() {
        router.openStorageSettings()
    }

    fun openDataUsageScreen() {
        router.openDataUsageSettings()
    }

    fun openAudioScreen() {
        router.openAudioSettings()
    }

    /**
     * Starts a user update only when none is pending, so a second call before the first ends is
     * ignored: calling setHighQualityAudio(true) and then (false) in quick succession runs only
     * the true request.
     */
    fun fetchUser(withLoading: Boolean) {
        if (userRequest == null) {
            userRequest = loadUser(withLoading)
            userDisposable = subscribeToUser()
        }
    }

    fun selectLanguage(languageOption: MenuAction) {
        // Throws NullPointerException if the chosen option has no payload, before any request
        // starts.
        val payload = languageOption.payload!!
        // A selection made while an update is pending keeps the first code and only subscribes to
        // that request again.
        if (languageRequest == null) {
            languageRequest = updateLanguage(payload)
        }
        languageDisposable = subscribeToLanguage()
    }

    fun setNotificationsEnabled(isEnabled: Boolean) {
        settingsFacade.setPushEnabled(isEnabled)
    }

    private fun loadUser(firstUpdate: Boolean): Single<User> {
        return settingsFacade.setMarketingOptIn(firstUpdate)
            .cacheOnMainThread()
    }

    /**
     * Returns null when nothing is pending. Both callbacks clear userRequest so the next fetchUser
     * can start; the toggle turns on only when audioQuality is exactly "high".
     */
    private fun subscribeToUser(): Disposable? {
        return userRequest?.subscribeTuned({
            userRequest = null
            view.setHighQualityAudioAllowed(it.audioQuality == "high")
        }, {
            userRequest = null
        })
    }

    /**
     * showLoading runs when the facade call is subscribed, not when selectLanguage builds the
     * Single.
     */
    private fun updateLanguage(languageCode: String): Single<User> {
        return settingsFacade.updateUserLanguage(languageCode)
            .doOnSubscribe { view.showLoading() }
            .cacheOnMainThread()
    }

    /**
     * Returns null when nothing is pending, which is what onResume usually stores. Both branches
     * clear languageRequest first, which frees the guard in selectLanguage; a null language is
     * shown as "en".
     */
    private fun subscribeToLanguage(): Disposable? {
        return languageRequest?.subscribeTuned({
            languageRequest = null
            view.hideLanguageLoading()
            view.setLanguage(it.language ?: "en")
        }, {
            languageRequest = null
            view.hideLanguageLoading()
            view.showLanguageError()
        })
    }

}
