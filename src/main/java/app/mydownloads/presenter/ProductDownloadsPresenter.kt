/*
 * Drives a product downloads screen by rendering online and offline states from facade flags,
 * loading one product for display, and routing to the start screen. attach must precede onCreate
 * and the other methods, because view and router are lateinit. The product Single stays in
 * productRequest until a callback clears it, which lets onResume resubscribe after a pause and
 * makes init ignore calls while a load is pending. Offline toggling and download clearing go
 * through the facade, and then updateViewState redraws the screen.
 */
package app.mydownloads.presenter

import android.os.Bundle
import app.base.BasePresenter
import app.mydownloads.facade.MyDownloadsProductsFacade
import com.galraro.common.util.cacheOnMainThread
import com.galraro.common.util.subscribeTuned
import com.galraro.data.product.model.Product
import com.galraro.data.realm.model.ProductType
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.disposables.Disposable

class ProductDownloadsPresenter(
    private val myDownloadsFacade: MyDownloadsProductsFacade
) : BasePresenter {

    private lateinit var view: ProductView
    private lateinit var router: ProductRouter

    interface ProductView {
        fun showOnlineContent()
        fun showOfflineWithDownloads()
        fun showOfflineEmptyState()
        fun showNoConnection()
        fun showLoginPrompt()
        fun showOnlineNotice()
        fun showOfflineRestricted()
        fun showProduct(product: Product, offlineOnly: Boolean)
        fun setOfflineToggle(enabled: Boolean)
    }

    interface ProductRouter {
        fun openStartScreen()
    }

    private var productRequest: Single<Product>? = null
    private var productDisposable: Disposable? = null

    /**
     * Captured by init together with the request and passed through to showProduct.
     */
    private var offlineOnly: Boolean = false

    //region Data Request code

    private fun loadProduct(id: Int, productType: ProductType) = myDownloadsFacade.loadProduct(id, productType).cacheOnMainThread()

    private fun observeProduct(): Disposable? {
        // An error only clears the request, so the view gets no update.
        return productRequest?.subscribeTuned(
            onNext = {
                productRequest = null
                view.showProduct(it, offlineOnly)
            },
            onError = {
                // Clean up
                productRequest = null
            }
        )
    }


    /**
     * Picks one of three states. Offline with isComplete shows downloads, offline without it shows
     * the empty state, and anything not offline shows online content whatever isComplete says. The
     * toggle is the inverse of isOffline, so it is disabled while offline.
     */
    private fun updateViewState() {
        val offlineMode = myDownloadsFacade.isOffline()
        val hasDownloads = myDownloadsFacade.isComplete()

        view.setOfflineToggle(!myDownloadsFacade.isOffline())

        if (offlineMode && hasDownloads) {
            view.showOfflineWithDownloads()
        } else if (offlineMode && !hasDownloads) {
            view.showOfflineEmptyState()
        } else {
            view.showOnlineContent()
        }
    }

    //endregion

    //region App Lifecycle
    override fun onCreate(bundle: Bundle?) {
        // A true "go_offline" flag in the bundle clears the facade before the state is drawn; a
        // null bundle or a missing key skips this, since getBoolean then yields false.
        if (bundle != null && bundle.getBoolean("go_offline")) {
            // Force the app into offline mode
            myDownloadsFacade.clear()
            updateViewState()
        }

        updateViewState()

        // The paused and inactive checks are independent, so both prompts can appear together.
        if (myDownloadsFacade.isPaused()) {
            view.showNoConnection()
        }

        if (!myDownloadsFacade.isActive()) {
            view.showLoginPrompt()
        }
    }

    fun refresh() {
        updateViewState()
    }

    fun init(productId: Int, productType: ProductType, offlineOnly: Boolean) {
        // While a load is pending, later calls are ignored, including a different id or
        // offlineOnly value.
        if (productRequest == null) {
            this.offlineOnly = offlineOnly
            productRequest = loadProduct(productId, productType)
            productDisposable = observeProduct()
        }
    }

    fun toggleOfflineMode() {
        // Only an active facade may go offline; otherwise the restricted message is shown.
        if (myDownloadsFacade.isActive()) {
            // Go offline
            myDownloadsFacade.clear()
            updateViewState()
        } else {
            view.showOfflineRestricted()
        }
    }

    fun clearDownloads(openStart: Boolean) {
        // The facade is refreshed and the state redrawn before any optional navigation.
        myDownloadsFacade.refresh()
        updateViewState()
        if (openStart) {
            router.openStartScreen()
        }
    }

    fun attach(view: ProductView, router: ProductRouter) {
        this.view = view
        this.router = router
    }

    override fun onPause() {
        // Clean up disposables
        productDisposable?.dispose()
    }

    override fun onResume() {
        // Resubscribes to a load still pending after a pause; returns null once the load has
        // finished.
        productDisposable = observeProduct()

        // The notice is shown again on every resume while downloading continues.
        if (myDownloadsFacade.isDownloading()) {
            view.showOnlineNotice()
        }
    }

    //endregion

}
