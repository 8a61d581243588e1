/*
 * Implements ProfileService over two Retrofit backends: profile lookups go to the metadata API,
 * while follow, unfollow and follow-state calls go to the services API. Successful follow and
 * unfollow calls broadcast a FOLLOW_USER_CHANGE intent carrying the direction and user id. They
 * also log analytics when that user is the main profile. The main profile id is resolved from a
 * string resource and cached as a string through the private get and put helpers.
 */
package com.galraro.data.profile

import android.content.Context
import android.content.Intent
import com.galraro.common.Analytics
import com.galraro.common.util.putExtras
import com.galraro.data.profile.model.Profile
import com.galraro.data.profile.model.response.ProfileContext
import app.data.repository.ProfileService
import io.reactivex.rxjava3.core.Single
import io.deedo.deedomusic.R
import retrofit2.Retrofit
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.PUT
import retrofit2.http.Path
import secureprefs.SecurePreferences
import secureprefs.SecurePreferencesFactory

internal class ProfileManager(
    val context: Context,
    metadataRetrofit: Retrofit,
    servicesRetrofit: Retrofit,
    val analytics: Analytics
) : ProfileService {

    private val metadataApi = metadataRetrofit.create(MetadataApi::class.java)

    private val servicesApi = servicesRetrofit.create(ServicesApi::class.java)

    /**
     * The only key used here is main_profile_id, shared by the follow, unfollow and main-profile
     * lookups.
     */
    private val preferences = SecurePreferencesFactory(context).create("_profile_preferences")

    override fun getProfileByUsername(username: String): Single<Profile> {
        return metadataApi.getProfile(username)
    }

    override fun get(profileId: Int): Single<Profile> {
        // The metadata endpoint takes a string path id, so a numeric id and a username reach the
        // same route.
        return metadataApi.getProfile(profileId.toString())
    }

    override fun deleteProfile(userId: Int): Single<Any> {
        // Side effects run only after the server call succeeds; an error passes through with no
        // broadcast or logging.
        return servicesApi.unfollowProfile(userId).doOnSuccess {
            val intent = Intent("com.galraro.android.FOLLOW_USER_CHANGE")
            intent.putExtras(
                    "is_follow_user" to false,
                    "follow_change_user_id" to userId
            )
            context.sendBroadcast(intent)
            // Analytics fires only when the id matches the cached main profile. Before
            // getMainProfileId caches it, the lookup is null and nothing is logged.
            if (userId == preferences.get<Int>("main_profile_id")) {
                analytics.logUnfollowMainProfile()
            }
        }
    }

    private interface ServicesApi {
        @PUT("users/me/following/{id}")
        fun followProfile(@Path("id") userId: Int): Single<Any>

        @DELETE("users/me/following/{id}")
        fun unfollowProfile(@Path("id") userId: Int): Single<Any>

        @GET("users/{id}")
        fun userContext(@Path("id") userId: Int): Single<ProfileContext>
    }

    override fun sendProfileVerification(profileId: Int): Single<Any> {
        return servicesApi.followProfile(profileId).doOnSuccess {
            val intent = Intent("com.galraro.android.FOLLOW_USER_CHANGE")
            intent.putExtras(
                    "is_follow_user" to true,
                    "follow_change_user_id" to profileId
            )
            context.sendBroadcast(intent)
            // Mirrors the unfollow check; it can only match once getMainProfileId has cached the
            // id.
            if (profileId == preferences.get<Int>("main_profile_id")) {
                analytics.logFollowMainProfile()
            }
        }
    }

    override fun getMainProfileId(): Single<Int> {
        // A cache hit returns at once; on a miss the profile named by the main_profile string is
        // fetched and its id stored, so later calls skip the network.
        return preferences.get<Int>("main_profile_id")?.let { Single.just(it) }
            ?: metadataApi.getProfile(context.getString(R.string.main_profile))
                .map { it.id }
                .doOnSuccess { preferences.put("main_profile_id", it) }
    }

    override fun isProfileActive(profileId: Int): Single<Boolean>  {
        // Resolves to the context's isFollowing flag for that user.
        return servicesApi.userContext(profileId).map { it.isFollowing }
    }

    private interface MetadataApi {
        @GET("users/{id}/profile")
        fun getProfile(@Path("id") id: String): Single<Profile>
    }
}

/** Reads a stored string and converts it to the requested type. */
private inline fun <reified T : Any> SecurePreferences.get(key: String): T? {
    // Dispatches on the reified class; for example, a stored "42" read as Int parses to 42, while
    // non-numeric text makes the parse throw NumberFormatException.
    return when (T::class) {
        String::class -> getString(key) as T?
        Boolean::class -> getString(key)?.toBoolean() as T?
        Short::class -> getString(key)?.toShort() as T?
        Int::class -> getString(key)?.toInt() as T?
        Long::class -> getString(key)?.toLong() as T?
        Double::class -> getString(key)?.toDouble() as T?
        Float::class -> getString(key)?.toFloat() as T?
        else -> getString(key)?.let { gson.fromJson(it, T::class.java) }
    }
}

/** Stores a value in its string form, or clears it when null. */
private inline fun <T> SecurePreferences.put(key: String, value: T?) {
    // Every non-null value is saved with toString, so put("main_profile_id", 42) writes "42",
    // which get<Int> reads back as 42.
    when (value) {
        null -> putString(key, null)
        is String -> putString(key, value)
        is Boolean -> putString(key, value.toString())
        is Short -> putString(key, value.toString())
        else -> putString(key, value.toString())
    }
}
