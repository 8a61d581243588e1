package app.account.facade2

import com.galraro.data.user.model.User
import com.galraro.data.user.model.UserImageType
import com.galraro.data.util.LocalisedString
import io.reactivex.rxjava3.core.Single as x

interface UserImageFacade {

    fun getUser(): x<User>
    /**
     * imageType picks the image the upload is for, PROFILE or BACKGROUND.
     */
    fun uploadImage(imageData: ByteArray, fileName: String, imageType: UserImageType): x<LocalisedString>
    fun removeImage(): x<Any>
}
