package app.auth.account

import i.a.b.b.x

interface LoginFacade {

    fun login(email: String, password: String): x<LoginStatus>

    /**
     * LoginPresenter routes home on SUCCESS and to subscription on SUB_REQUIRED.
     */
    data class LoginStatus(val status: LoginOutcome) {
        enum class LoginOutcome {
            SUCCESS,
            SUB_REQUIRED
        }
    }

}
