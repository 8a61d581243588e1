package app.data.repository

import com.galraro.data.terms.model.TermsAndConditions
import i.a.b.b.x

interface TermsRepository {
    /**
     * refresh defaults to true, so callers reload unless they pass false.
     */
    fun loadTerms(id: Int, refresh: Boolean = true): x<TermsAndConditions>
    fun hasAcceptedTerms(id: Int): x<Boolean>
}
