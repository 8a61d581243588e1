package com.galraro.presentation.common

/**
 * An exception when a certain parameter reached its limit.
 */
class LimitReachedException(errorMessage: String) : IllegalStateException(errorMessage)
