package com.galraro.common.logging

import com.galraro.common.Logger

/** A debug message to the app log. */
fun debugInfo(message: String) = Logger.debug(message)
