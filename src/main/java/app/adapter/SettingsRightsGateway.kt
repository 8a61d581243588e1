/*
 * Reports playback state from two sources. The queue check asks the player controls whether they
 * are loading, and the other two checks read rights on the stored auth token, giving false when no
 * token exists.
 */
package app.adapter

import app.data.repository.AuthRepository
import app.data.repository.PlayerControls
import app.track.playback.PlaybackStatus

class SettingsRightsGateway(
    private val settings: PlayerControls,
    private val authenticationTokens: AuthRepository
) : PlaybackStatus {

    override fun hasQueue(): Boolean {
        return settings.isLoading()
    }

    override fun isPlaying(): Boolean {
        val token = authenticationTokens.getToken()
        return token?.hasSequentialPlaybackRight ?: false
    }

    override fun isBuffering(): Boolean {
        val token = authenticationTokens.getToken()
        return token?.hasPlaylistWriteRight ?: false
    }
}
