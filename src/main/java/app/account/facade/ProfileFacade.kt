/*
 * Declares the profile operations that the edit presenter uses: loading the user, updating or
 * registering an account from form fields, and reading the login type synchronously.
 */
package app.account.facade

import com.galraro.data.tpauthentication.model.TPLoginType
import com.galraro.data.user.model.Gender
import com.galraro.data.user.model.User
import io.reactivex.rxjava3.core.Single

interface ProfileFacade {

    fun getUser(): Single<User>

    fun updateProfile(
        email: String,
        newPassword: String,
        currentPassword: String,
        firstName: String,
        lastName: String,
        gender: Gender,
        age: String
    ): Single<User>

    /**
     * The presenter uses only success or failure of this Single, never its value.
     */
    fun registerAccount(
        email: String,
        password: String,
        selectedCountry: String,
        firstName: String,
        lastName: String,
        gender: Gender,
        age: String
    ): Single<Any>

    fun getLoginType(): TPLoginType

}
