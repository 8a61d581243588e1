/*
 * Implements the user repository on top of three Retrofit services and one secure preferences file
 * that holds the current user, settings, metadata caches and play counts. Registration builds an
 * HMAC-signed request; the user the server returns is stored without its password, handed to
 * analytics and kept in the user field that most later calls read. Calls that need a user fail
 * with IllegalStateException while none is cached. Edits change that cached object in place and
 * then write it back with persistCurrentUser. Content languages, terms and the OTP provider are
 * cached for one day with a timestamp each, and logout clears local state and signs out of
 * Facebook, Firebase and RevenueCat.
 */
package com.galraro.data.user

import android.content.Context
import android.util.Base64
import com.facebook.login.LoginManager
import com.google.firebase.auth.FirebaseAuth
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.reflect.TypeToken
import com.revenuecat.purchases.Purchases
import com.galraro.application.config.AppConfig
import com.galraro.common.Analytics
import com.galraro.common.HmacSigner
import com.galraro.common.Logger
import com.galraro.common.util.getPrimaryLocale
import com.galraro.data.api.SortOrder
import com.galraro.data.device.model.Device
import com.galraro.data.otp.model.MSISDN
import com.galraro.data.otp.model.response.OtpProviderResponse
import com.galraro.data.profile.model.Profile
import com.galraro.data.reward.model.ListeningRewardStatus
import com.galraro.data.tag.model.Tag
import com.galraro.data.user.model.ContentLanguage
import com.galraro.data.user.model.Gender
import com.galraro.data.user.model.LoginType
import com.galraro.data.user.model.PromoCode
import com.galraro.data.user.model.Settings
import com.galraro.data.user.model.User
import com.galraro.data.user.model.UserImageType
import com.galraro.data.user.model.request.AuthDevice
import com.galraro.data.user.model.request.ForgotPasswordRequest
import com.galraro.data.user.model.request.RegisterByType
import com.galraro.data.user.model.request.UpdatePreferredTags
import com.galraro.data.user.model.request.UserDetails
import com.galraro.data.user.model.request.UsernamePasswordType
import com.galraro.data.util.LocalisedString
import com.galraro.data.util.WrappedValue
import app.data.repository.LocalDataStore
import app.data.repository.UserRepository
import io.deedo.deedomusic.R
import io.reactivex.rxjava3.core.Single
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.toRequestBody
import retrofit2.HttpException
import retrofit2.Retrofit
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.Multipart
import retrofit2.http.PATCH
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Part
import retrofit2.http.Path
import retrofit2.http.Query
import retrofit2.http.Url
import secureprefs.SecurePreferencesFactory
import java.net.URLEncoder
import java.security.MessageDigest
import java.util.Calendar
import java.util.Locale
import java.util.UUID
import java.util.concurrent.TimeUnit
import java.util.regex.Pattern

class UserManager(
    private val context: Context,
    basicRetrofit: Retrofit,
    authenticatedRetrofit: Retrofit,
    metadataRetrofit: Retrofit,
    private val realmRepository: LocalDataStore,
    private val config: AppConfig,
    private val fbLoginManager: LoginManager,
    val analytics: Analytics
) : UserRepository {

    /**
     * Every persisted value in this class lives in this one file, keyed by the constants in the
     * companion object.
     */
    private val preferences = SecurePreferencesFactory(context).create("_user_preferences")
    private val basicUserApi = basicRetrofit.create(BasicUserApi::class.java)
    private val authenticatedUserApi = authenticatedRetrofit.create(AuthenticatedUserApi::class.java)
    private val metadataGroupApi = metadataRetrofit.create(MetadataGroupApi::class.java)
    /**
     * Loaded once at construction. After that only saveUser replaces it, while uploadImage, update
     * and updateUser change its fields in place before writing it back.
     */
    private var user = preferences.get<User>(KEY_USER)

    /**
     * Calls made through basicRetrofit: device registration, OTP request and validation, password
     * reset and a lookup at an arbitrary URL.
     */
    private interface BasicUserApi {

        // The Authorization header may be null when no HMAC keys are configured. In that case
        // Retrofit omits the header.
        @PUT("users/registerbydevice")
        fun registerByType(
            @Header("Authorization") authHeader: String?,
            @Body request: RegisterByType
        ): Single<User>

        @GET("users/requestotp")
        fun requestOTP(
            @Query("msisdn") msisdn: String? = null,
            @Query("email") email: String? = null,
            @Query("language") language: String,
            @Query("otpprovider") otpProvider: String
        ): Single<Any>

        @POST("users/forgot-password")
        fun resetPassword(@Body request: ForgotPasswordRequest): Single<Any>

        @GET("users/validateotp")
        fun validateOTP(
            @Query("msisdn") msisdn: String? = null,
            @Query("email") email: String? = null,
            @Query("otp") otp: String
        ): Single<Any>

        // Takes an absolute URL instead of a path relative to the base URL.
        @GET
        fun getMsisdnFromUrl(@Url url: String): Single<MSISDN>

    }

    /**
     * User calls made through authenticatedRetrofit. Ids in paths come from the cached user in the
     * callers below.
     */
    private interface AuthenticatedUserApi {

        @PUT("users/socialconnect")
        fun socialConnect(
            @Query("type") type: String,
            @Query("token") token: String,
            @Query("secret") secret: String
        ): Single<User>

        @POST("users/me/device")
        fun authDevice(@Body request: AuthDevice): Single<WrappedValue<Boolean>>

        @GET("users/{id}/preferred-tags")
        fun getUserPreferredTags(@Path("id") id: Int): Single<List<Tag>>

        @PUT("users/{id}/preferred-tags")
        fun updateUserPreferredTags(
            @Path("id") id: Int,
            @Body request: UpdatePreferredTags
        ): Single<Any>

        @GET("users/me/following")
        fun getFollowedUsers(): Single<List<Profile>>

        @GET("users/me/suggest/users")
        fun getSuggestedUsers(@Query("sortType") sortType: String?): Single<List<Profile>>

        @PATCH("users/me/details")
        fun updateMyUserDetails(@Body request: UserDetails): Single<WrappedValue<Boolean>>

        @Multipart
        @PUT("users/me/image")
        fun editMyImage(
            @Part image: MultipartBody.Part?,
            @Query("type") type: String
        ): Single<LocalisedString>

        @POST("users/login")
        fun addLogin(@Body request: UsernamePasswordType): Single<Boolean>

        @GET("users/{id}/profile")
        fun getUser(@Path("id") id: Int): Single<User>

        @GET("users/listening-reward-status")
        fun getUserListeningRewardStatus(): Single<ListeningRewardStatus>

        @GET("users/{id}/settings")
        fun getSettings(
            @Path("id") id: Int,
            @Query("applicationId") applicationId: String
        ): Single<Settings>

        @PUT("users/updatecontentlanguages")
        fun updateContentLanguages(@Body contentLanguages: List<String>): Single<Any>

        @POST("users/redeemvoucher")
        fun redeemPromoCode(@Query("code") code: String): Single<PromoCode>
    }

    /**
     * Read-only lookup lists. The three callers cache each one for a day.
     */
    private interface MetadataGroupApi {

        @GET("groups/contentlanguages")
        fun getContentLanguages(): Single<List<ContentLanguage>>

        @GET("groups/otpprovider")
        fun getOtpProvider(): Single<OtpProviderResponse>

        @GET("groups/terms")
        fun getTerms(): Single<List<LocalisedString>>

    }

    /**
     * Returns null when either key resource is empty, so registration is then sent unsigned. The
     * signed path is always the registerbydevice URL, so this header only matches that endpoint.
     */
    private fun buildHmacAuthHeader(payload: String?): String? {
        val accessKey = context.getString(R.string.hmac_access_key)
        val secretKey = context.getString(R.string.hmac_secret_key)
        if (accessKey.isNotEmpty() && secretKey.isNotEmpty()) {
            // Percent-encode the endpoint and lowercase its escape sequences
            val encodedEndpoint = URLEncoder.encode(
                "${config.baseUrl}users/registerbydevice",
                "UTF-8"
            )
            // The whole URL, scheme included, is encoded. The loop then lowercases only the two
            // hex digits of each escape, so "%2F" becomes "%2f" and the other characters stay as
            // they are.
            val buffer = StringBuffer()
            val matcher = Pattern.compile("%[0-9A-Fa-f]{2}").matcher(encodedEndpoint)
            while (matcher.find()) {
                matcher.appendReplacement(buffer, matcher.group().toLowerCase(Locale.getDefault()))
            }
            matcher.appendTail(buffer)
            val path = buffer.toString()
            // The body hash is Base64 of the MD5 digest of the payload's UTF-8 bytes. A null or
            // empty payload contributes an empty string.
            val md5 = if (payload != null && payload.isNotEmpty()) {
                Base64.encodeToString(
                    MessageDigest.getInstance("MD5").digest(payload.toByteArray()),
                    Base64.NO_WRAP
                )
            } else {
                ""
            }
            // A random nonce and a timestamp in whole seconds make each signature unique. Both are
            // also sent in the header so the receiver can rebuild the signed string.
            val nonce = UUID.randomUUID().toString()
            val timestamp = (System.currentTimeMillis() / 1000).toString()
            // The fields are joined with no separator in this order: access key, method, encoded
            // path, body hash, nonce, timestamp. Changing the order or the method literal changes
            // the signature.
            val stringToSign = "$accessKey" + "PUT" + path + md5 + nonce + timestamp

            val hmac = HmacSigner.sign(secretKey, stringToSign)
            // Header form is scheme, then access key, signature, nonce and timestamp separated by
            // colons.
            val authHeader = "Tuned-HMAC $accessKey:$hmac:$nonce:$timestamp"
            return authHeader
        }

        return null
    }

    /**
     * The password is nulled in a copy before analytics and storage see it. Passing null removes
     * the stored user and clears the field, which is how logout forgets the user.
     */
    private fun saveUser(user: User?) {
        val copy = user?.copy(password = null).also { updatedUser ->
            updatedUser?.let {
                analytics.setUser(it)
            }
        }

        if (copy == null) {
            preferences.remove(KEY_USER)
        } else {
            preferences.put(KEY_USER, copy)
        }

        this.user = copy
    }

    /**
     * Writes the in-memory user as it stands, with no copy. Call it after mutating user fields in
     * place so storage and analytics match memory.
     */
    private fun persistCurrentUser() {
        val copy = user
        analytics.setUser(copy)
        preferences.put(KEY_USER, copy)
    }

    /**
     * The identifier falls back to the device's unique id when null.
     */
    override fun registerByType(
        device: Device,
        type: LoginType,
        identifier: String?
    ): Single<User> {

        // Any literal backslash-ampersand in the referrer becomes a comma. A brand "Pixel" with
        // referrer "a\&b" gives "Pixel, a, b".
        var modelDetails = device.brand
        if (device.referrer != null) {
            modelDetails += ", ${device.referrer!!.replace("\\&", ", ")}"
        }

        return RegisterByType(
            device.type,
            device.displayName,
            identifier ?: device.uniqueId,
            device.operatingSystem,
            device.operatingSystemVersion,
            device.appVersion,
            device.token,
            device.country,
            device.language,
            device.manufacturer,
            config.applicationId,
            device.timezoneOffset,
            device.carrier,
            modelDetails,
            type.value
        ).let { request ->

            val gsonBuilder = GsonBuilder()
            // The body hash must cover exactly this JSON, so HTML escaping is turned off to keep
            // characters such as = and & literal in the signed payload.
            gsonBuilder.disableHtmlEscaping()
            val gson = gsonBuilder.create()
            val payload = gson.toJson(request)

            // The user is saved before the login is tracked, so the cached user is already in
            // place when analytics runs.
            basicUserApi.registerByType(buildHmacAuthHeader(payload), request)
                .doOnSuccess { user ->
                    saveUser(user)

                    // MSISDN and generic logins are tracked with the new user id. Facebook logins
                    // are tracked without it.
                    when (type) {
                        LoginType.MSISDN -> {
                            analytics.trackMsisdnLogin(user.userId)
                        }
                        LoginType.FACEBOOK -> analytics.trackFacebookLogin()
                        else -> analytics.trackLogin(user.userId)
                    }
                }
        }
    }

    /**
     * Needs a cached user, since its id goes in the path.
     */
    override fun fetchSettings(): Single<Settings> {
        val user = user
        return if (user == null) {
            Single.error(IllegalStateException("User has not been created"))
        } else {
            authenticatedUserApi.getSettings(user.userId, config.applicationId).map { settings ->
                settings.apply {
                    // The server's value is replaced with one day, 86,400,000 ms, before the
                    // settings are stored and returned.
                    offlineMaximumDuration = TimeUnit.DAYS.toMillis(1)
                }.also {
                    preferences.put(KEY_SETTINGS, it)
                }
            }
        }
    }

    /**
     * Returns whatever fetchSettings last stored. It is null until that has succeeded once, and
     * after an offline-enabled logout.
     */
    override val settings: Settings? get() = preferences.get<Settings>(KEY_SETTINGS)

    override fun uploadImage(image: ByteArray, fileName: String, type: UserImageType): Single<LocalisedString> {
        val requestBody = image.toRequestBody("image/*".toMediaTypeOrNull())
        val file = MultipartBody.Part.createFormData("upload", fileName, requestBody)

        return authenticatedUserApi.editMyImage(file, type.type)
            .doOnSuccess {
                // The returned value becomes the profile or background image of the cached user.
                // Other image types are not applied locally and are only written back unchanged.
                if (user != null) {
                    when (type) {
                        UserImageType.PROFILE -> user!!.image = it.value
                        UserImageType.BACKGROUND -> user!!.backgroundImage = it.value
                        else -> {
                        }
                    }
                    persistCurrentUser()
                }
            }
    }

    override fun isAnonymous(): Boolean = user != null

    /**
     * Whatever user is fetched, for any id, replaces the cached current user through saveUser.
     */
    override fun get(id: Int): Single<User> {
        return authenticatedUserApi.getUser(id).doOnSuccess(::saveUser)
    }

    override fun getCachedUser(): User? = user

    /**
     * With fetch false this answers from memory without a network call. With fetch true it reloads
     * the cached user's own id, which also refreshes storage.
     */
    override fun getCurrentUser(fetch: Boolean): Single<User> {
        val cachedUser = user
        return if (cachedUser == null) {
            Single.error(IllegalStateException("User has not been created"))
        } else {
            if (fetch) {
                get(cachedUser.userId)
            } else {
                Single.just(cachedUser)
            }
        }
    }

    override fun getUserByToken(code: String): Single<String> {
        // Redeems the code as a voucher and emits only the action string of the result.
        return authenticatedUserApi.redeemPromoCode(code).map { it.action }
    }

    /**
     * The last status that fetchRewardStatus stored, or null if none was ever fetched.
     */
    override fun getRewardStatus(): ListeningRewardStatus? =
        preferences.get<ListeningRewardStatus>(KEY_LAST_LISTENING_REWARD_STATUS)

    override fun fetchRewardStatus(): Single<ListeningRewardStatus> =
        authenticatedUserApi.getUserListeningRewardStatus()
            .doOnSuccess { preferences.put(KEY_LAST_LISTENING_REWARD_STATUS, it) }


    override fun signUp(type: String, token: String, secret: String): Single<User> {
        // A successful social connect replaces the cached user with the returned one.
        return authenticatedUserApi.socialConnect(type, token, secret).doOnSuccess(::saveUser)
    }

    override fun updateUser(
        displayName: String?,
        firstName: String?,
        lastName: String?,
        bio: String?,
        age: String?,
        gender: Gender?,
        tags: List<String>?,
        region: String?,
        lang: String?
    ): Single<User> {
        return if (user == null) {
            Single.error(IllegalStateException("User has not been created"))
        } else {
            val genderValue = gender?.type
            // Age is sent as a birth year: calendar year minus age, so age "30" in year Y sends
            // Y−30. A non-numeric age throws from toInt while the Single is still being built, not
            // inside it.
            val ageValue = if (!age.isNullOrBlank()) {
                Calendar.getInstance().get(Calendar.YEAR) - (age.toInt())
            } else {
                null
            }

            // Tags go as one comma-joined string, so ["rock", "jazz"] becomes "rock,jazz".
            UserDetails(
                firstName,
                lastName,
                displayName,
                bio,
                lang,
                ageValue,
                genderValue,
                region,
                tags?.joinToString(",")
            ).let { userDetails ->
                authenticatedUserApi.updateMyUserDetails(userDetails)
                    .map {
                        // Local state changes only when the server answers true. Either way the
                        // cached user is emitted, so callers get the unchanged user on a false
                        // answer.
                        if (it.value) {
                            analytics.setUserDetails(user!!, userDetails)
                            userDetails.updateUserModel(user!!)
                            persistCurrentUser()
                        }
                        user!!
                    }
            }
        }
    }

    override fun update(
        firstName: String?,
        lastName: String?,
        nickname: String?,
        email: String?,
        gender: Gender?,
        location: String?,
        audioQuality: String?,
        language: String?,
        name: String?,
        tags: List<String>?
    ): Single<User> {
        // The details request has no audio quality, so it is kept on the stored user.
        if (audioQuality != null) {
            user?.let {
                it.audioQuality = audioQuality
                persistCurrentUser()
            }
        }
        // Arguments match updateUser by position: nickname becomes the display name, location the
        // region, and bio is always null here.
        return updateUser(nickname, firstName, lastName, null, name, gender, tags, location, language)
    }

    override fun updateNames(email: String, otp: String): Single<Any> {
        // Validates an OTP that was sent to an email address.
        return basicUserApi.validateOTP(email = email, otp = otp)
    }

    override fun updateLanguage(msisdn: String): Single<Any> {
        val language = context.getPrimaryLocale().language
        // Requests an OTP for a phone number. The provider comes only from the cache, so it is
        // "None" unless getOtpProvider has stored one.
        return basicUserApi.requestOTP(msisdn = msisdn, language = language, otpProvider = getCachedOtpProvider() ?: "None")
    }

    override fun requestOtpByEmail(email: String): Single<Any> {
        val language = context.getPrimaryLocale().language
        // The provider is fixed to "Email", so this path does not depend on the cached provider.
        return basicUserApi.requestOTP(email = email, language = language, otpProvider = "Email")
    }

    override fun updateProfileName(email: String): Single<Any> {
        val language = context.getPrimaryLocale().language
        // Sends a forgot-password request for the email, in the device's primary locale language.
        return basicUserApi.resetPassword(ForgotPasswordRequest(email, language))
    }

    override fun updateContentLanguages(languages: List<String>): Single<Any> =
        authenticatedUserApi.updateContentLanguages(languages)

    override fun changePassword(msisdn: String, otp: String): Single<Any> =
        basicUserApi.validateOTP(msisdn = msisdn, otp = otp)

    override fun logout(enableOffline: Boolean) {
        // The user id goes to backup before the cached user, settings and msisdn are cleared.
        // Without enableOffline those values stay stored, while the sign-outs below always run.
        if (enableOffline) {
            // The backup gets the id before saveUser(null) drops the user, so the order of these
            // lines matters.
            user?.let { user ->
                realmRepository.backup(user.userId)
            }
            saveUser(null)
            preferences.remove(KEY_SETTINGS)
            preferences.remove(KEY_MSISDN)
        }

        g.d.a.a.a().f("user_id")

        // Facebook and Firebase sessions end and play counts are cleared on every logout, whatever
        // the flag.
        fbLoginManager.logOut()
        FirebaseAuth.getInstance().signOut()
        clearUser()

        // The purchase identity is reset only when RevenueCat is enabled in config.
        if (config.isRevenueCatEnabled) {
            Purchases.sharedInstance.reset()
        }
    }

    /**
     * Play counts are stored as one string of "name:count" pairs joined by commas, keyed by the
     * lowercased type name. Each call adds one to the count for the given type.
     */
    override fun setUser(type: PlayCountProductType) {
        var currentValue = preferences.getString(PRODUCT_PLAY_COUNT_KEY) ?: ""
        Logger.log("product play count string: $currentValue")
        var currentListValue = currentValue.split(",").map { it.split(":").toMutableList() }
        val indexOfEpisode = currentListValue.indexOfFirst { listValue: List<String> ->
            listValue[0] == type.name.lowercase(Locale.getDefault())
        }

        // Absent names are appended with count 1. Stored "x:2" with name "y" becomes "x:2,y:1",
        // and an empty store becomes just "y:1" because no comma is added.
        currentListValue = if (indexOfEpisode < 0) {
            if (currentValue.isNotEmpty()) {
                currentValue += ","
            }

            currentValue += "${type.name.lowercase(Locale.getDefault())}:1"
            currentValue.split(",")
                .map { it.split(":").toMutableList() }
        } else {
            // Present names are increased in place, so "x:2" becomes "x:3". A non-numeric count
            // restarts from 0 and is stored as 1.
            val playCount = currentListValue[indexOfEpisode][1].toIntOrNull() ?: 0
            currentListValue[indexOfEpisode][1] = (playCount + 1).toString()

            currentListValue
        }

        currentValue = currentListValue.joinToString(",") { it.joinToString(":") }
        Logger.log("product play count string after: $currentValue")
        preferences.putString(PRODUCT_PLAY_COUNT_KEY, currentValue)
    }

    /**
     * With a null type this sums every pair, so "x:3,y:1" gives 4. Pieces that are not exactly
     * name and count add 0, so an empty store gives 0.
     */
    override fun getProductPlayCount(type: PlayCountProductType?): Int {
        var currentValue = preferences.getString(PRODUCT_PLAY_COUNT_KEY) ?: ""
        Logger.log("product play count string: $currentValue")
        val currentListValue = currentValue.split(",").map { it.split(":") }

        return if (type == null) {
            currentListValue
                .map { if (it.size == 2) it[1].toIntOrNull() ?: 0 else 0 }.sum()
        } else {
            val indexOfEpisode =
                currentListValue.indexOfFirst { (name) -> name == type.name.lowercase(Locale.getDefault()) }

            // Unknown names and non-numeric counts both return 0.
            if (indexOfEpisode < 0) {
                0
            } else {
                currentListValue[indexOfEpisode][1].toIntOrNull() ?: 0
            }
        }
    }

    override fun getTags(): Single<List<Tag>> {
        // Fails with the same IllegalStateException as getCurrentUser when no user is cached.
        return getCurrentUser().flatMap {
            authenticatedUserApi.getUserPreferredTags(it.userId)
        }
    }

    override fun updateFavouriteGenres(tagStrings: List<String>): Single<Any> {
        val tagsRequest = UpdatePreferredTags(tagStrings)
        return getCurrentUser().flatMap {
            authenticatedUserApi.updateUserPreferredTags(it.userId, tagsRequest)
        }
    }

    /**
     * Registers the device for the signed-in account and emits the server's boolean answer.
     */
    override fun registerDevice(device: Device): Single<Boolean> =
        authenticatedUserApi.authDevice(
            AuthDevice(
                device.type,
                device.displayName,
                device.uniqueId,
                device.operatingSystem,
                device.operatingSystemVersion,
                device.appVersion,
                device.manufacturer,
                config.applicationId,
                device.carrier
            )
        ).map { it.value }

    override fun getProfiles(): Single<List<Profile>> = authenticatedUserApi.getFollowedUsers()

    override fun getProfilesPage(sortOrder: SortOrder?): Single<List<Profile>> =
        authenticatedUserApi.getSuggestedUsers(sortOrder?.type)

    /**
     * Served from storage when under one day has passed since the last fetch and a list is stored.
     * A missing timestamp counts as 0, so the first call always fetches.
     */
    override fun getContentLanguages(): Single<List<ContentLanguage>> {
        val duration = TimeUnit.DAYS.toMillis(1)
        val lastUpdate = preferences.get<Long>(KEY_LAST_UPDATE_CONTENT_LANGUAGES) ?: 0L
        val currentDate = System.currentTimeMillis() - lastUpdate

        return if (currentDate < duration && preferences.containsKey(KEY_CONTENT_LANGUAGES)) {
            preferences.get<String>(KEY_CONTENT_LANGUAGES).let {
                val type = object : TypeToken<List<ContentLanguage>>() {}.type
                // The cached list is read back as a JSON string. The TypeToken keeps the element
                // type, which erasure would otherwise lose.
                Gson().fromJson<List<ContentLanguage>>(it, type)
            }.let {
                Single.just(it)
            }
        } else {
            metadataGroupApi.getContentLanguages().doOnSuccess {
                preferences.put(KEY_LAST_UPDATE_CONTENT_LANGUAGES, System.currentTimeMillis())
                preferences.put(KEY_CONTENT_LANGUAGES, it)
            }.onErrorResumeNext { e ->
                if (e is HttpException && e.code() == 404) {
                    preferences.put(KEY_CONTENT_LANGUAGES, emptyList<String>())
                    Single.just(emptyList())
                } else {
                    throw e
                }
            }
        }
    }

    /**
     * Set only by saveMsisdn and removed by an offline-enabled logout.
     */
    override fun getSavedMsisdn(): String? = preferences.get<String>(KEY_MSISDN)

    override fun saveMsisdn(msisdn: String) {
        preferences.putString(KEY_MSISDN, msisdn)
    }

    override fun getUserByMsisdn(language: String): Single<User> {
        val cachedUser = user
        return if (cachedUser == null) {
            Single.error(IllegalStateException("User has not been created"))
        } else {
            // Only a differing language triggers a server update. It sends a details request where
            // every other field is null.
            if (cachedUser.language != language) {
                updateUser(lang = language)
            } else {
                Single.just(cachedUser)
            }
        }
    }

    override fun getTerms(): Single<List<LocalisedString>> {
        val duration = TimeUnit.DAYS.toMillis(1)
        val lastUpdate = preferences.get<Long>(KEY_LAST_UPDATE_TERMS) ?: 0L
        val currentDate = System.currentTimeMillis() - lastUpdate

        // Same one-day cache as content languages. Network errors are not handled here and reach
        // the subscriber.
        return if (currentDate < duration && preferences.containsKey(KEY_TERMS)) {
            preferences.get<String>(KEY_TERMS).let {
                val type = object : TypeToken<List<LocalisedString>>() {}.type
                Gson().fromJson<List<LocalisedString>>(it, type)
            }.let {
                //return localised strings
                Single.just(it)
            }
        } else {
            metadataGroupApi.getTerms().doOnSuccess {
                preferences.put(KEY_LAST_UPDATE_TERMS, System.currentTimeMillis())
                preferences.put(KEY_TERMS, it)
            }
        }
    }

    /**
     * Reads the stored terms synchronously whatever their age. Returns an empty list if getTerms
     * never succeeded.
     */
    override fun getLocalisedStrings(): List<LocalisedString> {
        val terms = preferences.get<String>(KEY_TERMS)

        val type = object : TypeToken<List<LocalisedString>>() {}.type
        return terms?.let { Gson().fromJson<List<LocalisedString>>(it, type) } ?: emptyList()
    }

    override fun setPushEnabled(isPushEnabled: Boolean) {
        preferences.put(KEY_PUSH_ENABLED, isPushEnabled)
    }

    /**
     * Reads the flag written by setPushEnabled. It is false until that has run.
     */
    override fun isLoggedIn(): Boolean = preferences.get<Boolean>(KEY_PUSH_ENABLED) ?: false

    override fun addLogin(
        username: String,
        password: String,
        type: LoginType
    ): Single<Boolean> =
        authenticatedUserApi.addLogin(
            UsernamePasswordType(
                username, password, type.value
            )
        )

    override fun getMsisdnFromUrl(url: String): Single<String> {
        // Fetches the given URL through the basic client and emits only its msisdn field.
        return basicUserApi.getMsisdnFromUrl(url).map { it.msisdn }
    }

    override fun getCachedOtpProvider(): String? = preferences.get<String>(KEY_OTP_PROVIDER)

    /**
     * Cached for one day like the other metadata. A null provider from the server is stored as
     * "None".
     */
    override fun getOtpProvider(): Single<String> {
        val duration = TimeUnit.DAYS.toMillis(1)
        val lastUpdate = preferences.get<Long>(KEY_LAST_UPDATE_OTP_PROVIDER) ?: 0L
        val currentDate = System.currentTimeMillis() - lastUpdate

        return if (currentDate < duration && preferences.containsKey(KEY_OTP_PROVIDER)) {
            Single.just(preferences.get<String>(KEY_OTP_PROVIDER))
        } else {
            metadataGroupApi.getOtpProvider().map {
                it.otpProvider ?: "None"
            }.doOnSuccess {
                preferences.put(KEY_LAST_UPDATE_OTP_PROVIDER, System.currentTimeMillis())
                preferences.put(KEY_OTP_PROVIDER, it)
            }.onErrorReturn { "None" }
        }
    }

    /**
     * Removes only the play counts. The cached user and settings are cleared by logout when
     * offline data is enabled.
     */
    override fun clearUser() {
        preferences.remove(PRODUCT_PLAY_COUNT_KEY)
    }

    /**
     * Each last-update key holds the time in milliseconds of the fetch that filled its matching
     * cache key.
     */
    companion object {
        private const val KEY_LAST_UPDATE_CONTENT_LANGUAGES = "content_languages_last_update"
        private const val KEY_LAST_UPDATE_TERMS = "terms_last_update"
        private const val KEY_LAST_UPDATE_OTP_PROVIDER = "otp_provider_last_update"
        private const val KEY_LAST_LISTENING_REWARD_STATUS = "LAST_LISTENING_REWARD_STATUS"
        private const val KEY_MSISDN = "msisdn"
        private const val KEY_USER = "current_user"
        private const val KEY_SETTINGS = "current_user_settings"
        private const val KEY_CONTENT_LANGUAGES = "content_languages"
        private const val KEY_TERMS = "terms"
        private const val KEY_OTP_PROVIDER = "otp_provider_string"
        private const val KEY_PUSH_ENABLED = "should_kick_out"

        private const val PRODUCT_PLAY_COUNT_KEY = "product_play_count"
    }
}
