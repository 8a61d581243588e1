package app.billing.api

import io.reactivex.rxjava3.core.Single as x

interface PollingRepository {

    fun getRetryCount(): x<Int>

    /**
     * Unlike getRetryCount, this is answered synchronously.
     */
    fun isReady(): Boolean
}
