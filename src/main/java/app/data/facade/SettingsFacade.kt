package app.data.facade

import com.galraro.data.tag.model.Tag
import com.galraro.data.tag.model.TagType
import com.galraro.service.music.model.SavedTrackQueue
import io.reactivex.rxjava3.core.Single as x

interface SettingsFacade {
    fun isLoggedIn(): Boolean
    fun isGuest(): Boolean
    fun getBadgeCount(): x<Int>
    fun isAnalyticsEnabled(): x<Boolean>
    fun isAdsEnabled(): x<Boolean>
    fun isTermsAccepted(): Boolean
    fun setTermsAccepted(accepted: Boolean)
    fun clearSession()
    fun loadUserProfile(): x<Any>
    fun loadTermsStatus(): x<TermsStatus>
    fun loadSavedQueue(): x<SavedTrackQueue?>
    fun loadSettings(): x<Any>
    fun loadTags(type: TagType): x<List<Tag>>

    /**
     * data defaults to null, so a status can be built from the Status value alone.
     */
    data class TermsStatus(val status: Status, val data: String? = null) {
        enum class Status { ACCEPTED, PENDING }
    }
}
