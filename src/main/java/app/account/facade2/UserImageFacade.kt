/*
 * Declares user image operations: fetching the user, uploading image bytes with a file name and
 * UserImageType for a LocalisedString result, and removing an image.
 */
package app.account.facade2

import com.galraro.data.user.model.User
import com.galraro.data.user.model.UserImageType
import com.galraro.data.util.LocalisedString
import io.reactivex.rxjava3.core.Single

interface UserImageFacade {

    fun getUser(): Single<User>
    fun uploadImage(imageData: ByteArray, fileName: String, imageType: UserImageType): Single<LocalisedString>
    fun removeImage(): Single<Any>
}
