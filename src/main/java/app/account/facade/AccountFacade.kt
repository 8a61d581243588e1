/*
 * Declares account operations: loading the user, logging out, and reading remaining plays.
 */
package app.account.facade

import com.galraro.data.user.model.User
import io.reactivex.rxjava3.core.Single

interface AccountFacade {

    fun getUser(): Single<User>

    fun logout()

    fun getPlaysRemaining(): Single<Pair<Int, Int>>

}
