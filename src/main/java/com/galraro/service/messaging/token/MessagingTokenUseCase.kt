package com.galraro.service.messaging.token

import i.a.b.b.x

/**
 * Registers a new push messaging token.
 */
interface MessagingTokenUseCase {
    fun registerToken(token: String): x<Any>
}
