package app.account.facade2

import io.reactivex.rxjava3.core.Single

/**
 * The support screen's links (each null when the settings carry none), the customer number and the
 * terms text.
 */
interface SupportFacade {
    fun getPrivacyUrl(): String?
    fun getContactUrl(): String?
    fun getFaqUrl(): String?
    fun getSocialUrl(): String?
    fun getSupportUrl(): String?
    fun getBuildNumber(): Single<Int>
    fun getTcs(): Single<String>
}
