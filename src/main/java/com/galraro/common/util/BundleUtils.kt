package com.galraro.common.util

import android.os.Bundle
import android.os.Parcelable
import java.io.Serializable

/**
 * Mutates and returns this same bundle so calls can be chained.
 */
fun Bundle.put(vararg params: Pair<String, *>) =
    apply {
        for (param in params) {
            val value = param.second
            // The first matching branch wins, so a value that is both Parcelable and Serializable
            // is stored as Parcelable.
            when (value) {
                // A null value removes the key instead of storing null.
                null -> remove(param.first)
                is Int -> putInt(param.first, value)
                is Long -> putLong(param.first, value)
                is CharSequence -> putCharSequence(param.first, value)
                is String -> putString(param.first, value)
                is Float -> putFloat(param.first, value)
                is Double -> putDouble(param.first, value)
                is Char -> putChar(param.first, value)
                is Short -> putShort(param.first, value)
                is Boolean -> putBoolean(param.first, value)
                is Parcelable -> putParcelable(param.first, value)
                is Serializable -> putSerializable(param.first, value)
                is Bundle -> putBundle(param.first, value)
                is Array<*> -> when {
                    // Arrays are matched by element type; any other element type throws.
                    value.isArrayOf<CharSequence>() -> @Suppress("UNCHECKED_CAST") putCharSequenceArray(param.first, value as Array<CharSequence>)
                    value.isArrayOf<String>() -> @Suppress("UNCHECKED_CAST") putStringArray(param.first, value as Array<String>)
                    value.isArrayOf<Parcelable>() -> @Suppress("UNCHECKED_CAST") putParcelableArray(param.first, value as Array<Parcelable>)
                    else -> throw RuntimeException("Intent extra ${param.first} has wrong type ${value.javaClass.name}")
                }
                is IntArray -> putIntArray(param.first, value)
                is LongArray -> putLongArray(param.first, value)
                is FloatArray -> putFloatArray(param.first, value)
                is DoubleArray -> putDoubleArray(param.first, value)
                is CharArray -> putCharArray(param.first, value)
                is ShortArray -> putShortArray(param.first, value)
                is BooleanArray -> putBooleanArray(param.first, value)
                else -> throw RuntimeException("Intent extra ${param.first} has wrong type ${value.javaClass.name}")
            }
        }
    }
