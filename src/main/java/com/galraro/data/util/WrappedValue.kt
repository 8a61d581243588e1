package com.galraro.data.util

import com.google.gson.annotations.SerializedName

/**
 * A single value the backend wraps in an object.
 */
data class WrappedValue<T>(@SerializedName("Value") val value: T)
