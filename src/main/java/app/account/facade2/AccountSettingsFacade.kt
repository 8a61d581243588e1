package app.account.facade2

import com.galraro.data.user.model.User
import i.a.b.b.x

interface AccountSettingsFacade {

    /**
     * These three flags are read as properties and written through the matching setters, which
     * return nothing.
     */
    val isDownloadOverWifiOnly: Boolean
    val isAutoPlayEnabled: Boolean
    val isPushEnabled: Boolean

    fun getStorageSize(): x<Long>
    fun getLastSyncTime(): x<Long>
    fun getMarketingOptIn(): x<Boolean>
    fun getNotificationsOptIn(): x<Boolean>

    fun setAutoPlayEnabled(isAutoPlayEnabled: Boolean)
    fun setPushEnabled(isPushEnabled: Boolean)
    fun setDownloadOverWifiOnly(isDownloadOverWifiOnly: Boolean)
    /**
     * Unlike the other setters, this one returns an x<User> result.
     */
    fun setMarketingOptIn(isOptedIn: Boolean): x<User>
    fun setNotificationsOptIn(isOptedIn: Boolean)

    fun updateDisplayName(displayName: String): x<User>
    fun clearCache(): x<Any>
    fun deleteAccount(): x<Any>
}
