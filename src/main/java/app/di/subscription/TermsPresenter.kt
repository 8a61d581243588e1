/*
 * Fetches localised terms strings, hands them to the router, and passes a cost id read from the
 * bundle on to payment. loadTerms keeps the pending request in a field; onResume subscribes to it
 * again after a pause, and the handlers clear it. attach must come before loadTerms, because
 * subscribing calls the view.
 */
package app.di.subscription

import android.os.Bundle
import app.base.BasePresenter
import app.billing.api.LocalisedStringRepository
import com.galraro.common.util.cacheOnMainThread
import com.galraro.common.util.subscribeTuned
import com.galraro.data.util.LocalisedString
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.disposables.Disposable

class TermsPresenter(private val facade: LocalisedStringRepository) : BasePresenter {

    private lateinit var view: TermsView
    private lateinit var router: TermsRouter

    private var termsResult: Single<List<LocalisedString>>? = null
    private var termsDisposable: Disposable? = null
    /**
     * Stays -1 when the bundle lacks the key and is passed to navigateToPayment unchanged.
     */
    private var costId = -1

    interface TermsRouter {
        fun navigateToPayment(costId: Int)
        fun showTermsDetail(terms: List<LocalisedString>)
    }

    interface TermsView {
        fun showLoading()
        fun showLink(link: String)
        fun showError()
    }

    override fun onCreate(bundle: Bundle?) {
        bundle?.let {
            if (it.containsKey("sub_product_cost_id")) costId = it.getInt("sub_product_cost_id")
        }
    }

    fun attach(view: TermsView, router: TermsRouter) {
        this.view = view
        this.router = router
    }

    private fun createTermsRequest() =
            cacheOnMainThread(facade.fetchStrings().doOnSubscribe { view.showLoading() })

    private fun subscribeTerms() = termsResult?.subscribeTuned(
            onNext = {
                termsResult = null
                router.showTermsDetail(it)
            },
            onError = {
                termsResult = null
                view.showError()
            }
    )

    fun proceed() {
        router.navigateToPayment(costId)
    }

    fun loadTerms() {
        // While a request is pending, further calls do nothing.
        if (termsResult == null) {
            termsResult = createTermsRequest()
            termsDisposable = subscribeTerms()
        }
    }

    fun showTermsLink() {
        // No link is shown when getLanguageCode returns null.
        facade.getLanguageCode()?.let { view.showLink(it) }
    }

    override fun onResume() {
        termsDisposable = subscribeTerms()
    }

    override fun onPause() {
        termsDisposable?.dispose()
    }

}
