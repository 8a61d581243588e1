package app.account.facade2

import com.galraro.data.user.model.User
import io.reactivex.rxjava3.core.Single

interface AccountSettingsFacade {

    /**
     * These three flags are read directly and written through the matching setters, which
     * return nothing.
     */
    fun isDownloadOverWifiOnly(): Boolean
    fun isAutoPlayEnabled(): Boolean
    fun isPushEnabled(): Boolean

    fun getCacheSize(): Single<Long>
    fun getDownloadSize(): Single<Long>
    fun isSubscribed(): Single<Boolean>
    fun getNotificationsOptIn(): Single<Boolean>

    fun setAutoPlayEnabled(isAutoPlayEnabled: Boolean)
    fun setPushEnabled(isPushEnabled: Boolean)
    fun setDownloadOverWifiOnly(isDownloadOverWifiOnly: Boolean)
    /**
     * Unlike the other setters, this one returns a Single<User> result.
     */
    fun setMarketingOptIn(isOptedIn: Boolean): Single<User>
    fun setNotificationsOptIn(isOptedIn: Boolean)

    fun updateUserLanguage(languageCode: String): Single<User>
    fun removeCache(): Single<Any>
    fun removeDownloads(): Single<Any>
}
