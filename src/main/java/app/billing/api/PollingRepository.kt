package app.billing.api

import i.a.b.b.x

interface PollingRepository {

    fun getRetryCount(): x<Int>

    /**
     * Unlike getRetryCount, this is answered synchronously.
     */
    fun isReady(): Boolean
}
