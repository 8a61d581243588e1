package app.account.facade

import i.a.b.b.x

interface DeedoWebViewFacade {

    /**
     * The presenter forwards this code to the view, or null on error.
     */
    fun getStatusCode(): x<Int>

}
