package app.onboarding.facade

import com.galraro.data.util.LocalisedString
import io.reactivex.rxjava3.core.Single

/**
 * Entry point for AcceptTerms related use cases and/or data.
 */
interface AcceptTermsFacade {

    fun getTerms(): Single<List<LocalisedString>>

    /**
     * Null is allowed and is handed to the router as is.
     */
    fun getTermsList(): List<LocalisedString>?

    fun getOtpProvider(): String

    fun saveMsisdn(msisdn: String)
}
