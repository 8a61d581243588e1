package com.galraro.common

/** Error logging for the Rx subscribe helpers; goes to [Logger]. */
object Kimber {
    fun e(t: Throwable) = Logger.logError(t)
}
