/*
 * Reports asynchronously, as a single Boolean, whether the terms have been accepted.
 */
package facade

import io.reactivex.rxjava3.core.Single

interface TermsConditionsFacade {

    fun isTermsAccepted(): Single<Boolean>
}
