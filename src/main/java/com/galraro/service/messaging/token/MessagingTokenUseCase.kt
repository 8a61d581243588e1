/*
 * Registers a push token and reports the outcome as a Single.
 */
package com.galraro.service.messaging.token

import io.reactivex.rxjava3.core.Single

interface MessagingTokenUseCase {
    fun registerToken(token: String): Single<Any>
}
