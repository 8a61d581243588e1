/*
 * Passes profile lookups straight to the profile service. The follow check is reused by
 * updateProfile, which deletes an active profile and otherwise sends it a verification.
 */
package app.adapter

import app.data.repository.ProfileService
import app.profile.data.ProfileFacade
import com.galraro.data.profile.model.Profile
import io.reactivex.rxjava3.core.Single

class ProfileGateway(val profiles: ProfileService) : ProfileFacade {

    override fun loadProfile(id: Int): Single<Profile> {
        return profiles[id]
    }

    override fun followProfile(profile: Profile): Single<Boolean> {
        return profiles.isProfileActive(profile.id)
    }

    override fun loadProfileByUsername(username: String): Single<Profile> {
        return profiles.getProfileByUsername(username)
    }

    override fun updateProfile(profile: Profile): Single<Any> {
        // Both steps run in order: whether the profile is active decides between the delete and
        // the verification request, and errors from either call pass through.
        return followProfile(profile).flatMap { isFollowing ->
            if (isFollowing) profiles.deleteProfile(profile.id)
            else profiles.sendProfileVerification(profile.id)
        }
    }
}
