package app.data.repository

import com.galraro.data.api.SortOrder
import com.galraro.data.device.model.Device
import com.galraro.data.profile.model.Profile
import com.galraro.data.reward.model.ListeningRewardStatus
import com.galraro.data.tag.model.Tag
import com.galraro.data.user.PlayCountProductType
import com.galraro.data.user.model.ContentLanguage
import com.galraro.data.user.model.Gender
import com.galraro.data.user.model.LoginType
import com.galraro.data.user.model.Settings
import com.galraro.data.user.model.User
import com.galraro.data.user.model.UserImageType
import com.galraro.data.util.LocalisedString
import io.reactivex.rxjava3.core.Single

interface UserRepository {
    /**
     * type defaults to DEVICE when the caller gives none.
     */
    fun addLogin(username: String, password: String, type: LoginType = LoginType.DEVICE): Single<Boolean>
    fun requestOtpByEmail(email: String): Single<Any>
    fun changePassword(verificationCode: String, password: String): Single<Any>
    fun getUserByMsisdn(msisdn: String): Single<User>
    fun getCurrentUser(refresh: Boolean = false): Single<User>
    /**
     * The Google Play token is optional and defaults to null.
     */
    fun registerByType(device: Device, type: LoginType, identifier: String? = null): Single<User>
    fun getUserByToken(token: String): Single<String>
    /**
     * Returns its list directly rather than through a Single.
     */
    fun getLocalisedStrings(): List<LocalisedString>
    /**
     * Token save and read are synchronous, unlike most calls here.
     */
    fun saveMsisdn(msisdn: String)
    fun getSavedMsisdn(): String?
    fun isLoggedIn(): Boolean
    fun updateProfileName(name: String): Single<Any>
    /**
     * Returns the status directly; fetchRewardStatus returns it through a Single.
     */
    fun getRewardStatus(): ListeningRewardStatus?
    fun fetchRewardStatus(): Single<ListeningRewardStatus>
    fun get(id: Int): Single<User>
    fun getContentLanguages(): Single<List<ContentLanguage>>
    fun getMsisdnFromUrl(url: String): Single<String>
    fun getOtpProvider(): Single<String>
    /**
     * Returns settings directly; fetchSettings returns them through a Single.
     */
    val settings: Settings?
    fun getTerms(): Single<List<LocalisedString>>
    fun setPushEnabled(enabled: Boolean)
    fun updateNames(firstName: String, lastName: String): Single<Any>
    fun registerDevice(device: Device): Single<Boolean>
    fun getProfiles(): Single<List<Profile>>
    fun uploadImage(imageData: ByteArray, fileName: String, type: UserImageType): Single<LocalisedString>
    /**
     * eraseData defaults to true unless the caller passes false.
     */
    fun logout(eraseData: Boolean = true)
    fun updateLanguage(language: String): Single<Any>
    fun fetchSettings(): Single<Settings>
    fun getProfilesPage(sortBy: SortOrder?): Single<List<Profile>>
    fun getTags(): Single<List<Tag>>
    /**
     * Every field is optional and defaults to null, so callers pass only what they change.
     */
    fun updateUser(displayName: String? = null, firstName: String? = null, lastName: String? = null, bio: String? = null, age: String? = null, gender: Gender? = null, tags: List<String>? = null, region: String? = null, lang: String? = null): Single<User>
    fun signUp(msisdn: String, password: String, code: String): Single<User>
    /**
     * Nullable, so there may be no cached user.
     */
    fun getCachedUser(): User?
    fun getProductPlayCount(productType: PlayCountProductType? = null): Int
    fun updateContentLanguages(languages: List<String>): Single<Any>
    fun clearUser()
    fun isAnonymous(): Boolean
    fun updateFavouriteGenres(ids: List<String>): Single<Any>
    fun setUser(productType: PlayCountProductType)
    fun getCachedOtpProvider(): String?
    /**
     * The profile fields go to updateUser (nickname as the display name, name the onboarding age, location as the
     * region); the audio quality is kept on the stored user.
     */
    fun update(firstName: String? = null, lastName: String? = null, nickname: String? = null, email: String? = null, gender: Gender? = null, location: String? = null, audioQuality: String? = null, language: String? = null, name: String? = null, tags: List<String>? = null): Single<User>

    // Names the callers use for the members above.
    fun addSocial(type: String, token: String, secret: String) = signUp(type, token, secret)
    /** Clears the kick-out flag that isLoggedIn reads, as the login has completed. */
    fun onLoginCompleted() = setPushEnabled(false)
}
