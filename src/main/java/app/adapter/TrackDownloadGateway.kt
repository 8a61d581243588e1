/*
 * Implements ProductDownloadRepository: it logs downloads, starts or skips track downloads through
 * StreamService and CryptoInterceptor, and keeps the SONGS product record in the local store. Each
 * network call first resolves the current user's device id by matching deviceRepository's id among
 * user.devices. observeDownloadProgress either reports a stored track as finished at once, or
 * fetches a stream location, sets its cache path and hands it to download.
 */
package app.adapter

import app.data.repository.DeviceRepository
import app.data.repository.DownloadRepository
import app.data.repository.LocalDataStore
import app.data.repository.StreamService
import app.data.repository.UserRepository
import com.galraro.common.Analytics
import com.galraro.common.Logger
import com.galraro.common.util.DeviceIdUtils
import com.galraro.data.download.model.TrackProductDownloadProgress
import com.galraro.data.download.model.TrackProductDownloadStatus
import com.galraro.data.realm.model.ProductType
import com.galraro.data.realm.model.roProduct
import com.galraro.data.stream.model.StreamProvider
import com.galraro.data.stream.model.StreamType
import com.galraro.service.sync.product.ProductDownloadRepository
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.Single
import app.download.progress.CryptoInterceptor
import java.util.UUID

class TrackDownloadGateway(private val userRepository: UserRepository,
                           private val deviceRepository: DeviceRepository,
                           private val streamRepository: StreamService,
                           private val cacheRepository: DownloadRepository,
                           private val realmRepository: LocalDataStore,
                           private val trackProductSyncManager: CryptoInterceptor,
                           private val analytics: Analytics) : ProductDownloadRepository {

    override fun logDownload(trackProductIds: List<Int>, productType: ProductType): Single<Any> {
        // The !! throws when no matching device is found, and inside flatMap this becomes an error
        // of the Single. PODCAST products are logged as the Podcast stream type and all other
        // types as Music.
        return userRepository.getCurrentUser().flatMap { user ->
            streamRepository.logDownload(DeviceIdUtils.getDeviceIdByUniqueId(user.devices, deviceRepository.getDeviceId())!!, trackProductIds, if (productType == ProductType.PODCAST) StreamType.Podcast else StreamType.Music)
        }
    }

    override fun observeDownloadProgress(trackId: Int, type: ProductType): Observable<TrackProductDownloadProgress> {
        // A stored track emits a single FINISHED progress with both counters at 1, and no network
        // request is made.
        return if (cacheRepository.isStored(trackId, type == ProductType.PODCAST)) {
            Logger.log("><><><> $trackId Already exist in cache/temp cache, moved if necessary ")
            if (type == ProductType.SONGS) {
                // The analytics event is recorded only for SONGS, with a null cid because no
                // stream request is made.
                analytics.trackDownload(trackId, null)
            }
            Observable.just(TrackProductDownloadProgress(trackId, 1L, 1L, TrackProductDownloadStatus.FINISHED))
        } else {
            Logger.log("><><><> start the download " + trackId)
            // Each download attempt gets a fresh random cid, shared by analytics and
            // getStreamLocation.
            val cid = UUID.randomUUID().toString()
            val streamType = if (type == ProductType.PODCAST) StreamType.Podcast else StreamType.Music
            // Falls back to StreamProvider.TUNED when the settings or their streamProvider are
            // null.
            val streamProvider = userRepository.settings?.streamProvider ?: StreamProvider.TUNED
            if (type == ProductType.SONGS) {
                analytics.trackDownload(trackId, cid)
            }
            userRepository.getCurrentUser().flatMap { user -> streamRepository.getStreamLocation(DeviceIdUtils.getDeviceIdByUniqueId(user.devices, deviceRepository.getDeviceId())!!, trackId, cid, streamType, streamProvider) }.map {
                // Mutates the returned stream location by setting cachePath from its id and
                // podcast flag before it is passed to download.
                it.cachePath = cacheRepository.getTrackPath(it.id, type == ProductType.PODCAST)
                it
            }.flatMapObservable { trackProductSyncManager.download(it) }
        }
    }

    override fun getSongsProduct(): Single<roProduct> {
        // If reading the SONGS product with id -22 fails, it is created with no tracks and the
        // current time, so the call yields a product either way.
        return realmRepository.getProduct(-22, ProductType.SONGS.value).onErrorResumeNext {
            realmRepository.saveProductTracks(-22, ProductType.SONGS.value, emptyList(), System.currentTimeMillis())
        }
    }

    override fun updateLastSync(productId: Int, productType: ProductType): Single<roProduct> {
        return realmRepository.updateDownloadSyncDate(productId, productType.value, System.currentTimeMillis())
    }

    override fun getProduct(productId: Int, productType: ProductType): Single<roProduct> {
        return realmRepository.getProduct(productId, productType.value)
    }

    override fun updateSongs(trackIds: List<Int>): Single<Any> {
        // Appends trackIds to the stored product's list and passes on a copy. If the product
        // cannot be read, the new ids alone are used. For example, stored [1, 2] plus [3] writes
        // [1, 2, 3].
        return realmRepository.getProduct(-22, ProductType.SONGS.value).map { it.trackProductIds.addAll(trackIds);it.trackProductIds.toList() }.onErrorResumeNext {
            Single.just(trackIds)
        }.flatMap {
            realmRepository.updateProductTracks(-22, ProductType.SONGS.value, it)
        }
    }
}
