package com.galraro.service.messaging.token

import io.reactivex.rxjava3.core.Single as x

/**
 * Registers a new push messaging token.
 */
interface MessagingTokenUseCase {
    fun registerToken(token: String): x<Any>
}
