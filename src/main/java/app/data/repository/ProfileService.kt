package app.data.repository

import com.galraro.data.profile.model.Profile
import io.reactivex.rxjava3.core.Single as x

interface ProfileService {
    operator fun get(profileId: Int): x<Profile>

    fun isProfileActive(profileId: Int): x<Boolean>

    fun getProfileCount(): x<Int>

    fun deleteProfile(profileId: Int): x<Any>

    fun sendProfileVerification(profileId: Int): x<Any>

    /**
     * Gives back a Profile rather than a yes/no flag.
     */
    fun getProfileByUsername(name: String): x<Profile>

    // Names the callers use for the members above.
    fun getProfileCounts() = getProfileCount()
}
