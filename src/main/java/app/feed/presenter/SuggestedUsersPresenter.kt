/*
 * Drives a screen of suggested users and tags, plus follow and unfollow actions for single users,
 * reporting each outcome to a view and sending navigation to a router. onCreate only builds the
 * requests, onResume subscribes to them and onPause disposes the subscriptions, so the stored
 * Single fields carry the work across a pause. Each success or error handler sets its field back
 * to null, which makes the next onResume skip it. attachView has to run before onCreate, because
 * onCreate may call the view.
 */
package app.feed.presenter

import android.os.Bundle
import app.base.BasePresenter
import app.users.facade.UserTagFacade
import com.galraro.application.config.AppConfig
import com.galraro.common.util.cacheOnMainThread
import com.galraro.common.util.subscribeTuned
import com.galraro.data.profile.model.Profile
import com.galraro.data.tag.model.Tag
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.disposables.Disposable

class SuggestedUsersPresenter(
    private val facade: UserTagFacade,
    private val configuration: AppConfig
) : BasePresenter {

    interface SuggestedUsersView {

        fun showSuggestedUsers(items: List<Profile>)

        fun showSuggestedError()

        fun hideSuggestedUsers()

        fun showTags(items: List<Tag>)

        fun showTagsError()

        fun onFollowed(userId: Int)

        fun onUnfollowed(userId: Int)

        fun onFollowFailed(userId: Int)

        fun onUnfollowFailed(userId: Int)
    }

    interface SuggestedUsersRouter {

        fun showTagUsers(tag: Tag)

        fun navigateBack()
    }

    /**
     * Built in onCreate or refresh and subscribed in onResume or refresh; it is null once a result
     * or error has been delivered, and then subscribeSuggestedUsers returns null.
     */
    private var suggestedUsers: Single<List<Profile>>? = null

    private var suggestedUsersSubscription: Disposable? = null

    private var tags: Single<List<Tag>>? = null

    private var tagsSubscription: Disposable? = null

    /**
     * Read from the bundle; it stays false when onCreate gets a null bundle, and then refresh does
     * nothing.
     */
    private var showSuggested: Boolean = false

    /**
     * Keyed by user id; a non-null value means a follow or unfollow call is still outstanding and
     * blocks a second one for that user. Finished entries are set to null rather than removed.
     */
    private var pendingRequests = mutableMapOf<Int, Single<Any>?>()

    /**
     * Direction of the outstanding call for each user: true for follow, false for unfollow, null
     * when no result is awaited.
     */
    private var followStates = mutableMapOf<Int, Boolean?>()

    private var subscriptions = mutableMapOf<Int, Disposable?>()

    private lateinit var view: SuggestedUsersView

    private lateinit var router: SuggestedUsersRouter

    private fun loadSuggestedUsers() = facade.getSuggestedUsers().cacheOnMainThread()

    private fun loadTags() = facade.getTags().cacheOnMainThread()

    private fun subscribeSuggestedUsers() = suggestedUsers?.subscribeTuned(
        success = {
            suggestedUsers = null
            view.showSuggestedUsers(it)
        },
        error = {
            view.showSuggestedError()
            suggestedUsers = null
        }
    )

    private fun subscribeTags() = tags?.subscribeTuned(
        success = {
            tags = null
            view.showTags(it)
        },
        error = {
            tags = null
            view.showTagsError()
        }
    )

    private fun subscribeFollowRequest(id: Int): Disposable? {
        // Example: follow(42) sets followStates[42] to true; on success pendingRequests[42] and
        // followStates[42] become null and view.onFollowed(42) runs, so follow(42) is accepted
        // again. With a null state no view callback is made.
        return pendingRequests[id]?.subscribeTuned(
            success = {
                pendingRequests[id] = null

                followStates[id]?.let {
                    if (it) {
                        view.onFollowed(id)
                    } else {
                        view.onUnfollowed(id)
                    }
                    followStates[id] = null
                }
            },
            error = {
                pendingRequests[id] = null

                followStates[id]?.let {
                    if (it) {
                        view.onFollowFailed(id)
                    } else {
                        view.onUnfollowFailed(id)
                    }
                    followStates[id] = null
                }
            }
        )
    }

    override fun onCreate(bundle: Bundle?) {
        bundle?.let {
            showSuggested = it.getBoolean("show_suggested_users", false)

            if (!showSuggested) {
                view.hideSuggestedUsers()
            }

            // Execute requests only when flag is set.
            // Requests must be repeated at each onResume
            if (showSuggested) {
                suggestedUsers = loadSuggestedUsers()
            }

            if (configuration.isTagsEnabled()) {
                tags = loadTags()
            }
        }
    }

    override fun onPause() {
        suggestedUsersSubscription?.dispose()
        tagsSubscription?.dispose()

        subscriptions.values.forEach { it?.dispose() }
    }

    override fun onResume() {
        suggestedUsersSubscription = subscribeSuggestedUsers()
        tagsSubscription = subscribeTags()

        // Entries whose request already finished hold null, so subscribeFollowRequest returns null
        // for them and only outstanding calls are subscribed again.
        pendingRequests.forEach { (userId, _) ->
            subscriptions[userId] = subscribeFollowRequest(userId)
        }
    }

    fun attachView(view: SuggestedUsersView, router: SuggestedUsersRouter) {
        this.view = view
        this.router = router
    }

    fun refresh() {
        // Unlike onCreate, this subscribes at once instead of waiting for onResume; the old
        // subscription is disposed first so that only the new request reports to the view.
        if (showSuggested) {
            suggestedUsersSubscription?.dispose()
            suggestedUsers = loadSuggestedUsers()
            suggestedUsersSubscription = subscribeSuggestedUsers()
        }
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

    fun showTagUsers(tag: Tag) = router.showTagUsers(tag)

    fun goBack() = router.navigateBack()
}
