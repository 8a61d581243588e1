package app.di.usecase

import android.os.Bundle
import app.library.model.MenuAction
import app.base.BasePresenter
import app.profile.data.ProfileFacade
import com.galraro.common.Analytics
import com.galraro.common.util.cacheOnMainThread
import com.galraro.common.util.subscribeTuned
import com.galraro.data.profile.model.Profile
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.disposables.Disposable

private const val KEY_PROFILE_TAB = "selected_tab"
private const val KEY_PROFILE = "profile"
private const val KEY_PROFILE_ID = "profile_id"
private const val KEY_PROFILE_USERNAME = "profile_username"
private const val KEY_PROFILE_FOLLOW = "profile_follow"

class ProfilePresenter(private val facade: ProfileFacade, val analytics: Analytics) : BasePresenter {

    interface ProfileRouter {
        fun navigateBack()
        fun navigateToShare(profile: Profile)
    }

    interface ProfileView {
        fun showLoading()
        fun showProfile(profile: Profile, tab: ProfileTab)
        fun showProfileError()
        fun showImage(image: String)
        fun showShareSheet(profile: Profile)
        fun setFollowing(active: Boolean)
        fun showUpdateError()

    }

    private lateinit var router: ProfileRouter
    private lateinit var view: ProfileView

    /** Pending get profile request  */
    private var pendingRequest: Single<Profile>? = null
    // pending request subscription
    private var pendingSubscription: Disposable? = null

    /** Pending follow user request  */
    private var followRequest: Single<Boolean>? = null
    // pending follow request subscription
    private var followRequestSubscription: Disposable? = null

    private var pendingUpdate: Single<Any>? = null
    // pending update request subscription
    private var pendingUpdateSubscription: Disposable? = null


    /** The current loaded profile  */
    private var profile: Profile? = null

    /** Indicates if the profile should be followed once its follow state is known   */
    private var followPending: Boolean = false

    /** Indicates if the user follows the profile  */
    private var following: Boolean = false

    /** The follow state from before the pending update toggled it  */
    private var followBeforeUpdate: Boolean = false

    /** The current tab to load when loading the profile  */
    private var currentTab: ProfileTab = ProfileTab.OVERVIEW

    /**
     * Load a profile with the provided id
     * @param id the user profile id
     */
    private fun loadProfileById(id: Int): Single<Profile> {
        return cacheOnMainThread(facade.loadProfile(id)
                .doOnSubscribe { view.showLoading() })
    }

    /**
     * Load a profile with the provided username
     * @param username the user profile username
     */
    private fun loadProfileByUsername(username: String): Single<Profile> {
        return cacheOnMainThread(facade.loadProfileByUsername(username)
                .doOnSubscribe { view.showLoading() })
    }


    /**
     * Subscribe to the current loading profile request
     * @return the subscription
     */
    private fun subscribeToProfile(): Disposable? {
        val callback = pendingRequest
	val disposable: Disposable?
        if (callback != null) {
            disposable = callback.subscribeTuned({
                pendingRequest = null
                profile = it
                view.showProfile(it, currentTab)
                analytics.trackProfileView(it)
                // The follow state is asked for only once the profile is known, because the
                // request needs the loaded profile.
                followRequest = requestFollowState(it)
                followRequestSubscription = subscribeFollowRequest()
            }, {
                pendingRequest = null
                view.showProfileError()
            })
        } else {
            disposable = null
        }
        return disposable
    }


    /**
     * Request observable stream updating the follow state of the provided profile
     */
    private fun updateFollow(profile: Profile): Single<Any> {
        return cacheOnMainThread(facade.updateProfile(profile))
    }

    /**
     * Subscribe to request response updating the follow action state
     * @return the subscription
     */
    private fun subscribeToUpdate(): Disposable? {
        // Saved by toggleFollow before it flips following, so a failed update puts back the state
        // from before the toggle.
        val sourceFollow = followBeforeUpdate
        val callback = pendingUpdate
	val disposable: Disposable?
        if (callback != null) {
            disposable = callback.subscribeTuned({
                pendingUpdate = null
            }, {
                pendingUpdate = null
                following = sourceFollow
                view.setFollowing(following)
                view.showUpdateError()
            })
        } else {
            disposable = null
        }
        return disposable
    }

    /**
     * Show the share sheet for the loaded profile
     */
    fun showProfileDetails() {
        val prof = profile
        if (prof != null) {
            view.showShareSheet(prof)
        }
    }

    /**
     * Invoked when user selects an action from the profile share dialog
     * @param selection the selected action
     * @return true to close menu, false to keep menu open
     */
    fun onActionSelected(selection: MenuAction): Boolean {
        return when (selection) {
            MenuAction.SHARE -> {
                shareProfile()
                true
            }

            // Both actions toggle, so the result depends on the current following value, not on
            // which item was picked.
            MenuAction.FOLLOW, MenuAction.UNFOLLOW -> {
                toggleFollow()
                true
            }
            else -> false
        }
    }


    fun shareProfile() {
        profile?.let {
            router.navigateToShare(it)
        }
    }

    /**
     * Executed when user toggles following the profile
     */
    fun toggleFollow() {
        if (profile != null) {

            // If the follow request is currently running, wait for it to complete/reset before starting
            // next follow request
            if (pendingUpdate == null) {
                // profile is a mutable property and cannot be smart cast, hence the repeated
                // assertions.
                followBeforeUpdate = following
                pendingUpdate = updateFollow(profile!!)
                pendingUpdateSubscription = subscribeToUpdate()

                // Locally follow the user to update UI state - the follow request will roll back the
                // local change if follow request fails
                following = !following
                view.setFollowing(following)

                if (following) {
                    // A profile with no name is reported as the text "null".
                    analytics.trackProfileFollow(profile!!.name ?: "null", profile!!.id)
                } else {
                    analytics.trackProfileUnfollow(profile!!.name ?: "null", profile!!.id)
                }
            }

        }
    }

    override fun onRestoreState(bundle: Bundle?) {
        bundle?.let {
            if (it.containsKey(KEY_PROFILE_TAB)) {
                val up = it.getString(KEY_PROFILE_TAB, ProfileTab.OVERVIEW.name)
                // valueOf throws for a name that matches no ProfileTab constant.
                currentTab = ProfileTab.valueOf(up)
            }

            // A parcelled profile takes precedence over an id, and an id over a username. Only one
            // load path runs.
            if (it.containsKey(KEY_PROFILE)) {
                profile = it.getParcelable(KEY_PROFILE)
                if (profile != null) {
                    analytics.trackProfileView(profile!!)
                    view.showProfile(profile!!, currentTab)
                    // Created here but not subscribed; onResume does that.
                    followRequest = requestFollowState(profile!!)
                }
            } else if (it.containsKey(KEY_PROFILE_ID)) {
                pendingRequest = loadProfileById(it.getInt(KEY_PROFILE_ID))
            } else if (it.containsKey(KEY_PROFILE_USERNAME)) {
                it.getString(KEY_PROFILE_USERNAME)?.let {
                    pendingRequest = loadProfileByUsername(it)
                }
            }

            if (it.containsKey(KEY_PROFILE_FOLLOW)) {
                // Applied only after the follow state arrives, in subscribeFollowRequest.
                followPending = it.getBoolean(KEY_PROFILE_FOLLOW)
            }
        }
    }

    /**
     * Request observable stream that will return the follow state of the provided user
     * @param profile the target profile
     */
    private fun requestFollowState(profile: Profile): Single<Boolean> {
        return cacheOnMainThread(facade.followProfile(profile))
    }

    /**
     * Subscribe to request response carrying follow state
     * @return the subscription
     */
    private fun subscribeFollowRequest(): Disposable? {
        val callback = followRequest
	val disposable: Disposable?
        if (callback != null) {
            disposable = callback.subscribeTuned({
                followRequest = null
                following = it
                view.setFollowing(following)
                // A follow requested by the bundle is sent only if the profile is not already
                // followed, so it never turns a follow into an unfollow.
                if (!following && followPending) {
                    toggleFollow()
                }
                // Cleared after the first answer, so the pending follow is tried once. On failure
                // it stays set.
                followPending = false

            }, {
                followRequest = null
            })
        } else {
            disposable = null
        }
        return disposable
    }

    /**
     * Unregister and clean up in-use resources
     */
    override fun onPause() {
        // Request fields are kept, and onResume subscribes again to whatever is still pending.
        pendingSubscription?.dispose()
        followRequestSubscription?.dispose()
        pendingUpdateSubscription?.dispose()
    }

    /**
     * Handle any presenter initialization
     */
    override fun onResume() {
        pendingSubscription = subscribeToProfile()
        followRequestSubscription = subscribeFollowRequest()
        pendingUpdateSubscription = subscribeToUpdate()
    }

    fun goBack() {
        router.navigateBack()
    }


    fun showProfileImage() {
        profile?.image?.let {
            view.showImage(it)
        }
    }

    /**
     * Register any views and routers held for the presenter lifecycle.
     */
    fun attach (view: ProfileView,
                router: ProfileRouter) {
        this.view = view
        this.router = router
    }

    override fun onDestroy() {
        super.onDestroy()
    }
}
