/*
 * Sets isVerified on each profile in place and returns them in a new list of the same objects.
 */
package com.galraro.data.tag

import com.galraro.data.profile.model.Profile

import io.reactivex.rxjava3.functions.Function

internal object VerifiedProfilesMapper : Function<List<Profile>, List<Profile>> {
    override fun apply(profiles: List<Profile>) : List<Profile> {
        return profiles.map {
            it.apply { it.isVerified = true }
        }
    }
}
