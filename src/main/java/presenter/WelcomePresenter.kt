/*
 * Forwards the welcome screen's back and next actions to the router supplied by attach. The
 * lifecycle overrides only defer to BasePresenter.
 */
package presenter

import android.os.Bundle
import app.base.BasePresenter

class WelcomePresenter: BasePresenter {

    interface WelcomeView

    interface WelcomeRouter {

        fun goBack()
        fun openNext()
    }

    private lateinit var view: WelcomeView
    /**
     * openNext and goBack both read this lateinit router, so attach must run first or they throw.
     */
    private lateinit var router: WelcomeRouter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    fun attach(view: WelcomeView, router: WelcomeRouter) {
        this.view = view
        this.router = router
    }

    fun openNext() {
        router.openNext()
    }

    fun goBack() {
        router.goBack()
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
