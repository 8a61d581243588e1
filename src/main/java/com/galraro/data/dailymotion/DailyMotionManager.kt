/*
 * Fetches Dailymotion videos and playlists through a Retrofit API and manages the OAuth token
 * those requests need. The last token is read from secure preferences into three mutable fields at
 * construction. storeToken rewrites both those fields and the stored JSON after each successful
 * token request. Playlist calls go through performAuthorisation, which sends the current access
 * token and, if the token is missing or the request fails with a 401, gets a new token and runs
 * the request once more.
 */
package com.galraro.data.dailymotion

import android.content.Context
import app.data.repository.DailymotionRepository
import secureprefs.SecurePreferencesFactory
import com.galraro.application.config.DailyMotionConfiguration
import com.galraro.common.util.getDmError
import com.galraro.data.dailymotion.model.DmPlaylist
import com.galraro.data.dailymotion.model.DmVideo
import com.galraro.data.dailymotion.model.response.DmAuthToken
import com.galraro.data.dailymotion.model.response.DmPagedResults
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.functions.Function
import retrofit2.Retrofit
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

/**
 * Service used to get [DmPlaylist]s and [DmVideo]s from the Dailymotion endpoints
 */
class DailyMotionManager(
    private val context: Context,
    dmRetrofit: Retrofit,
    private val dmConfig: DailyMotionConfiguration
) : DailymotionRepository {

    private val dmApi = dmRetrofit.create(DailyMotionApi::class.java)
    /**
     * Token JSON is kept under the key auth_token in this store, and the same key is read back
     * when the fields below are initialised.
     */
    private val securePreferences =
        SecurePreferencesFactory(context).create("_dailymotion_token")

    /**
     * Each of these three fields parses the stored JSON on its own; with nothing stored, userId
     * falls back to the configured id while accessToken and refreshToken stay null.
     */
    private var userId = securePreferences
        .getString("auth_token")
        ?.let { securePreferences.gson.fromJson(it, DmAuthToken::class.java) }
        ?.userId
        ?: dmConfig.userId

    /**
     * A null access token makes the first authorised call fetch a token before it sends the
     * request.
     */
    private var accessToken = securePreferences
        .getString("auth_token")
        ?.let { securePreferences.gson.fromJson(it, DmAuthToken::class.java) }
        ?.accessToken

    private var refreshToken = securePreferences
        .getString("auth_token")
        ?.let { securePreferences.gson.fromJson(it, DmAuthToken::class.java) }
        ?.refreshToken

    /**
     * Uses the refresh grant when a refresh token is held and falls back to the password grant on
     * any refresh failure; with no refresh token it goes straight to the password grant, so
     * refreshToken!! is never reached with null.
     */
    private fun ensureAuthToken() =
        if (refreshToken == null) requestAuthToken()
        else refreshAuthToken().onErrorResumeNext(Function { requestAuthToken() })

    /**
     * Reads accessToken at call time, so a block rerun after storeToken sends the new token.
     */
    private fun bearerToken() = "Bearer $accessToken"

    /**
     * Runs [block] with an access token, authenticating again when the token is missing or rejected
     */
    private fun <T> performAuthorisation(block: () -> Single<T>): Single<T> =
        (if (accessToken == null) Single.error<T>(IllegalStateException("daily_motion_access_token_required"))
        else block())
            .onErrorResumeNext(Function {
                // A missing token is signalled by an IllegalStateException with a marker message;
                // only that case or a Dailymotion error code of 401 leads to re-authentication,
                // and any other error is rethrown.
                when {
                    it !is IllegalStateException || it.message != "daily_motion_access_token_required" ->
                        when (getDmError(it)?.errorCode) {
                            // The rerun block sits outside this onErrorResumeNext, so a second
                            // failure reaches the caller and the request is retried at most once.
                            401 -> ensureAuthToken().flatMap { block() }
                            else -> throw it
                        }

                    else -> ensureAuthToken().flatMap { block() }
                }
            })

    /**
     * Requests authentication token using refreshToken and returns it via the stream in successful case
     */
    private fun refreshAuthToken(): Single<String> =
        dmApi.refreshToken(
            "refresh_token",
            dmConfig.apiKey,
            dmConfig.apiSecret,
            refreshToken!!
        )
            .doOnSuccess { storeToken(it) }
            .map { it.accessToken }

    /**
     * Requests authentication token using credential and returns it via the stream in successful case
     */
    private fun requestAuthToken(): Single<String> =
        dmApi.getToken(
            "password",
            dmConfig.apiKey,
            dmConfig.apiSecret,
            dmConfig.username,
            dmConfig.password
        )
            .doOnSuccess { storeToken(it) }
            .map { it.accessToken }

    /**
     * Stores authentication token in the secure preferences
     */
    private fun storeToken(token: DmAuthToken) {
        // These fields change inside doOnSuccess, before the token chain emits, so the block that
        // flatMap reruns already sees the new values.
        userId = token.userId
        accessToken = token.accessToken
        refreshToken = token.refreshToken

        securePreferences.putString("auth_token", securePreferences.gson.toJson(token))
    }

    /**
     * Sent without an Authorization header and outside performAuthorisation, so a 401 here is not
     * retried.
     */
    override fun getVideos(page: Int, limit: Int, artistName: String): Single<List<DmVideo>> {
        return dmApi.getArtistVideos(
            page = page,
            limit = limit,
            fields = "id,private_id,title,description,thumbnail_480_url,duration",
            owner = artistName,
            flags = "verified"
        )
            .map { it.results }
            .map {
                // Sets the passed artist name on every returned video in place; an empty page
                // stays empty.
                it.forEach { it.artistName = artistName }
                it
            }
    }

    /**
     * Lists playlists owned by userId, which is the stored token's user or else the configured
     * one.
     */
    override fun getPlaylists2(page: Int, limit: Int): Single<List<DmPlaylist>> =
        performAuthorisation {
            dmApi.getPlaylists(
                bearerToken(),
                page = page,
                limit = limit,
                fields = "id,name,description,thumbnail_360_url,thumbnail_480_url,thumbnail_720_url,videos_total",
                owner = userId
            )
        }.map { it.results }

    /**
     * Returns one page of the videos in the given playlist.
     */
    override fun searchVideos(page: Int, limit: Int, dmPlaylistId: String): Single<List<DmVideo>> =
        performAuthorisation {
            dmApi.getPlaylistVideos(
                bearerToken(),
                playlistId = dmPlaylistId,
                page = page,
                limit = limit,
                fields = "id,private_id,title,description,thumbnail_480_url,duration"
            )
        }.map { it.results }

    /**
     * Retrofit methods for making api requests
     */
    private interface DailyMotionApi {
        /**
         * Each call returns a paged wrapper, and the manager keeps only its results list.
         */
        @GET("playlists")
        fun getPlaylists(
            @Header("Authorization") authToken: String,
            @Query("page") page: Int,
            @Query("limit") limit: Int,
            @Query("fields") fields: String,
            @Query("owner") owner: String?
        ): Single<DmPagedResults<DmPlaylist>>

        @GET("playlist/{id}/videos")
        fun getPlaylistVideos(
            @Header("Authorization") authToken: String,
            @Path("id") playlistId: String,
            @Query("page") page: Int,
            @Query("limit") limit: Int,
            @Query("fields") fields: String
        ): Single<DmPagedResults<DmVideo>>

        @GET("videos")
        fun getArtistVideos(
            @Query("page") page: Int,
            @Query("limit") limit: Int,
            @Query("fields") fields: String,
            @Query("owner") owner: String,
            @Query("flags") flags: String
        ): Single<DmPagedResults<DmVideo>>

        /**
         * Password grant, which exchanges the configured client credentials and user login for a
         * DmAuthToken.
         */
        @FormUrlEncoded
        @POST("oauth/token")
        fun getToken(
            @Field("grant_type") grantType: String,
            @Field("client_id") clientId: String,
            @Field("client_secret") clientSecret: String,
            @Field("username") username: String,
            @Field("password") password: String
        ): Single<DmAuthToken>

        /**
         * Refresh grant to the same endpoint, which sends the stored refresh token in place of the
         * user login.
         */
        @FormUrlEncoded
        @POST("oauth/token")
        fun refreshToken(
            @Field("grant_type") grantType: String,
            @Field("client_id") clientId: String,
            @Field("client_secret") clientSecret: String,
            @Field("refresh_token") refreshToken: String
        ): Single<DmAuthToken>
    }
}
