package app.data.repository

import io.reactivex.rxjava3.core.Single

interface PreferenceRepository {
    /**
     * type is nullable and value defaults to null.
     */
    fun set(type: Int?, value: String? = null): Single<Any>

    // The name a caller uses for set.
    fun setMessagingToken(type: Int?) = set(type)
}
