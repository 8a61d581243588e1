/*
 * Looks up, checks, verifies and deletes profiles, each result wrapped in a Single; get is an
 * operator, so service[profileId] calls it.
 */
package app.data.repository

import com.galraro.data.profile.model.Profile
import io.reactivex.rxjava3.core.Single

interface ProfileService {
    operator fun get(profileId: Int): Single<Profile>

    fun isProfileActive(profileId: Int): Single<Boolean>

    fun getMainProfileId(): Single<Int>

    fun deleteProfile(profileId: Int): Single<Any>

    fun sendProfileVerification(profileId: Int): Single<Any>

    fun getProfileByUsername(name: String): Single<Profile>
}
