/*
 * Runs a support screen. onCreate reveals only the entries for which SupportFacade returns a URL,
 * the open handlers pass URLs to SupportRouter, and onResume fetches the build number. The terms
 * text loads on demand through a stored Single that also acts as an in-flight guard. onPause
 * disposes the subscriptions but keeps that Single, and onResume subscribes to it again. attach
 * must come before onCreate, since view and router are lateinit.
 */
package app.account.presenter2

import android.os.Bundle
import app.account.facade2.SupportFacade
import com.galraro.common.util.cacheOnMainThread
import com.galraro.common.util.subscribeTuned
import app.base.BasePresenter
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.disposables.Disposable

class SupportPresenter(private val supportFacade: SupportFacade) : BasePresenter {

    interface SupportRouter {
        fun openTcs(tcs: String)
        fun openFaqPage()
        fun goHome()
        fun openLicencesPage()
        fun openUrlPage(url: String)
        fun navigateToSocialPage(url: String, useInApp: Boolean = true)
    }

    interface SupportView {
        fun showTcs()
        fun showTcsLoading()
        fun showTcsError()
        fun showBuildNumber(buildNumber: Int)
        fun showVersionError()
        fun showFaq()
        fun showPrivacy()
        fun showContact()
        fun showSocialLinks()
    }

    lateinit var view: SupportView
    lateinit var router: SupportRouter

    private var countDisposable: Disposable? = null
    private var countRequest: Single<Int>? = null

    private var tcsRequest: Single<String>? = null
    private var tcsDisposable: Disposable? = null

    fun attach(view: SupportView, router: SupportRouter) {
        this.view = view
        this.router = router
    }

    /**
     * Each entry is revealed only when its URL is non-null; nothing here hides an entry again.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        if (supportFacade.getPrivacyUrl() != null) view.showPrivacy()
        if (supportFacade.getContactUrl() != null) view.showContact()
        if (supportFacade.getFaqUrl() != null) view.showFaq()
        if (supportFacade.getSocialUrl() != null) view.showSocialLinks()
    }

    fun openHome() {
        router.goHome()
    }

    fun openPrivacy() {
        supportFacade.getPrivacyUrl()?.let {
            router.navigateToSocialPage(it)
        }
    }

    fun openLicences() {
        router.openLicencesPage()
    }

    fun openContact() {
        supportFacade.getFaqUrl()?.let {
            router.navigateToSocialPage(it)
        }
    }

    fun openFaq() {
        router.openFaqPage()
    }

    /**
     * Repeated taps while the terms are loading reuse the one pending request; after it succeeds
     * or fails the field is null again, so the next tap reloads.
     */
    fun subscribeOnce() {
        if (tcsRequest == null) {
            tcsRequest = loadTcs()
            tcsDisposable = subscribeToTcs()
        }
    }

    fun openUrl() {
        supportFacade.getSupportUrl()?.let {
            router.openUrlPage(it)
        }
    }

    fun openWebsite() {
        supportFacade.getContactUrl()?.let {
            // Passes useInApp as false, unlike the other links, which keep the default of true.
            router.navigateToSocialPage(it, false)
        }
    }

    override fun onResume() {
        // Requested again on every resume, and the new request and disposable replace the previous
        // ones.
        countRequest = supportFacade.getBuildNumber()
            .observeOn(AndroidSchedulers.mainThread())
        countDisposable = countRequest?.subscribeTuned({
            view.showBuildNumber(it)
        }, {
            view.showVersionError()
        })
        // Subscribes again to a terms request left pending across onPause; stores null when none
        // is pending.
        tcsDisposable = subscribeToTcs()
    }

    override fun onPause() {
        countDisposable?.dispose()
        tcsDisposable?.dispose()
    }

    fun openSocial() {
        supportFacade.getSocialUrl()?.let {
            router.navigateToSocialPage(it)
        }
    }

    private fun loadTcs(): Single<String> {
        return supportFacade.getTcs()
            .doOnSubscribe { view.showTcsLoading() }
            .cacheOnMainThread()
    }

    /**
     * Clears tcsRequest before touching the view so the guard in subscribeOnce is free again; on
     * success the view updates before the router opens the text.
     */
    private fun subscribeToTcs(): Disposable? {
        return tcsRequest?.subscribeTuned({
            tcsRequest = null

            view.showTcs()
            router.openTcs(it)
        }, {
            tcsRequest = null
            view.showTcsError()
        })
    }

}
