package app.data.repository

import com.galraro.data.terms.model.TermsAndConditions
import io.reactivex.rxjava3.core.Single

interface TermsRepository {
    /**
     * refresh defaults to true, so callers reload unless they pass false.
     */
    fun loadTerms(id: Int, refresh: Boolean = true): Single<TermsAndConditions>
    fun hasAcceptedTerms(id: Int): Single<Boolean>

    // The name a caller uses for hasAcceptedTerms (GET users/{id}/acceptterms).
    fun accept(id: Int) = hasAcceptedTerms(id)
}
