/*
 * Answers session permission questions for SessionFacade from three sources: the current auth
 * token's rights, the download cache and player controls. Each answer is computed on demand with
 * no stored state, and token-based checks give false when no token exists.
 */
package app.adapter

import app.data.repository.AuthRepository
import app.data.repository.DownloadRepository
import app.data.repository.PlayerControls
import app.playback.facade.SessionFacade

class PermissionsGateway(private val settingRepository: PlayerControls,
                         private val authenticationTokenRepository: AuthRepository,
                         private val cacheRepository: DownloadRepository): SessionFacade
{
    override fun isLoggedIn(): Boolean = authenticationTokenRepository.getToken()?.hasSequentialPlaybackRight ?: false
    // True only when the download cache reports a location for this track id; the location itself
    // is discarded.
    override fun isAllowed(track: Int) = cacheRepository.getLocationIfExist(track) != null
    override fun isReady(): Boolean = authenticationTokenRepository.getToken()?.hasPlaylistWriteRight ?: false
    override fun isConnected(): Boolean = settingRepository.isLoading()
}
