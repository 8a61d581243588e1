/*
 * Profile source behind ProfilePresenter: it loads by id or username, then queries follow state
 * and pushes updates.
 */
package app.profile.data

import com.galraro.data.profile.model.Profile
import io.reactivex.rxjava3.core.Single

interface ProfileFacade {
    fun loadProfile(id: Int): Single<Profile>
    fun loadProfileByUsername(username: String): Single<Profile>
    fun updateProfile(profile: Profile): Single<Any>
    fun followProfile(profile: Profile): Single<Boolean>
}
