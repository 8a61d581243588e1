/*
 * Answers network-loss questions from user settings and the stored auth token: a missing settings
 * object or token gives false. Retry switches the player controls to offline mode, passing the
 * current time in milliseconds and a fixed 3600000L value.
 */
package app.adapter

import app.data.repository.AuthRepository
import app.data.repository.PlayerControls
import app.data.repository.UserRepository
import facade.LossOfNetworkFacade

class OfflineRightsGateway(
    private val authenticationTokens: AuthRepository,
    private val settings: PlayerControls,
    private val users: UserRepository
) : LossOfNetworkFacade {
    override fun isNetworkLost(): Boolean {
        val settings1 = users.settings
        return settings1?.allowOffline ?: false
    }

    override fun isRetryAvailable(): Boolean {
        val token = authenticationTokens.getToken()
        return token?.hasCatalogueOfflineRight ?: false
    }

    override fun retry() {
        settings.setOffline(true, System.currentTimeMillis(), 3600000L)
    }
}
