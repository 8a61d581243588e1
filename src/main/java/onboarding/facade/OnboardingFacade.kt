/*
 * Declares the contract for app start and login. isOffline, isLoggedIn, isSubscribed and
 * isTermsAccepted return a Boolean directly. The calls for login, terms, OTP provider, content
 * languages, update status, app version, translations and images return Single values.
 */
package onboarding.facade

import com.galraro.data.appimage.model.AppImage
import com.galraro.data.translation.model.Translation
import com.galraro.data.user.model.ContentLanguage
import com.galraro.data.util.LocalisedString
import io.reactivex.rxjava3.core.Single

interface OnboardingFacade {
    fun clear()

    /**
     * These three checks answer directly, while the calls below all return Single values.
     */
    fun isOffline(): Boolean
    fun isLoggedIn(): Boolean
    fun isSubscribed(): Boolean

    fun login(force: Boolean): Single<LoginStatus>
    fun getTerms(): Single<List<LocalisedString>>
    fun isTermsAccepted(): Boolean
    fun getOtpProvider(): Single<String>
    fun getContentLanguages(): Single<List<ContentLanguage>>

    fun getUpdateStatus(): Single<UpdateStatus>
    fun getAppVersion() : Single<String>
    fun getTranslations(): Single<List<Translation>>
    fun getAppImages(): Single<List<AppImage>>

    /**
     * Pairs an update code with optional text data that defaults to null. As a data class it has
     * value equality, so two statuses with the same code and data compare equal.
     */
    data class UpdateStatus(
        val status: UpdateStatusCode,
        val data: String? = null
    ) {
        enum class UpdateStatusCode {
            SERVICE_NOT_AVAILABLE,
            SERVICE_STOPPED,
            FORCE,
            SUGGEST,
            NONE
        }
    }

    /**
     * Login outcomes use the same shape: a code plus optional data that defaults to null.
     */
    data class LoginStatus(
        val status: LoginStatusCode,
        val data: String? = null
    ) {
        enum class LoginStatusCode {
            BOARDING_REQUIRED,
            LANGUAGE_SELECTION_REQUIRED,
            HHE_REQUIRED,
            TERMS_REQUIRED,
            OTP_REQUIRED,
            SERVICE_UNAVAILABLE,
            HHE_SUCCESS,
            HHE_SUCCESS_SKIP_TERMS,
            HHE_SUCCESS_SUB_REQUIRED,
            SUB_REQUIRED,
            LOGIN_SUCCESS
        }
    }
}
