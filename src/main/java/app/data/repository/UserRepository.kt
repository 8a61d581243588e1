package app.data.repository

import com.galraro.data.api.SortOrder
import com.galraro.data.device.model.Device
import com.galraro.data.profile.model.Profile
import com.galraro.data.reward.model.ListeningRewardStatus
import com.galraro.data.tag.model.Tag
import com.galraro.data.user.ProductType2
import com.galraro.data.user.model.ContentLanguage
import com.galraro.data.user.model.Gender
import com.galraro.data.user.model.LoginType
import com.galraro.data.user.model.Settings
import com.galraro.data.user.model.User
import com.galraro.data.user.model.UserImageType
import com.galraro.data.util.LocalisedString
import i.a.b.b.x

interface UserRepository {
    /**
     * type defaults to DEVICE when the caller gives none.
     */
    fun addLogin(username: String, password: String, type: LoginType = LoginType.DEVICE): x<Boolean>
    fun deleteLogin(msisdn: String): x<Any>
    fun changePassword(verificationCode: String, password: String): x<Any>
    fun getUserByMsisdn(msisdn: String): x<User>
    fun getCurrentUser(refresh: Boolean = false): x<User>
    /**
     * The Google Play token is optional and defaults to null.
     */
    fun registerByType(device: Device, type: LoginType, googlePlayToken: String? = null): x<User>
    fun getUserByToken(token: String): x<String>
    /**
     * Returns its list directly rather than through x.
     */
    fun getLocalisedStrings(): List<LocalisedString>
    /**
     * Token save and read are synchronous, unlike most calls here.
     */
    fun saveToken(token: String)
    fun getToken(): String?
    fun isLoggedIn(): Boolean
    fun updateProfileName(name: String): x<Any>
    /**
     * Returns the status directly; fetchRewardStatus returns it through x.
     */
    fun getRewardStatus(): ListeningRewardStatus
    fun fetchRewardStatus(): x<ListeningRewardStatus>
    fun get(id: Int): x<User>
    fun getContentLanguages(): x<List<ContentLanguage>>
    fun getMsisdnFromUrl(url: String): x<String>
    fun getOtpProvider(): x<String>
    /**
     * Returns settings directly; fetchSettings returns them through x.
     */
    fun getSettings(): Settings
    fun getTerms(): x<List<LocalisedString>>
    fun setPushEnabled(enabled: Boolean)
    fun updateNames(firstName: String, lastName: String): x<Any>
    fun registerDevice(device: Device): x<Boolean>
    fun getProfiles(): x<List<Profile>>
    fun uploadImage(imageData: ByteArray, fileName: String, type: UserImageType): x<LocalisedString>
    /**
     * eraseData defaults to true unless the caller passes false.
     */
    fun logout(eraseData: Boolean = true)
    fun updateLanguage(language: String): x<Any>
    fun fetchSettings(): x<Settings>
    fun getProfilesPage(sortBy: SortOrder): x<List<Profile>>
    fun getTags(): x<List<Tag>>
    /**
     * Every field is optional and defaults to null, so callers pass only what they change.
     */
    fun updateUser(firstName: String? = null, lastName: String? = null, nickname: String? = null, email: String? = null, gender: Gender? = null, dateOfBirth: String? = null, genres: List<String>? = null, favouriteCountry: String? = null, favoriteLanguage: String? = null): x<User>
    fun signUp(msisdn: String, password: String, code: String): x<User>
    /**
     * Nullable, so there may be no cached user.
     */
    fun getCachedUser(): User?
    fun getProductPlayCount(productTypeId: ProductType2? = null): Int
    fun updateContentLanguages(languages: List<String>): x<Any>
    fun clearUser()
    fun isAnonymous(): Boolean
    fun updateFavouriteGenres(ids: List<String>): x<Any>
    fun getUserId(): String?
    fun setUser(productType: ProductType2)
}
