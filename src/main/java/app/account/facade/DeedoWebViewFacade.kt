package app.account.facade

import io.reactivex.rxjava3.core.Single as x

interface DeedoWebViewFacade {

    /**
     * The presenter forwards this code to the view, or null on error.
     */
    fun getStatusCode(): x<Int>

}
