/*
 * Validates the profile form and either registers a new account or updates an existing profile,
 * depending on the is_edit_profile flag read in onCreate. In edit mode onCreate also starts
 * loading the current user and tells the view which password notice to show, so attach must be
 * called before onCreate. Each request lives in a field from creation until its callback clears
 * it: saveProfile subscribes at once, onPause disposes, and onResume resubscribes whatever is
 * still pending. Success routes back after registration or to the saved screen after an update,
 * and any request failure shows a generic error.
 */
package app.account.presenter

import android.os.Bundle
import app.account.facade.ProfileFacade
import app.base.BasePresenter
import com.galraro.application.config.AppConfig
import com.galraro.common.EmailValidator
import com.galraro.common.util.cacheOnMainThread
import com.galraro.common.util.subscribeTuned
import com.galraro.data.tpauthentication.model.TPLoginType
import com.galraro.data.user.model.Gender
import com.galraro.data.user.model.User
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.disposables.Disposable

class ProfileEditPresenter(
    private val facade: ProfileFacade,
    private val config: AppConfig
) : BasePresenter {

    private lateinit var view: View
    private lateinit var router: Router

    /**
     * False when the bundle is null or lacks the key, which selects registration mode.
     */
    private var isEditProfile = false

    private var registerRequest: Single<Any>? = null
    private var registerDisposable: Disposable? = null

    private var profileRequest: Single<User>? = null
    private var profileDisposable: Disposable? = null

    private var updateRequest: Single<User>? = null
    private var updateDisposable: Disposable? = null

    override fun onCreate(bundle: Bundle?) {
        bundle?.let { bundle ->
            isEditProfile = bundle.getBoolean("is_edit_profile", false)
            if (isEditProfile) {
                profileRequest = loadProfile()
                // Email logins get a notice, and other login types are offered a password to set.
                if (facade.getLoginType() == TPLoginType.EMAIL) {
                    view.showEmailLoginNotice()
                } else {
                    view.showSetPassword()
                }
            }
        }
    }

    override fun onResume() {
        // Only requests still non-null, that is still pending, are resubscribed, since finished
        // ones were cleared by their callbacks.
        registerDisposable = subscribeRegister()
        profileDisposable = subscribeProfile()
        updateDisposable = subscribeUpdate()
    }

    override fun onPause() {
        registerDisposable?.dispose()
        profileDisposable?.dispose()
        updateDisposable?.dispose()
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    fun attach(view: View, router: Router) {
        this.view = view
        this.router = router
    }

    private fun updateProfile(
        email: String, newPassword: String, currentPassword: String,
        firstName: String, lastName: String, gender: Gender,
        age: String
    ): Single<User> {
        // showLoading runs from doOnSubscribe, so the indicator appears when the call is
        // subscribed, not when it is built.
        return facade.updateProfile(
            email,
            newPassword,
            currentPassword,
            firstName,
            lastName,
            gender,
            age
        )
            .doOnSubscribe { view.showLoading() }
            .cacheOnMainThread()
    }

    private fun subscribeUpdate(): Disposable? {
        return updateRequest?.subscribeTuned({
            updateRequest = null
            router.navigateToProfileSaved()
        }, {
            updateRequest = null
            view.showError()
        })
    }

    private fun registerAccount(
        email: String, password: String, selectedCountry: String,
        firstName: String, lastName: String,
        gender: Gender, age: String
    ): Single<Any> {
        return facade.registerAccount(
            email,
            password,
            selectedCountry,
            firstName,
            lastName,
            gender,
            age
        )
            .doOnSubscribe { view.showLoading() }
            .cacheOnMainThread()
    }

    private fun subscribeRegister(): Disposable? {
        return registerRequest?.subscribeTuned({
            registerRequest = null
            router.navigateBack()
        }, {
            registerRequest = null
            view.showError()
        })
    }

    private fun loadProfile(): Single<User> {
        return facade.getUser().cacheOnMainThread()
    }

    private fun subscribeProfile(): Disposable? {
        return profileRequest?.subscribeTuned({
            profileRequest = null
            view.showProfile(it)
        }, {
            profileRequest = null
            view.showError()
        })
    }

    fun saveProfile(
        email: String, newPassword: String, confirmPassword: String, currentPassword: String,
        country: String, firstName: String, lastName: String,
        gender: Gender, age: String
    ) {
        //Profiles fields check (if not edit profile, then it's register)
        if (!isEditProfile) {
            // Registration always requires both password fields and a strong password; email and
            // names are not checked in this mode.
            if (newPassword.isBlank() || confirmPassword.isBlank()) {
                view.showPasswordError(isEditProfile)
                return
            }

            if (!EmailValidator.isValidPassword(newPassword, config)) {
                view.showWeakPassword()
                return
            }
        } else {
            //Editing profile
            if (!newPassword.isBlank() || !confirmPassword.isBlank()) {
                // A password change is optional, but once either new field is filled, all three
                // passwords must be given.
                if (newPassword.isBlank() || confirmPassword.isBlank() || currentPassword.isBlank()) {
                    view.showPasswordError(isEditProfile)
                    return
                }

                if (!EmailValidator.isValidPassword(newPassword, config)) {
                    view.showWeakPassword()
                    return
                }
            }
            // Gender counts as missing only when config requires it and the value is UNSPECIFIED.
            if (email.isBlank() || firstName.isBlank() || lastName.isBlank()
                || (config.isGenderRequired() && gender == Gender.UNSPECIFIED)
            ) {
                view.showPasswordError(isEditProfile)
                return
            }
        }
        // Age may be blank; otherwise it must parse as an integer, so "25" passes and "2x" shows
        // an invalid-age error.
        if (age.isNotBlank() && age.toIntOrNull() == null) {
            view.showInvalidAge()
            return
        }
        //Password match check
        if (newPassword != confirmPassword) {
            // This check runs after the others, so a mismatch is reported only once they pass; two
            // empty fields match in edit mode.
            view.showPasswordMismatch()
            return
        }

        if (isEditProfile) {
            // Repeated saves are ignored while an update is still pending, so one tap cannot send
            // two requests.
            if (updateRequest == null) {
                updateRequest = updateProfile(
                    email, newPassword, currentPassword,
                    firstName, lastName, gender, age
                )
                updateDisposable = subscribeUpdate()
            }
        } else if (registerRequest == null) {
            // The new password becomes the account password and country becomes the selected
            // country; currentPassword is not sent.
            registerRequest = registerAccount(
                email, newPassword, country, firstName,
                lastName, gender, age
            )
            registerDisposable = subscribeRegister()
        }
    }

    /**
     * Drops pending register and update work, while a profile load in progress is left running.
     */
    fun cancelRequests() {
        registerRequest = null
        registerDisposable?.dispose()
        updateRequest = null
        updateDisposable?.dispose()
    }

    interface Router {
        fun navigateToProfileSaved()
        fun navigateBack()
    }

    interface View {
        fun showProfile(user: User)
        fun showError()
        fun showPasswordError(isEditProfile: Boolean)
        fun showWeakPassword()
        fun showLoading()
        fun showPasswordMismatch()
        fun showSetPassword()
        fun showInvalidAge()
        fun showEmailLoginNotice()
    }
}
