package facade

import io.reactivex.rxjava3.core.Single as x

interface TermsConditionsFacade {

    /**
     * The presenter treats an error from this call the same as false.
     */
    fun isTermsAccepted(): x<Boolean>
}
