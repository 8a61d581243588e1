package app.data.repository

import io.reactivex.rxjava3.core.Single as x

interface PreferenceRepository {
    /**
     * type is nullable and value defaults to null.
     */
    fun set(type: Int?, value: String? = null): x<Any>

    // The name a caller uses for set.
    fun setMessagingToken(type: Int?) = set(type)
}
