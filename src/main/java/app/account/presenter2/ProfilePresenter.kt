/*
 * Drives a profile screen: it loads the user, uploads profile and background images through the
 * facade, and opens image pickers through the router. Each request is stored as a Single in a
 * source field until it succeeds or fails, and its disposable field is null whenever no observer
 * is attached. onPause disposes the observers and onResume attaches new ones to any uploads that
 * are still pending, while the user is fetched anew on every resume. attach must be called before
 * onResume, since the view is used there.
 */
package app.account.presenter2

import android.os.Bundle
import app.account.facade2.UserImageFacade
import app.base.BasePresenter
import com.galraro.common.util.cacheOnMainThread
import com.galraro.common.util.subscribeEmpty
import com.galraro.common.util.subscribeTuned
import com.galraro.data.user.model.User
import com.galraro.data.user.model.UserImageType
import com.galraro.data.util.LocalisedString
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.disposables.Disposable

class ProfilePresenter(private val myProfileFacade: UserImageFacade
) : BasePresenter {
    interface ProfileView {
        fun showUser(user: User)
        fun showLoading()
        fun updateBackgroundImage(uri: String, animate: Boolean = false)
        fun showImageError()
        fun showProfileImage(url: String)
    }

    interface ProfileRouter {
        fun openBackgroundPicker()
        fun openImagePicker(imageType: UserImageType)
    }

    private lateinit var view: ProfileView
    private lateinit var router: ProfileRouter

    private var userSource: Single<User>? = null
    private var userDisposable: Disposable? = null
    private var profileImageSource: Single<LocalisedString>? = null
    private var profileImageDisposable: Disposable? = null
    private var backgroundImageSource: Single<LocalisedString>? = null
    private var backgroundImageDisposable: Disposable? = null
    /**
     * True once the loaded user has a background image or a background upload has succeeded. While
     * it is false, a new profile image also becomes the background.
     */
    private var hasBackgroundImage: Boolean = false

    override fun onCreate(savedInstanceState: Bundle?) {
        subscribeEmpty(
                myProfileFacade.removeImage().cacheOnMainThread()
        )
    }

    fun attach(view: ProfileView, router: ProfileRouter) {
        this.view = view
        this.router = router
    }

    fun uploadBackgroundImage(byteArray: ByteArray, fileName: String) {
        // Replaces any stored background source. The upload is observed on the main thread because
        // its callbacks update the view.
        backgroundImageSource = myProfileFacade.uploadImage(byteArray, fileName, UserImageType.BACKGROUND)
                .observeOn(AndroidSchedulers.mainThread())
        backgroundImageDisposable = subscribeBackgroundImage()
    }

    override fun onPause() {
        super.onPause()
        userDisposable?.dispose()
        profileImageDisposable?.dispose()
        backgroundImageDisposable?.dispose()
        // Only the image disposables are nulled, because onResume resubscribes only when they are
        // null. The user request is recreated on each resume regardless.
        profileImageDisposable = null
        backgroundImageDisposable = null
    }

    override fun onResume() {
        super.onResume()
        view.showLoading()
        userSource = fetchUser()
        userDisposable = subscribeUser()
        // A null disposable here means either no upload was started or one was left pending by
        // onPause. subscribeProfileImage returns null when no source is stored.
        if (profileImageDisposable == null) {
            profileImageDisposable = subscribeProfileImage()
        }
        if (backgroundImageDisposable == null) {
            backgroundImageDisposable = subscribeBackgroundImage()
        }
    }

    fun uploadProfileImage(byteArray: ByteArray, fileName: String) {
        profileImageSource = myProfileFacade.uploadImage(byteArray, fileName, UserImageType.PROFILE)
                .observeOn(AndroidSchedulers.mainThread())
        profileImageDisposable = subscribeProfileImage()
    }

    fun pickProfileImage() {
        router.openImagePicker(UserImageType.PROFILE)
    }

    fun pickBackgroundImage() {
        router.openBackgroundPicker()
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    private fun subscribeBackgroundImage(): Disposable? {
        return backgroundImageSource?.run {
            subscribeTuned(
                    this,
                    {
                        // Both callbacks clear the source and the disposable, so a later resume
                        // does not resubscribe to a finished upload. The result's value is
                        // expected to be non-null, since !! throws otherwise.
                        backgroundImageSource = null
                        hasBackgroundImage = true
                        view.updateBackgroundImage(it.value!!)
                        backgroundImageDisposable = null
                    },
                    {
                        backgroundImageSource = null
                        view.showImageError()
                        backgroundImageDisposable = null
                    }
            )
        }
    }

    private fun subscribeProfileImage(): Disposable? {
        return profileImageSource?.run {
            subscribeTuned(
                    this,
                    {
                        profileImageSource = null
                        view.showProfileImage(it.value!!)
                        // For example, with no background set yet, a successful profile upload
                        // shows its result as the profile picture and also as the background,
                        // animated.
                        if (!hasBackgroundImage) view.updateBackgroundImage(it.value!!, true)
                        profileImageDisposable = null
                    },
                    {
                        profileImageSource = null
                        view.showImageError()
                        profileImageDisposable = null
                    }
            )
        }
    }

    private fun fetchUser(): Single<User> {
        return myProfileFacade.getUser().cacheOnMainThread()
    }

    private fun subscribeUser(): Disposable? {
        return userSource?.run {
            subscribeTuned(
                    this,
                    {
                        userSource = null
                        // A user without a backgroundImage leaves hasBackgroundImage false, so the
                        // next successful profile upload fills the background too. An error only
                        // clears the source and leaves the view as showLoading left it.
                        hasBackgroundImage = it.backgroundImage != null
                        view.showUser(it)
                    },
                    {
                        userSource = null
                    }
            )
        }
    }
}
