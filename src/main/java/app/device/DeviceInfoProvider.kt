package app.device

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Build
import app.data.repository.DeviceRepository
import com.google.android.gms.ads.identifier.AdvertisingIdClient
import com.galraro.common.ModelFormatter
import com.galraro.common.util.getPrimaryLocale
import com.galraro.data.device.model.Device
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.schedulers.Schedulers
import java.net.URLEncoder
import java.util.Date
import java.util.GregorianCalendar
import java.util.UUID
import java.util.concurrent.Callable
import java.util.concurrent.TimeUnit
import org.jetbrains.anko.connectivityManager
import org.jetbrains.anko.telephonyManager
import secureprefs.SecurePreferencesFactory

class DeviceInfoProvider(private val context: Context) : DeviceRepository {

    /**
     * Every value this class persists lives in this one "_device" store as a string, and each
     * getter reads back the same key its matching setter writes, so a renamed key must change on
     * both sides.
     */
    private val store = SecurePreferencesFactory(context).create("_device")

    private val deviceId: String
    private val token: String

    /**
     * Both ids are generated once: on first construction a random UUID is created and saved, and
     * later constructions read the saved value, so deviceId and token stay the same across
     * launches while the store keeps them.
     */
    init {
        val uniqueIdHolder = store.getString("unique_id")
        if (uniqueIdHolder == null) {
            deviceId = UUID.randomUUID().toString()
            store.putString("unique_id", deviceId)
        } else {
            deviceId = uniqueIdHolder
        }

        val tokenHolder = store.getString("token")
        if (tokenHolder == null) {
            token = UUID.randomUUID().toString()
            store.putString("token", token)
        } else {
            token = tokenHolder
        }
    }

    fun getContext(): Context {
        return context
    }

    override fun setLocationEnabled(enabled: Boolean) {
        // Saved as the text "true" or "false" under "first_launch_status"; isDownloadOnWifi reads
        // this key back.
        store.putString("first_launch_status", enabled.toString())
    }

    override fun setAutoPlay(enabled: Boolean) {
        // isAutoPlay reads this "gdpr_status" value back.
        store.putString("gdpr_status", enabled.toString())
    }

    fun setReferrer(referrer: String) {
        store.putString("referrer", referrer)
    }

    override fun setPushEnabled(enabled: Boolean) {
        // isWifiOnly reads this "artist_hint_status" value back.
        store.putString("artist_hint_status", enabled.toString())
    }

    // Advertising id when present and tracking is not limited, otherwise the app-generated id
    override fun getFcmToken(): Single<String> {
        // The advertising id lookup blocks, so it runs on the io scheduler; onErrorReturn turns
        // any failure into the app id, so subscribers always receive a value.
        return Single.fromCallable(Callable { AdvertisingIdClient.getAdvertisingIdInfo(context) })
            .subscribeOn(Schedulers.io())
            .map {
                // For example, id "abc" with tracking not limited yields "gaid:abc"; an empty id
                // or limited tracking yields "app:" followed by the stored device id.
                if (!it.id.isNullOrEmpty() && !it.isLimitAdTrackingEnabled) {
                    "gaid:${it.id}"
                } else {
                    "app:${deviceId}"
                }
            }
            .onErrorReturn { "app:${deviceId}" }
    }

    override fun isAdsEnabled(): Boolean {
        // From API 23 the active network's capabilities decide: only cellular or Wi-Fi transports
        // count, so a network with neither, such as Ethernet alone, gives false. Older versions
        // accept any connected active network.
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            val network = context.connectivityManager.activeNetwork ?: return false
            val networkCapabilities =
                context.connectivityManager.getNetworkCapabilities(network) ?: return false

            when {
                networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) -> true
                networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) -> true
                else -> false
            }
        } else {
            context.connectivityManager.activeNetworkInfo?.isConnected ?: false
        }
    }

    // True when the build properties look like an emulator
    override fun isLocationEnabled(): Boolean {
        // The first branch needs every property to match the newer emulator image pattern;
        // otherwise any single looser check below suffices. Because && binds tighter than ||,
        // brand and device must both start with "generic" for that pair to count.
        return if (Build.FINGERPRINT.startsWith("google/sdk_gphone_")
            && Build.FINGERPRINT.endsWith(":user/release-keys")
            && Build.MANUFACTURER == "Google" && Build.PRODUCT.startsWith("sdk_gphone_") && Build.BRAND == "google"
            && Build.MODEL.startsWith("sdk_gphone_")
        ) {
            true
        } else Build.FINGERPRINT.startsWith("generic")
                || Build.FINGERPRINT.startsWith("unknown")
                || Build.MODEL.contains("google_sdk")
                || Build.MODEL.contains("Emulator")
                || Build.MODEL.contains("Android SDK built for x86")
                || "QC_Reference_Phone" == Build.BOARD
                || Build.MANUFACTURER.contains("Genymotion")
                || Build.HOST.startsWith("Build")
                || Build.BRAND.startsWith("generic") && Build.DEVICE.startsWith("generic")
                || "google_sdk" == Build.PRODUCT
    }

    override fun isDownloadOnWifi(): Boolean {
        // A missing key gives false, and toBoolean treats any text other than "true", ignoring
        // case, as false.
        return store.getString("first_launch_status")?.toBoolean() ?: false
    }

    override fun isWifiOnly(): Boolean {
        return store.getString("artist_hint_status")?.toBoolean() ?: false
    }

    override fun isPushEnabled(): Boolean {
        // True only when the active network has Wi-Fi transport; below API 23 the Wi-Fi
        // NetworkInfo is queried directly instead.
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            val network = context.connectivityManager.activeNetwork ?: return false
            val networkCapabilities =
                context.connectivityManager.getNetworkCapabilities(network) ?: return false
            networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)
        } else {
            @Suppress("DEPRECATION") val netInfo =
                context.connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI)
            netInfo != null && netInfo.isConnected
        }
    }

    override fun isAutoPlay(): Boolean {
        return store.getString("gdpr_status")?.toBoolean() ?: false
    }

    // Increments the stored likes counter and returns the new value
    override fun getVersionCode(): Int {
        // The count is stored as text; a stored "4" is rewritten as "5" and 5 is returned, and a
        // missing key starts the count at 1. toInt throws if the stored text is not an integer.
        var likesCount = store.getString("likes_count")?.toInt() ?: 0
        likesCount += 1
        store.putString("likes_count", likesCount.toString())
        return likesCount
    }

    override fun getDeviceId(): String {
        return deviceId
    }

    override fun get(): Device {
        // The URL-encoded model, with spaces turned into "+", serves both as the name and as the
        // input to ModelFormatter.
        val model = URLEncoder.encode(Build.MODEL, "utf-8")
        val tz = GregorianCalendar().timeZone
        // Daylight saving is added only when the current moment falls in daylight time. Example: a
        // raw offset of 3,600,000 ms plus 3,600,000 ms of DST gives 7,200,000 ms, which is 2
        // hours; convert truncates, so a +5:30 offset of 19,800,000 ms becomes 5.
        val mDST = if (tz.inDaylightTime(Date())) tz.dstSavings else 0
        val timeZone = (tz.rawOffset + mDST).toLong()
        val timeZoneOffset = TimeUnit.HOURS.convert(timeZone, TimeUnit.MILLISECONDS).toInt()

        // referrer stays null until setReferrer has stored a value, and buildVersion is read from
        // this app's own package info.
        return Device(
            name = model,
            deviceId = deviceId,
            token = token,
            platformId = ModelFormatter.format(model),
            platform = "Android",
            version = Build.VERSION.RELEASE,
            buildVersion = context.packageManager.getPackageInfo(context.packageName, 0).versionName,
            country = context.getPrimaryLocale().country,
            language = context.getPrimaryLocale().language,
            brand = Build.MANUFACTURER,
            timezoneOffset = timeZoneOffset,
            carrier = context.telephonyManager.networkOperatorName,
            uiSubmode = Build.BRAND,
            referrer = store.getString("referrer")
        )
    }
}
