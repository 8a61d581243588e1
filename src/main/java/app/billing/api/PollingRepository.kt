/*
 * Exposes a retry count asynchronously and a synchronous readiness flag.
 */
package app.billing.api

import io.reactivex.rxjava3.core.Single

interface PollingRepository {

    fun getRetryCount(): Single<Int>

    fun isReady(): Boolean
}
