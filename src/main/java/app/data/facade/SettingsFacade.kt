/*
 * Declares account, consent, saved-queue and tag queries for settings. Session and terms flags are
 * read and written synchronously; everything else returns an RxJava Single.
 */
package app.data.facade

import com.galraro.data.tag.model.Tag
import com.galraro.data.tag.model.TagType
import com.galraro.service.music.model.SavedTrackQueue
import io.reactivex.rxjava3.core.Single

interface SettingsFacade {
    fun isLoggedIn(): Boolean
    fun isGuest(): Boolean
    fun getBadgeCount(): Single<Int>
    fun isAnalyticsEnabled(): Single<Boolean>
    fun isAdsEnabled(): Single<Boolean>
    fun isTermsAccepted(): Boolean
    fun setTermsAccepted(accepted: Boolean)
    fun clearSession()
    fun loadUserProfile(): Single<Any>
    fun loadTermsStatus(): Single<TermsStatus>
    fun loadSavedQueue(): Single<SavedTrackQueue?>
    fun loadSettings(): Single<Any>
    fun loadTags(type: TagType): Single<List<Tag>>

    /**
     * The optional data string accompanies either status; both fields are kept as given.
     */
    data class TermsStatus(val status: Status, val data: String? = null) {
        enum class Status { ACCEPTED, PENDING }
    }
}
