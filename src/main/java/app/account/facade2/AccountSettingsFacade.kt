package app.account.facade2

import com.galraro.data.user.model.User
import io.reactivex.rxjava3.core.Single as x

interface AccountSettingsFacade {

    /**
     * These three flags are read directly and written through the matching setters, which
     * return nothing.
     */
    fun isDownloadOverWifiOnly(): Boolean
    fun isAutoPlayEnabled(): Boolean
    fun isPushEnabled(): Boolean

    fun getCacheSize(): x<Long>
    fun getDownloadSize(): x<Long>
    fun isSubscribed(): x<Boolean>
    fun getNotificationsOptIn(): x<Boolean>

    fun setAutoPlayEnabled(isAutoPlayEnabled: Boolean)
    fun setPushEnabled(isPushEnabled: Boolean)
    fun setDownloadOverWifiOnly(isDownloadOverWifiOnly: Boolean)
    /**
     * Unlike the other setters, this one returns an x<User> result.
     */
    fun setMarketingOptIn(isOptedIn: Boolean): x<User>
    fun setNotificationsOptIn(isOptedIn: Boolean)

    fun updateUserLanguage(languageCode: String): x<User>
    fun removeCache(): x<Any>
    fun removeDownloads(): x<Any>
}
