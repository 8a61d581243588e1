/*
 * Drives a package subscription screen: it loads the package setting, then the premium package
 * costs, and sends a chosen package to consent, sub-terms or a direct purchase. Each network call
 * is kept as a Single field paired with a Disposable. A non-null Single means that call has not
 * finished, so the public entry points skip starting a second one. onPause disposes the
 * subscriptions but leaves the Single fields set, and onResume subscribes again to whichever calls
 * are still pending. attach must run before onCreate and onResume, since both can reach the
 * lateinit view and router.
 */
package app.di.subscription

import android.os.Bundle
import app.base.BasePresenter
import app.billing.api.PackageRepository
import com.galraro.common.Analytics
import com.galraro.common.util.cacheOnMainThread
import com.galraro.common.util.subscribeWithCallbacks
import com.galraro.data.packages.model.response.ConsentGateway
import com.galraro.data.packages.model.response.PackageCost
import com.galraro.data.packages.model.response.PackageSetting
import com.galraro.data.packages.model.response.PurchaseCost
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.disposables.Disposable
import retrofit2.Response

class PackageSubscribePresenter(
    private val subscribeFacade: PackageRepository,
    val analytics: Analytics
) : BasePresenter {

    private lateinit var view: PackageView
    private lateinit var router: PackageRouter

    /**
     * In each pair below, the Single stays non-null from the moment it is built until its own
     * success or error callback sets it back to null.
     */
    private var settingRequest: Single<PackageSetting>? = null
    private var settingDisposable: Disposable? = null
    private var packagesRequest: Single<List<PackageCost>>? = null
    private var packagesDisposable: Disposable? = null
    private var consentRequest: Single<ConsentGateway>? = null
    private var consentDisposable: Disposable? = null
    private var purchaseRequest: Single<Response<PurchaseCost>>? = null
    private var purchaseDisposable: Disposable? = null
    private var refreshRequest: Single<Any>? = null
    private var refreshDisposable: Disposable? = null
    private var tcsRequest: Single<String>? = null
    private var tcsDisposable: Disposable? = null

    /**
     * The purchase and consent callbacks read this with !!. Only purchase(pkg),
     * subscribeWithoutConsent and showSubTerms set it, so purchase(costId) depends on one of those
     * having run first.
     */
    private var selectedCost: PackageCost? = null
    private var packageSetting: PackageSetting? = null
    private var skipPayment = false

    private var subscribeType: String? = null
    private var subscribeName: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Both keys are read independently, so a bundle holding only the name leaves subscribeType
        // null and still triggers the setting call.
        savedInstanceState?.let {
            if (it.containsKey("subscribe_type")) {
                subscribeType = it.getString("subscribe_type")
            }
            if (it.containsKey("subscribe_name")) {
                subscribeName = it.getString("subscribe_name")
            }
        }
        // This only builds the request; nothing subscribes to it until onResume calls
        // subscribeSetting.
        if (subscribeType == null) {
            settingRequest = settingRequest()
        } else {
            // here we know what to show (name and type of service)
            view.showSubscribeInfo(subscribeName, subscribeType!!)
        }
    }

    override fun onPause() {
        settingDisposable?.dispose()
        packagesDisposable?.dispose()
        consentDisposable?.dispose()
        refreshDisposable?.dispose()
        tcsDisposable?.dispose()
    }

    /**
     * Each subscribe helper returns null when its Single is null, so only calls that are still
     * pending are resubscribed.
     */
    override fun onResume() {
        settingDisposable = subscribeSetting()
        packagesDisposable = loadPackages()
        consentDisposable = subscribeConsent()
        refreshDisposable = subscribeRefresh()
        tcsDisposable = subscribeTcs()
    }

    fun attach(view: PackageView, router: PackageRouter) {
        this.view = view
        this.router = router
    }

    private fun settingRequest(): Single<PackageSetting> {
        return subscribeFacade.getPackageSetting().cacheOnMainThread()
    }

    /**
     * Success and failure both go on to request packages, so packages load after the setting
     * whether or not it arrived. On failure packageSetting stays null and the description falls
     * back to the view's default argument.
     */
    private fun subscribeSetting(): Disposable? {
        return settingRequest?.subscribeWithCallbacks(
            {
                settingRequest = null
                packageSetting = it
                view.showPackageDescription(it.packageDescriptionKey)

                packagesRequest = packagesRequest()
                packagesDisposable = loadPackages()
            },
            {
                settingRequest = null
                view.showPackageDescription()

                // still try to receive list of packages
                packagesRequest = packagesRequest()
                packagesDisposable = loadPackages()
            }
        )
    }

    private fun loadPackages(): Disposable? {
        return packagesRequest?.doOnSubscribe {
            view.showPackagesLoading()
        }?.subscribeWithCallbacks(
            {
                packagesRequest = null
                // Without a setting, prices are shown and singlePayment is false.
                view.showPackages(it, packageSetting?.showPrices ?: true, packageSetting?.singlePayment ?: false)
            },
            {
                packagesRequest = null
                view.showPackagesError()
            }
        )
    }

    /**
     * This always builds a new packages call, replacing any stored Single and Disposable even if
     * one is still running.
     */
    fun loadPackagesWithView() {
        view.showPackagesLoading()
        packagesRequest = packagesRequest()
        packagesDisposable = loadPackages()
    }

    private fun packagesRequest(): Single<List<PackageCost>> {
        // ContractType is always premium
        return subscribeFacade.getPackageCosts("premium").cacheOnMainThread()
    }

    fun loadTcs() {
        if (tcsRequest == null) {
            tcsRequest = tcsRequest()
            tcsDisposable = subscribeTcs()
        }
    }

    /**
     * The string from getCurrency is what navigateToTcs later receives.
     */
    private fun tcsRequest(): Single<String> {
        return subscribeFacade
            .getCurrency()
            .doOnSubscribe {
                view.showTcsLoading()
            }
            .cacheOnMainThread()
    }

    private fun subscribeTcs(): Disposable? {
        return tcsRequest?.subscribeWithCallbacks(
            {
                tcsRequest = null
                view.hideTcsLoading()
                router.navigateToTcs(it)
            },
            {
                tcsRequest = null
                view.showTcsError()
            }
        )
    }

    fun purchase(costId: Int) {
        if (purchaseRequest == null) {
            purchaseRequest = purchaseRequest(costId)
            purchaseDisposable = subscribePurchase()
        }
    }

    fun purchase(pkg: PackageCost) {
        if (purchaseRequest == null) {
            // This must be set before the request is built, because subscribePurchase dereferences
            // it on every successful response except the error branch.
            selectedCost = pkg
            purchaseRequest = purchaseRequest(pkg.costId)
            purchaseDisposable = subscribePurchase()
        }
    }

    private fun purchaseRequest(costId: Int): Single<Response<PurchaseCost>> {
        return subscribeFacade
            .purchasePackage("premium", costId, skipPayment)
            .cacheOnMainThread()
    }

    private fun subscribePurchase(): Disposable? {
        return purchaseRequest?.subscribeWithCallbacks(
            {
                purchaseRequest = null
                // A 202 leads to checkout with the current skipPayment flag, for example costId 7
                // opens checkout for 7. Any other 2xx leads to the success screen with the body's
                // transactionId. A non-2xx code such as 402 shows the purchase error, and so does
                // a failed call in the error callback.
                if (it.code() == 202) {
                    // navigate to checkout screen
                    selectedCost!!.let { pkg ->
                        analytics.logPackagePurchase(pkg)
                        view.hidePurchaseLoading()
                        router.navigateToCheckout("premium", pkg.costId, skipPayment)
                    }
                } else if (it.isSuccessful) {
                    selectedCost!!.let { pkg ->
                        analytics.logPackagePurchase(pkg)
                        view.hidePurchaseLoading()
                        router.navigateToSuccess(pkg.costId, it.body()!!.transactionId)
                    }
                } else {
                    view.hidePurchaseLoading()
                    router.showPurchaseError()
                }
            },
            {
                purchaseRequest = null
                view.hidePurchaseLoading()
                router.showPurchaseError()
            }
        )
    }

    /**
     * Decision order: with no setting, only the loading indicator is hidden. If webview consent is
     * on, allowWifiConsent or not being subscribed leads to the consent call, while an existing
     * subscription opens the webview consent. Otherwise sub-terms are shown if required, and if
     * not the purchase starts directly.
     */
    fun selectPackage(pkg: PackageCost) {
        if (packageSetting == null) {
            view.hidePurchaseLoading()
            return
        }
        packageSetting!!.let {
            if (it.useWebviewConsent) {
                if (it.allowWifiConsent) {
                    subscribeWithoutConsent(pkg)
                } else if (subscribeFacade.isSubscribed()) {
                    view.hidePurchaseLoading()
                    view.showWebviewConsent()
                } else {
                    subscribeWithoutConsent(pkg)
                }
            } else if (it.displaySubTerms) {
                showSubTerms(pkg)
            } else {
                purchase(pkg)
            }
        }
    }

    /**
     * No purchase starts here. selectedCost is kept so that a later purchase(costId) can complete
     * against it.
     */
    fun showSubTerms(pkg: PackageCost) {
        view.hidePurchaseLoading()
        selectedCost = pkg
        router.navigateToSubTerms(pkg.costId)
    }

    fun subscribeWithoutConsent(pkg: PackageCost) {
        // The guard drops repeated taps while a consent call is pending, and the first package
        // chosen stays selected.
        if (consentRequest == null) {
            selectedCost = pkg
            consentRequest = consentRequest(pkg.costId)
            consentDisposable = subscribeConsent()
        }
    }

    private fun consentRequest(costId: Int): Single<ConsentGateway> {
        return subscribeFacade
            .getConsentGateway(costId)
            .cacheOnMainThread()
    }

    private fun subscribeConsent(): Disposable? {
        return consentRequest?.subscribeWithCallbacks(
            {
                consentRequest = null
                view.hidePurchaseLoading()
                // The gateway from the response is passed on together with the selected package's
                // costId.
                selectedCost!!.let { pkg ->
                    router.navigateToConsent(pkg.costId, it)
                }
            },
            {
                consentRequest = null
                view.hidePurchaseLoading()
                view.showConsentError()
            }
        )
    }

    /**
     * The same null guard as loadTcs keeps only one sync in flight.
     */
    fun loadRefresh() {
        if (refreshRequest == null) {
            refreshRequest = refreshRequest()
            refreshDisposable = subscribeRefresh()
        }
    }

    private fun refreshRequest(): Single<Any> {
        return subscribeFacade.syncPackages().cacheOnMainThread()
    }

    private fun subscribeRefresh(): Disposable? {
        return refreshRequest?.doOnSubscribe {
            view.showRefreshLoading()
        }?.subscribeWithCallbacks(
            {
                // it can be null
                refreshRequest = null
                view.onRefreshSuccess()
            },
            {
                refreshRequest = null
                // If onCreate restored no type or name, this logs "null null".
                analytics.logSubscriptionError("$subscribeType $subscribeName")
                view.showRefreshError()
            }
        )
    }

    fun setSkipPayment(skipPayment: Boolean) {
        this.skipPayment = !skipPayment
    }

    fun goBack() {
        router.close()
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    /**
     * These are the UI hooks the presenter calls. Loading indicators are shown and hidden only
     * through these methods.
     */
    interface PackageView {
        fun showSubscribeInfo(subscribeName: String?, subscribeType: String?)
        fun showPackageDescription(str: String? = null)
        fun showPackages(
            items: List<PackageCost>,
            showPrices: Boolean,
            singlePayment: Boolean
        )

        fun showRefreshLoading()
        fun showRefreshError()
        fun onRefreshSuccess()
        fun showPackagesError()
        fun showPackagesLoading()
        fun hidePurchaseLoading()
        fun showTcsError()
        fun showTcsLoading()
        fun hideTcsLoading()
        fun showConsentError()
        fun showWebviewConsent()
    }

    /**
     * These are the navigation targets. The checkout target receives the fixed "premium" contract
     * and the skipPayment value held at response time.
     */
    interface PackageRouter {
        fun showPurchaseError()
        fun navigateToTcs(item: String)
        fun navigateToCheckout(contractId: String?, packageId: Int, skipPayment: Boolean)
        fun navigateToConsent(packageId: Int, item: ConsentGateway)
        fun navigateToSuccess(packageId: Int, transactionId: String)
        fun navigateToSubTerms(packageId: Int)
        fun close()
    }
}
