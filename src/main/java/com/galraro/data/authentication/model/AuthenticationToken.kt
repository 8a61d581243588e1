package com.galraro.data.authentication.model

import android.util.Base64
import com.google.gson.JsonObject
import com.google.gson.JsonParser

/**
 * The session's OAuth tokens; [expiresAtMillis] is when the access token expires.
 *
 * The access token is a JWT: the user's identity (nameid: the user id; unique_name: the login
 * name, such as the MSISDN), the package cost id of the subscription (CostId) and the rights the backend grants
 * (HasVideoPlayRight ...) are read from its claims. A right that is missing counts as not granted.
 */
data class AuthenticationToken(
        val refreshToken: String,
        val expiresAtMillis: Long,
        val accessToken: String?
) {

    val userId: Int?
        get() = claim("nameid")?.toIntOrNull()

    val uniqueName: String?
        get() = claim("unique_name")

    val costId: String?
        get() = claim("CostId")

    val hasVideoPlayRight: Boolean
        get() = right("HasVideoPlayRight")

    val hasArtistShuffleRight: Boolean
        get() = right("HasArtistShuffleRight")

    val hasAlbumShuffleRight: Boolean
        get() = right("HasAlbumShuffleRight")

    val hasLiveStreamRight: Boolean
        get() = right("HasLiveStreamRight")

    val hasCatalogueSyncRight: Boolean
        get() = right("HasCatalogueSyncRight")

    val hasCatalogueOfflineRight: Boolean
        get() = right("HasCatalogueOfflineRight")

    val hasPlaylistWriteRight: Boolean
        get() = right("HasPlaylistWriteRight")

    val hasSequentialPlaybackRight: Boolean
        get() = right("HasSequentialPlaybackRight")

    private fun right(name: String) = claim(name).equals("true", ignoreCase = true)

    private fun claim(name: String): String? = claims()?.get(name)?.takeIf { !it.isJsonNull }?.asString

    /**
     * The JWT payload (the second dot-separated part, base64url-encoded JSON); null when the
     * access token is no JWT.
     */
    private fun claims(): JsonObject? = try {
        accessToken?.split(".")?.getOrNull(1)?.let { payload ->
            val json = String(Base64.decode(payload, Base64.URL_SAFE or Base64.NO_PADDING or Base64.NO_WRAP), Charsets.UTF_8)
            JsonParser.parseString(json).asJsonObject
        }
    } catch (e: Exception) {
        null
    }
}
