package app.profile.data

import com.galraro.data.profile.model.Profile
import io.reactivex.rxjava3.core.Single as x

interface ProfileFacade {
    fun loadProfile(id: Int): x<Profile>
    fun loadProfileByUsername(username: String): x<Profile>
    /**
     * Callers use only success or failure, so the value is typed Any.
     */
    fun updateProfile(profile: Profile): x<Any>
    /**
     * ProfilePresenter takes the Boolean result as whether the profile is currently followed.
     */
    fun followProfile(profile: Profile): x<Boolean>
}
