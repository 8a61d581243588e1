/*
 * Applies profile edits through the user repository. It first checks any email, then updates the
 * text fields, then optionally uploads a profile image and a background image in sequence. Each
 * upload is followed by a fresh user fetch, so the returned Single emits the user as it stands
 * after the last step.
 */
package app.adapter

import app.account.facade2.EditProfileFacade
import app.data.repository.UserRepository
import com.galraro.common.isEmailValid
import com.galraro.data.user.model.Gender
import com.galraro.data.user.model.User
import com.galraro.data.user.model.UserImageType
import io.reactivex.rxjava3.core.Single

class ProfileUpdater(val userRepository: UserRepository) : EditProfileFacade {

    override fun updateProfile(
            firstName: String?,
            lastName: String?,
            nickname: String?,
            email: String?,
            gender: Gender?,
            location: String?,
            imageName: String?,
            imageBytes: ByteArray?,
            backgroundName: String?,
            backgroundBytes: ByteArray?): Single<User> {

        // A null or empty email skips validation, while a non-empty invalid email fails at once
        // without calling the repository.
        if (!email.isNullOrEmpty() && !isEmailValid(email)) {
            return Single.error(EditProfileFacade.ProfileUpdateException())
        }

        // The location argument is passed to the repository's name parameter.
        var userUpdateObservable = userRepository.update(firstName, lastName, nickname, email, gender, name = location)

        // An image is uploaded only when both its name and its bytes are given, and the flatMap
        // runs the upload only after the previous step succeeds.
        if (imageName != null && imageBytes != null) {
            userUpdateObservable = userUpdateObservable
                    .flatMap { userRepository.uploadImage(imageBytes, imageName, UserImageType.PROFILE).flatMap { userRepository.getCurrentUser() } }
        }

        if (backgroundName != null && backgroundBytes != null) {
            userUpdateObservable = userUpdateObservable
                    .flatMap { userRepository.uploadImage(backgroundBytes, backgroundName, UserImageType.BACKGROUND).flatMap { userRepository.getCurrentUser() } }
        }

        return userUpdateObservable
    }

    override fun getCurrentUser(): Single<User> = userRepository.getCurrentUser()
}
