/*
 * Builds public share links for app content and can shorten them through a remote shortening
 * endpoint. Each link getter joins the host from string resources, a content path and the current
 * user's country query. The country is read fresh from encrypted preferences on each call, so a
 * change of stored user shows up in the next link. Shortening is a separate step: callers pass a
 * long link to downloadImage and get back either the short form or the same link.
 */
package com.galraro.data.share

import android.content.Context

import app.data.repository.UrlResolver

import com.galraro.application.config.AppConfig
import com.galraro.data.profile.model.Profile
import com.galraro.data.share.model.response.Yourls
import com.galraro.data.user.model.User

import secureprefs.SecurePreferencesFactory

import io.reactivex.rxjava3.core.Single

import io.deedo.deedomusic.R

import retrofit2.Retrofit
import retrofit2.http.GET
import retrofit2.http.Query
import retrofit2.http.Url

/**
 * Used to share stuff!
 */
class ShareManager(
        private val context: Context,
        retrofit: Retrofit,
        private val config: AppConfig
) : UrlResolver {
    private val shareApi = retrofit.create(ShareApi::class.java)


    override fun getAlbumUrl(id: Int) = "https://${context.getString(R.string.route_host)}/albums/$id${countryQuery()}"

    override fun getArtistUrl(id: Int) = "https://${context.getString(R.string.route_host)}/artists/$id${countryQuery()}"

    override fun getEpisodeUrl(id: Int) = "https://${context.getString(R.string.route_host)}/videos/$id${countryQuery()}"

    override fun getStationUrl(id: Int) = "https://${context.getString(R.string.route_host)}/stations/$id${countryQuery()}"

    override fun getPodcastUrl(id: Int) = "https://${context.getString(R.string.route_host)}/podcasts/$id${countryQuery()}"

    override fun getImageUrl(contentKey: String) = "https://${context.getString(R.string.route_host)}/contents/$contentKey${countryQuery()}"

    override fun getTrackUrl(id: Int) = "https://${context.getString(R.string.route_host)}/songs/$id${countryQuery()}"

    /**
     * Uses the username in the path when it is set and falls back to the numeric id when it is
     * null.
     */
    override fun getProfileUrl(profile: Profile) = "https://${context.getString(R.string.route_host)}/profiles/${profile.username ?: profile.id}${countryQuery()}"

    override fun getPlaylistUrl(id: Int) = "https://${context.getString(R.string.route_host)}/playlists/$id${countryQuery()}"

    /**
     * Calls the shortening endpoint with action shorturl and JSON format, then maps the response
     * to its shortUrl field. Network or parse errors arrive as Single errors. When short URLs are
     * off, the long link is emitted unchanged.
     */
    override fun downloadImage(longUrl: String): Single<String> = if (config.isShortUrlEnabled()) {
        val host = context.getString(R.string.route_scheme)

        shareApi.shortenUrlClklt(context.getString(R.string.config_short_url_api_url), "YOUR_YOURLS_SIGNATURE", "shorturl", "json", host, longUrl)
                .map { it.shortUrl }
    } else {
        Single.just(longUrl)
    }

    /**
     * Returns "?country=XX" for the stored user's country. It returns an empty string when no user
     * is stored or the country is null. For example, country FR turns /albums/12 into
     * /albums/12?country=FR.
     */
    private fun countryQuery(): String {
        val preferences = SecurePreferencesFactory(context).create("_user_preferences")
        return preferences.getString("current_user")
                ?.let { preferences.gson.fromJson(it, User::class.java) }
                ?.country?.let{ "?country=$it" } ?: ""
    }

    private interface ShareApi {
        @GET
        fun shortenUrlClklt(@Url url: String,
                            @Query("signature") signature: String,
                            @Query("action") action: String,
                            @Query("format") format: String,
                            @Query("store") store: String,
                            @Query("url") url2: String): Single<Yourls>

        @GET
        fun expandUrlClklt(@Url url: String,
                           @Query("signature") signature: String,
                           @Query("action") action: String,
                           @Query("format") format: String,
                           @Query("store") store: String,
                           @Query("shorturl") shortUrl: String): Single<Yourls>
    }
}
