/*
 * Loads one list of profiles, chosen by a list type read from the creation bundle, and handles
 * follow and unfollow calls for single users, reporting results to a view and navigation to a
 * router. For tagged lists the tag either comes from the bundle or is first fetched by name, and
 * its success handler then builds and subscribes the list request. Requests are built in onCreate
 * and subscribed in onResume; onPause disposes the subscriptions, except the list one for
 * FOLLOWED_USERS. Handlers null out their request field once done, and attachView must precede
 * onCreate because onCreate calls the view.
 */
package app.feed.presenter

import android.os.Bundle
import app.base.BasePresenter
import app.users.facade.UserListFacade
import com.galraro.common.util.cacheOnMainThread
import com.galraro.common.util.subscribeTuned
import com.galraro.data.profile.model.Profile
import com.galraro.data.tag.model.Tag
import com.galraro.data.util.LocalisedString
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.disposables.Disposable
import retrofit2.HttpException

class UserListPresenter(
    private val facade: UserListFacade
) : BasePresenter {

    interface UserListView {

        fun showLoading()

        fun showProfiles(profiles: List<Profile>, followedProfileIds: List<Int>)

        fun showError()

        fun showEmptyState(showFollow: Boolean)

        fun showListTitle(listType: UserListType, title: List<LocalisedString>?)

        fun onFollowed(userId: Int)

        fun onUnfollowed(userId: Int)

        fun onFollowFailed(userId: Int)

        fun onUnfollowFailed(userId: Int)
    }

    interface UserListRouter {

        fun navigateToProfile(profile: Profile)

        fun close()
    }

    private var tagRequest: Single<Tag>? = null

    private var tagSubscription: Disposable? = null

    private var profilesRequest: Single<List<Profile>>? = null

    private var profilesSubscription: Disposable? = null

    /**
     * Parsed in onCreate; loadListData and the followed-id mapping throw IllegalStateException
     * while it is null.
     */
    private var listType: UserListType? = null

    private var tag: Tag? = null

    /**
     * Passed to showEmptyState when the list request fails with HTTP 404; it stays false unless
     * the bundle has the key.
     */
    private var showFollowMain: Boolean = false

    /**
     * Outstanding follow or unfollow calls by user id; a non-null value blocks another call for
     * that user, and finished entries are set to null, not removed.
     */
    private var pendingRequests = mutableMapOf<Int, Single<Any>?>()

    private var followStates = mutableMapOf<Int, Boolean?>()

    private var subscriptions = mutableMapOf<Int, Disposable?>()

    private lateinit var view: UserListView

    private lateinit var router: UserListRouter

    /**
     * Each loader shows the loading state when its facade Single is subscribed.
     */
    private fun loadFollowedUsers() = facade.getFollowedUsers()
        .doOnSubscribe { view.showLoading() }
        .cacheOnMainThread()

    private fun loadSuggestedUsers() = facade.getSuggestedUsers()
        .doOnSubscribe { view.showLoading() }
        .cacheOnMainThread()

    private fun loadTagByName(tagName: String) = facade.getTagByName(tagName)
        .doOnSubscribe { view.showLoading() }
        .cacheOnMainThread()

    private fun loadUsersByTag(tag: Tag) = facade.getUsersByTag(tag.name)
        .doOnSubscribe { view.showLoading() }
        .cacheOnMainThread()

    /**
     * On success the list request is built and subscribed right away, because this runs after
     * onResume has already done its subscribing.
     */
    private fun subscribeTag(): Disposable? = tagRequest?.subscribeTuned(
        success = {
            tagRequest = null

            tag = it
            view.showListTitle(listType!!, tag?.displayName)
            loadListData()

            profilesSubscription = subscribeProfilesList()
        },
        error = {
            tagRequest = null
            view.showError()
        }
    )

    private fun subscribeProfilesList(): Disposable? {
        return profilesRequest?.subscribeTuned(
            success = {
                profilesRequest = null

                val followedIds: List<Int> = when (listType) {
                    UserListType.SUGGESTED_USERS -> emptyList()
                    UserListType.FOLLOWED_USERS -> it.map { it.id }
                    UserListType.TAGGED_USERS -> it.filter { it.isFollowing }.map { it.id }
                    else -> throw IllegalStateException("List type not supported")
                }

                view.showProfiles(
                    profiles = it,
                    followedProfileIds = followedIds
                )
            },
            error = {
                profilesRequest = null

                if (it is HttpException && it.code() == 404) {
                    view.showEmptyState(showFollowMain)
                } else {
                    view.showError()
                }
            }
        )
    }

    private fun subscribeFollowRequest(userId: Int): Disposable? {
        // Clears the pending entry first so a retry is accepted, then reports by the stored
        // direction and clears it; with no stored direction nothing is reported.
        return pendingRequests[userId]?.subscribeTuned(
            success = {
                pendingRequests[userId] = null

                followStates[userId]?.let {
                    if (it) {
                        view.onFollowed(userId)
                    } else {
                        view.onUnfollowed(userId)
                    }
                    followStates[userId] = null
                }
            },
            error = {
                pendingRequests[userId] = null

                followStates[userId]?.let {
                    if (it) {
                        view.onFollowFailed(userId)
                    } else {
                        view.onUnfollowFailed(userId)
                    }
                    followStates[userId] = null
                }
            }
        )
    }

    /**
     * Only builds the request, and callers subscribe it. TAGGED_USERS needs tag to be set, which
     * comes from the bundle or from subscribeTag.
     */
    private fun loadListData() {
        when (listType) {
            UserListType.FOLLOWED_USERS -> profilesRequest = loadFollowedUsers()
            UserListType.SUGGESTED_USERS -> profilesRequest = loadSuggestedUsers()
            UserListType.TAGGED_USERS -> {
                tag?.let {
                    profilesRequest = loadUsersByTag(it)
                } ?: throw IllegalStateException("Tag is missing")
            }
            else -> throw IllegalStateException("List type not supported")
        }
    }

    /**
     * Disposes the current list subscription and requests the list again
     */
    fun reload() {
        // For TAGGED_USERS this throws if the tag has not been loaded yet.
        profilesSubscription?.dispose()
        loadListData()
        profilesSubscription = subscribeProfilesList()
    }

    override fun onCreate(bundle: Bundle?) {
        bundle?.let {
            if (it.containsKey("show_follow_main_profile")) {
                showFollowMain = it.getBoolean("show_follow_main_profile")
            }
            // valueOf throws IllegalArgumentException for an unknown name; a missing key leaves
            // listType null, and the later listType!! throws.
            listType = it.getString("user_list_type")?.let { UserListType.valueOf(it) }

            if (listType == UserListType.TAGGED_USERS) {
                // Recover the Tag from the bundle or load it by its name
                if (it.containsKey("tag")) {
                    tag = it.getParcelable("tag")
                    view.showListTitle(listType!!, tag?.displayName)

                    // Requests must be repeated at each onResume
                    loadListData()
                } else if (it.containsKey("tag_name")) {
                    // Only the tag is requested here, and the list waits for its result. With
                    // neither key, nothing is loaded.
                    tagRequest = loadTagByName(it.getString("tag_name")!!)
                }
            } else {
                view.showListTitle(listType!!, tag?.displayName)

                // Requests must be repeated at each onResume
                loadListData()
            }
        }
    }

    override fun onPause() {
        // The tag subscription is disposed on pause and made again at onResume. For
        // FOLLOWED_USERS the list subscription is left running across pause.
        tagSubscription?.dispose()
        if (listType != UserListType.FOLLOWED_USERS) {
            profilesSubscription?.dispose()
        }

        subscriptions.values.forEach { it?.dispose() }
    }

    override fun onResume() {
        // subscribeTag returns null once the tag request has finished. In the list check below, a
        // null profilesSubscription gives null from isDisposed, which is not false, so the list is
        // subscribed in that case too.
        tagSubscription = subscribeTag()
        // A list subscription still running from before the pause (FOLLOWED_USERS) is not doubled.
        if (profilesSubscription?.isDisposed != false) profilesSubscription = subscribeProfilesList()

        pendingRequests.forEach { (userId, _) ->
            subscriptions[userId] = subscribeFollowRequest(userId)
        }
    }

    fun attachView(view: UserListView, router: UserListRouter) {
        this.view = view
        this.router = router
    }

    fun follow(userId: Int) {
        if (pendingRequests[userId] == null) {
            followStates[userId] = true
            pendingRequests[userId] = facade.followUser(userId).cacheOnMainThread()
            subscriptions[userId] = subscribeFollowRequest(userId)
        }
    }

    fun unfollow(userId: Int) {
        if (pendingRequests[userId] == null) {
            followStates[userId] = false
            pendingRequests[userId] = facade.unfollowUser(userId).cacheOnMainThread()
            subscriptions[userId] = subscribeFollowRequest(userId)
        }
    }

    fun openProfile(profile: Profile) = router.navigateToProfile(profile)

    fun goBack() = router.close()

    /**
     * Emptying the map means onResume no longer subscribes any follow call again, and follow or
     * unfollow is accepted for every user.
     */
    fun clearPendingRequests() = pendingRequests.clear()
}
