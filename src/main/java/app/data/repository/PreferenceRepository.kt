package app.data.repository

import i.a.b.b.x

interface PreferenceRepository {
    /**
     * type is nullable and value defaults to null.
     */
    fun set(type: Int?, value: String? = null): x<Any>
}
