/*
 * Declares what the profile editor needs: the current user and a profile update where every text
 * field and both images may be null, with ProfileUpdateException marking failures shown as
 * validation errors.
 */
package app.account.facade2

import com.galraro.data.user.model.Gender
import com.galraro.data.user.model.User
import io.reactivex.rxjava3.core.Single

interface EditProfileFacade {

    fun getCurrentUser(): Single<User>
    fun updateProfile(
        firstName: String?,
        lastName: String?,
        displayName: String?,
        bio: String?,
        gender: Gender?,
        location: String?,
        website: String?,
        profileImage: ByteArray?,
        subtitle: String?,
        backgroundImage: ByteArray?
    ): Single<User>

    class ProfileUpdateException : Throwable()
}
