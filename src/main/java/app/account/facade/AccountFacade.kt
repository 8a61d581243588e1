package app.account.facade

import com.galraro.data.user.model.User
import i.a.b.b.x

interface AccountFacade {

    fun getUser(): x<User>

    fun logout()

    /**
     * The pair is plays remaining first and maximum plays second, as AccountPresenter passes them
     * to the view.
     */
    fun getPlaysRemaining(): x<Pair<Int, Int>>

}
