package app.data.repository

import com.galraro.data.profile.model.Profile
import i.a.b.b.x

interface ProfileService {
    fun get(profileId: Int): x<Profile>

    fun checkProfileActive(profileId: Int): x<Boolean>

    fun getMyProfilesCount(): x<Int>

    fun deleteMyProfile(profileId: Int): x<Any?>

    fun sendProfileVerificationCode(profileId: Int): x<Any?>

    /**
     * Gives back a Profile rather than a yes/no flag.
     */
    fun checkProfileName(name: String): x<Profile>
}
