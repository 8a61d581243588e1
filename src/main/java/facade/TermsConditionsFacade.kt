package facade

import i.a.b.b.x

interface TermsConditionsFacade {

    /**
     * The presenter treats an error from this call the same as false.
     */
    fun isTermsAccepted(): x<Boolean>
}
