/*
 * Drives the profile editor: it fetches the current user to fill the form, sends edits through
 * EditProfileFacade, reports saving and errors to EditProfileView and leaves through
 * EditProfileRouter on success. onCreate only builds the user request; onResume subscribes to it
 * and to any pending update, and onPause disposes both, so an update started before a pause is
 * picked up on resume.
 */
package app.account.presenter2

import android.os.Bundle
import app.account.facade2.EditProfileFacade
import app.base.BasePresenter
import com.galraro.common.Analytics
import com.galraro.common.util.cacheOnMainThread
import com.galraro.common.util.subscribeTuned
import com.galraro.data.user.model.Gender
import com.galraro.data.user.model.User
import com.galraro.data.user.model.UserImageType
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.disposables.Disposable

class EditProfilePresenter(private val editProfileFacade: EditProfileFacade,
                           private val analytics: Analytics) : BasePresenter {

    private lateinit var router: EditProfileRouter
    private lateinit var view: EditProfileView

    private var userSingle: Single<User>? = null
    private var updateSingle: Single<User>? = null
    private var userDisposable: Disposable? = null
    private var updateDisposable: Disposable? = null


    override fun onCreate(savedInstanceState: Bundle?) {
        // Built but not subscribed; the user reaches the view only once onResume subscribes.
        userSingle = loadUser()
    }

    override fun onDetach() {
        super.onDetach()
    }

    fun attach(view: EditProfileView, router: EditProfileRouter) {
        this.view = view
        this.router = router
    }

    override fun onResume() {
        analytics.trackScreenView()
        userDisposable = subscribeUser()
        // Once the first result clears userSingle, later resumes subscribe to nothing and do not
        // reload the user.
        updateDisposable = subscribeUpdate()
    }

    fun openBackgroundPicker() {
        router.openImagePicker(UserImageType.BACKGROUND)
    }

    fun openProfilePicker() {
        router.openImagePicker(UserImageType.PROFILE)
    }

    fun updateProfile(
        firstName: String?, lastName: String?, displayName: String?, bio: String?,
        gender: Gender?, location: String?, website: String?, profileImage: ByteArray?,
        subtitle: String?, backgroundImage: ByteArray?
    ) {
        // A save while one is pending is dropped, so repeated taps send one update.
        if (updateSingle == null) {
            updateSingle = editProfileFacade.updateProfile(
                firstName, lastName, displayName, bio, gender, location,
                website, profileImage, subtitle, backgroundImage
            ).cacheOnMainThread()
            updateDisposable = subscribeUpdate()
        }
    }

    override fun onPause() {
        userDisposable?.dispose()
        updateDisposable?.dispose()
    }

    private fun subscribeUser(): Disposable? = userSingle?.subscribeTuned(onSuccess = {
        userSingle = null
        view.showUser(it)
    }, onError = {
        userSingle = null
    })

    /**
     * doOnSubscribe is added on each call, so showSaving runs for every subscription, including
     * the one made again in onResume.
     */
    private fun subscribeUpdate() = updateSingle?.doOnSubscribe { view.showSaving() }
        ?.subscribeTuned(
            onSuccess = {
                updateSingle = null
                view.hideSaving()
                router.navigateBack()
            },
            onError = {
                updateSingle = null
                if (it is EditProfileFacade.ProfileUpdateException) {
                    view.showValidationError()
                } else {
                    view.showUpdateError()
                }
            })

    private fun loadUser() = editProfileFacade.getCurrentUser().cacheOnMainThread()

    interface EditProfileView {
        fun showUser(user: User)
        fun showUpdateError()
        fun showValidationError()
        fun showSaving()
        fun hideSaving()
    }

    interface EditProfileRouter {
        fun navigateBack()
        fun openImagePicker(imageType: UserImageType)
    }
}
