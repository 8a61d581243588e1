/*
 * Implements the My Downloads facade on top of repository services. It loads stored products from
 * the local data store according to their type, and it turns an offline flag on or off through the
 * player controls. clear turns the flag on with the current time and a purge period. refresh turns
 * it off, sends this device's stored offline playback states to the stream service, and then
 * deletes those states locally. The remaining checks read token rights, user settings, device
 * state or the offline flag directly.
 */
package app.adapter

import app.data.repository.AuthRepository
import app.data.repository.DeviceRepository
import app.data.repository.LocalDataStore
import app.data.repository.PlayerControls
import app.data.repository.StreamService
import app.data.repository.UserRepository
import app.mydownloads.facade.MyDownloadsProductsFacade
import com.galraro.common.util.getDeviceIdByUniqueId
import com.galraro.common.util.subscribeEmpty
import com.galraro.data.product.model.Product
import com.galraro.data.realm.model.ProductType
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Single
import java.util.concurrent.TimeUnit

class MyDownloadsManager(
        val userRepository: UserRepository,
        val deviceRepository: DeviceRepository,
        private val authenticationTokenRepository: AuthRepository,
        private val settingRepository: PlayerControls,
        val streamRepository: StreamService,
        val realmRepository: LocalDataStore
) : MyDownloadsProductsFacade {

    /**
     * Chooses the local-store lookup by product type, with stations and local mixes sharing one
     * lookup, and passes the result through the identity mapper. Any other type produces a failed
     * Single carrying an IllegalArgumentException rather than throwing.
     */
    override fun loadProduct(productId: Int, productType: ProductType): Single<Product> =
            when (productType) {
                ProductType.STATION, ProductType.LOCAL_MIX -> realmRepository.getStation(productId)
                ProductType.ALBUM -> realmRepository.getRelease(productId)
                ProductType.PLAYLIST -> realmRepository.getPlaylist(productId)
                ProductType.PODCAST -> realmRepository.getPodcast(productId)
                ProductType.SONGS -> realmRepository.getTrack(productId)
                else -> Single.error<Product>(IllegalArgumentException("The $productType product type is not supported in My Downloads"))
            }.map(ProductIdentityMapper)

    override fun clear() {
        // Uses the user's configured offline maximum duration, or one day in milliseconds
        // (86,400,000) when settings are absent or the duration is null.
        val purgePeriod = userRepository.settings?.offlineMaximumDuration ?: TimeUnit.DAYS.toMillis(1)
        settingRepository.setOffline(true, System.currentTimeMillis(), purgePeriod)
    }

    /**
     * False when there is no token or when its catalogue offline right is null.
     */
    override fun isActive(): Boolean = authenticationTokenRepository.getToken()?.hasCatalogueOfflineRight ?: false

    override fun isPaused(): Boolean = userRepository.settings?.allowOffline ?: false

    override fun refresh() {
        // The flag is cleared synchronously, so it does not wait for the upload chain below.
        settingRepository.setOffline(false)
        // Sends the stored offline playback states for this device, then clears them locally
        realmRepository.getOfflinePlaybackStates().flatMap { playbackStates ->
            userRepository.getCurrentUser().flatMap { user ->
                streamRepository.updateOfflinePlayback(getDeviceIdByUniqueId(user.devices, deviceRepository.getDeviceId())!!, playbackStates)
            }
        }.flatMap {
            // Local states are cleared only after the upload succeeds, because an error earlier in
            // the flatMap chain skips this step.
            realmRepository.clearPlaybackStates()
        }
                .observeOn(AndroidSchedulers.mainThread()).subscribeEmpty()
    }

    /**
     * True only while the offline flag is set and the player controls report being at the current
     * timestamp.
     */
    override fun isDownloading(): Boolean = settingRepository.isOffline() && settingRepository.isAtPosition(System.currentTimeMillis())

    override fun isComplete(): Boolean = deviceRepository.isAdsEnabled()

    override fun isOffline(): Boolean = settingRepository.isOffline()
}
