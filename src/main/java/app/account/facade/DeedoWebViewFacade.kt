/*
 * Declares one asynchronous call that yields an integer status code.
 */
package app.account.facade

import io.reactivex.rxjava3.core.Single

interface DeedoWebViewFacade {

    fun getStatusCode(): Single<Int>

}
