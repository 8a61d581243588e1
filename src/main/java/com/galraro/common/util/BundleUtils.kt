/*
 * Turns key-value pairs into Bundle entries, choosing the typed put call from each value's runtime
 * class. It then offers many entry points for bundles and intents that all behave the same. Every
 * Intent variant funnels into Intent.putExtras, which fills a new Bundle with Bundle.put and
 * merges it into the intent's extras, so they share the same type rules and failures. The object
 * forms only forward to the extensions.
 */
package com.galraro.common.util

import android.content.Intent
import android.os.Bundle
import android.os.Parcelable
import java.io.Serializable

/**
 * Writes the pairs into this bundle in argument order and returns the same bundle for chaining; a
 * later pair with the same key overwrites an earlier one.
 */
fun Bundle.put(vararg params: Pair<String, *>) =
    apply {
        // An unsupported value throws a RuntimeException naming its key and class, and the pairs
        // before it stay written in the bundle.
        for (param in params) {
            val value = param.second
            // Branches are tried top to bottom and the first match wins, so a value that is both
            // Parcelable and Serializable is stored with putParcelable.
            when (value) {
                // Null removes the key here; through the Intent helpers it only removes it from
                // the new bundle, so an extra already on the intent stays.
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
                    // isArrayOf checks the array's runtime element class, not its contents, so an
                    // Array<Any> holding only strings falls through to the throw.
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

fun Bundle.putPairs(vararg params: Pair<String, *>) = put(*params)

fun Bundle.putArgs(vararg params: Pair<String, *>) = put(*params)

/** Puts the pairs into this intent's extras, with the value types of [Bundle.put]. */
fun Intent.putExtras(vararg params: Pair<String, *>): Intent = putExtras(Bundle().put(*params))

/**
 * Takes a single pair and resolves to the vararg extension, since no platform putExtras overload
 * accepts a Pair.
 */
fun Intent.putExtra(param: Pair<String, *>): Intent = putExtras(param)

fun Intent.puts(vararg params: Pair<String, *>): Intent = putExtras(*params)

fun Intent.put(vararg params: Pair<String, *>): Intent = putExtras(*params)

fun Intent.putPairs(vararg params: Pair<String, *>): Intent = putExtras(*params)

fun Intent.addExtras(vararg params: Pair<String, *>): Intent = putExtras(*params)

fun Intent.addExtra(vararg params: Pair<String, *>): Intent = putExtras(*params)

fun Intent.withExtras(vararg params: Pair<String, *>): Intent = putExtras(*params)

fun Intent.withExtra(vararg params: Pair<String, *>): Intent = putExtras(*params)

fun Intent.putExtraPairs(vararg params: Pair<String, *>): Intent = putExtras(*params)

fun Intent.putExtraPair(vararg params: Pair<String, *>): Intent = putExtras(*params)

fun Intent.intentExtrasOf(vararg params: Pair<String, *>): Intent = putExtras(*params)

fun Intent.extras(vararg params: Pair<String, *>): Intent = putExtras(*params)

/**
 * Returns the same intent with the extras merged in, not a new bundle.
 */
fun Intent.bundleOf(vararg params: Pair<String, *>): Intent = putExtras(*params)

fun addExtrasTo(intent: Intent, vararg params: Pair<String, *>): Intent = intent.putExtras(*params)

/** The extras helpers in the static form that Java-style callers use. */
object IntentExtras {
    fun put(intent: Intent, vararg params: Pair<String, *>): Intent = intent.putExtras(*params)
    fun putExtra(intent: Intent, vararg params: Pair<String, *>): Intent = intent.putExtras(*params)
    fun putExtras(intent: Intent, vararg params: Pair<String, *>): Intent = intent.putExtras(*params)
    fun addExtras(intent: Intent, vararg params: Pair<String, *>): Intent = intent.putExtras(*params)
}

object BundleUtils {
    fun put(bundle: Bundle, vararg params: Pair<String, *>): Bundle = bundle.put(*params)
    fun putPairs(bundle: Bundle, vararg params: Pair<String, *>): Bundle = bundle.put(*params)
}
