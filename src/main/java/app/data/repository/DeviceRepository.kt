/*
 * Declares device settings and identity. Auto-play, push and location have paired getters and
 * setters, while Wi-Fi-only, download-on-Wi-Fi and ads are read-only. All values return at once
 * except the FCM token.
 */
package app.data.repository

import com.galraro.data.device.model.Device
import io.reactivex.rxjava3.core.Single

interface DeviceRepository {
    fun isAutoPlay(): Boolean
    fun setAutoPlay(enabled: Boolean)
    fun isPushEnabled(): Boolean
    fun isWifiOnly(): Boolean
    fun isDownloadOnWifi(): Boolean
    fun getVersionCode(): Int
    fun getDeviceId(): String
    fun get(): Device
    fun setPushEnabled(enabled: Boolean)
    /**
     * Only the FCM token is returned through a Single here.
     */
    fun getFcmToken(): Single<String>
    fun isLocationEnabled(): Boolean
    fun setLocationEnabled(enabled: Boolean)
    fun isAdsEnabled(): Boolean
}
