/*
 * Decides whether the user may pass the terms screen and opens the terms document.
 * checkTermsAccepted queries the facade and routes home on true. On false, or on any error, it
 * shows the terms-required state. setUrl stores a converted document URL, which onContinue later
 * opens through the router, falling back to the terms page when none was set. attach must come
 * before these calls.
 */
package presenter

import android.net.Uri
import android.os.Bundle
import app.base.BasePresenter
import com.galraro.common.util.cacheOnMainThread
import com.galraro.common.util.subscribeTuned
import com.galraro.common.util.toDocViewerUrl
import facade.TermsConditionsFacade

class TermsConditionsPresenter(
    private val termsConditionsFacade: TermsConditionsFacade
) : BasePresenter {

    interface TermsConditionsView {
        fun showTermsRequired()
        fun showTermsPage()
    }

    interface TermsConditionsRouter {
        fun navigateHome()
        fun openUrl(url: Uri)
    }

    private lateinit var view: TermsConditionsView
    private lateinit var router: TermsConditionsRouter

    /**
     * Stays null until setUrl is called, which makes onContinue show the terms page instead.
     */
    private var url: Uri? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    fun checkTermsAccepted() {
        cacheOnMainThread(termsConditionsFacade.isTermsAccepted()).subscribeTuned(
            { if (it) router.navigateHome() else view.showTermsRequired() },
            { view.showTermsRequired() }
        )
    }

    fun attach(view: TermsConditionsView, router: TermsConditionsRouter) {
        this.view = view
        this.router = router
    }

    fun onContinue() {
        url?.also {
            router.openUrl(it)
        } ?: view.showTermsPage()
    }

    fun setUrl(url: String) {
        this.url = Uri.parse(url.toDocViewerUrl())
    }

    override fun onPause() {
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
    }

    override fun onDestroy() {
        super.onDestroy()
    }
}
