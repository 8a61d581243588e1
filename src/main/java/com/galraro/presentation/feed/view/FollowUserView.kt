/*
 * Shows a list of user profiles for one list kind and switches between loading, error, empty and
 * list states as the presenter calls back. The init block inflates the layout, injects
 * dependencies and attaches this view as both the presenter's view and its router. It also wires
 * the adapter's item and follow callbacks to the presenter and ties the presenter to this view's
 * lifecycle. The list kind stored by showListTitle decides how follow-change broadcasts alter the
 * list. Those broadcasts are received between dispatchArguments and dispatchDestroy.
 */
package com.galraro.presentation.feed.view

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import app.core.common.image.ImageManager
import app.feed.presenter.UserListPresenter
import app.feed.presenter.UserListType
import app.lifecycle.LifecycleFrameLayout
import app.lifecycle.PresenterLifecycle
import com.galraro.application.TunedApplication
import com.galraro.application.config.AppConfig
import com.galraro.common.util.extras
import com.galraro.common.util.hide
import com.galraro.common.util.inflate
import com.galraro.common.util.show
import com.galraro.common.util.showWith
import com.galraro.common.util.startActivity
import com.galraro.common.util.valueForSystemLanguage
import com.galraro.data.profile.model.Profile
import com.galraro.data.util.LocalisedString
import com.galraro.presentation.common.FollowItemAnimator
import com.galraro.presentation.common.DividerItemDecoration as ListDividerDecoration
import com.galraro.presentation.profile.view.ProfileActivity
import io.deedo.deedomusic.R
import javax.inject.Inject
import kotlinx.android.synthetic.main.view_follow_user.view.*
import org.jetbrains.anko.sdk27.coroutines.onClick

/**
 * Displays a list of user profiles for a [UserListType] and keeps their
 * follow state in sync with follow-change broadcasts.
 */
class FollowUserView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
        LifecycleFrameLayout(context, attrs), UserListPresenter.UserListView, UserListPresenter.UserListRouter {

    /**
     * Field injection fills these three fields in the init block, so none of them may be read
     * before the inject call there.
     */
    @Inject
    lateinit var presenter: UserListPresenter
    @Inject
    lateinit var imageManager: ImageManager
    @Inject
    lateinit var config: AppConfig

    /**
     * Stays null until the presenter calls showListTitle; while it is null, the receiver ignores
     * every broadcast.
     */
    private var userListType: UserListType? = null

    init {
        // Inflation must come first, because the synthetic view references used below resolve only
        // after the layout is attached to this view.
        inflate(R.layout.view_follow_user, true)
        (context.applicationContext as TunedApplication).buildInstanceComponent().inject(this)
        // The presenter is attached immediately after injection, before the list adapter exists,
        // so the presenter should not push profiles from inside attachView.
        presenter.attachView(view = this, router = this)
        retryButton.onClick { presenter.reload() }
        val dividerItemDecoration = ListDividerDecoration(context, DividerItemDecoration.VERTICAL)
        dividerItemDecoration.setDrawable(ContextCompat.getDrawable(context, R.drawable.separator)!!)
        followedUserList.layoutManager = LinearLayoutManager(context)
        // A checked follow toggle sends follow(id) and an unchecked one sends unfollow(id). The
        // adapter's own follow state is only adjusted later through onFollowed, onUnfollowed or
        // the failure callbacks.
        followedUserList.adapter = FollowUserAdapter(context,
                imageManager, config,
                onItemClickListener = { presenter.openProfile(it) },
                onFollowClickListener = { user, isChecked ->
                    if (isChecked) presenter.follow(user.id) else presenter.unfollow(user.id)
                }
        )
        followedUserList.addItemDecoration(dividerItemDecoration)
        // Nested scrolling is turned off so that an enclosing scrolling container, not the list,
        // handles the scroll gestures.
        followedUserList.isNestedScrollingEnabled = false
        textViewFollowMainProfile.onClick { presenter.goBack() }
        // Registering the presenter lifecycle is the last step, so the presenter receives
        // lifecycle events only after the view is fully wired.
        lifecycleComponents.add(PresenterLifecycle(presenter))
    }

    /**
     * The owner sets this to learn whether the list has content: true after profiles load or a
     * suggested user is followed, false on error, on empty state, or when the followed list
     * empties.
     */
    var updateFollowingTabVisibility: ((Boolean) -> Unit)? = null

    override fun dispatchResume() {
        super.dispatchResume()
        // Request a fresh layout of the list on the next main-loop pass
        Handler(Looper.getMainLooper()).post { followedUserList.requestLayout() }
    }

    override fun dispatchArguments(args: Bundle?) {
        super.dispatchArguments(args)
        // The receiver is registered here rather than in init, and dispatchDestroy unregisters it,
        // so the two calls must come in that order.
        context.registerReceiver(followChangeReceiver, IntentFilter("com.galraro.android.FOLLOW_USER_CHANGE"))
    }

    override fun dispatchDestroy() {
        super.dispatchDestroy()
        context.unregisterReceiver(followChangeReceiver)
    }

    private val followChangeReceiver = object: BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            // This is a three-state flag. Null means the broadcast carried no follow direction,
            // and every branch below then does nothing.
            val isFollowUser = if (intent.extras?.containsKey("is_follow_user") == true) {
                intent.extras!!.getBoolean("is_follow_user")
            } else null
            // This is null only when the intent has no extras. If the key is absent, Bundle.getInt
            // returns 0, and the lookup below then matches no profile unless some profile has id
            // 0.
            val targetId = intent.extras?.getInt("follow_change_user_id")
            when (userListType) {
                null -> {}
                UserListType.FOLLOWED_USERS -> {
                    when (isFollowUser) {
                        null -> {}
                        true -> {
                            if (targetId != null) onFollowed(targetId)
                            // After a follow on the followed list, the whole list is reloaded from
                            // the presenter instead of inserting the new profile locally.
                            presenter.reload()
                        }
                        false -> {
                            if (targetId != null) onUnfollowed(targetId)
                            val adapter = followedUserList.adapter as FollowUserAdapter
                            // Removal depends on the list passed to adapter.profiles being mutable
                            // at runtime. Example: with profiles [id 3, id 7] and targetId 7,
                            // index 1 is removed and notifyItemRemoved(1) animates it out.
                            val profiles = adapter.profiles as MutableList<Profile>
                            val indexToRemove = profiles.indexOfFirst { it.id == targetId }
                            if (indexToRemove != -1) {
                                profiles.removeAt(indexToRemove)
                                adapter.notifyItemRemoved(indexToRemove)
                            }
                            if (adapter.profiles.isEmpty()) {
                                // Once the last followed profile is gone, outstanding presenter
                                // requests are dropped and the owner is told there is nothing to
                                // show.
                                presenter.clearPendingRequests()
                                updateFollowingTabVisibility?.invoke(false)
                            }
                        }
                    }
                }
                UserListType.SUGGESTED_USERS -> {
                    when (isFollowUser) {
                        null -> {}
                        true -> {
                            if (targetId != null) onFollowed(targetId)
                            // Following a suggested user: remove from suggestions list
                            val adapter = followedUserList.adapter as FollowUserAdapter
                            val profiles = adapter.profiles as MutableList<Profile>
                            val indexToRemove = profiles.indexOfFirst { it.id == targetId }
                            if (indexToRemove != -1) {
                                profiles.removeAt(indexToRemove)
                                adapter.notifyItemRemoved(indexToRemove)
                            }
                            if (adapter.profiles.isEmpty()) {
                                // An emptied suggestion list switches to the empty layout with the
                                // back button hidden. The callback is then invoked with true on
                                // the next line, which overrides the false that showEmptyState
                                // sends.
                                showEmptyState(false)
                            }
                            updateFollowingTabVisibility?.invoke(true)
                        }
                        false -> {
                            if (targetId != null) onUnfollowed(targetId)
                        }
                    }
                }
                // Tagged lists only update the follow state of the matching row; rows are never
                // removed here.
                UserListType.TAGGED_USERS -> {
                    when (isFollowUser) {
                        null -> {}
                        true -> {
                            if (targetId != null) onFollowed(targetId)
                        }
                        false -> {
                            if (targetId != null) onUnfollowed(targetId)
                        }
                    }
                }
            }
        }
    }

    override fun showListTitle(userListType: UserListType, tags: List<LocalisedString>?) {
        // The list kind is stored before any branch runs, so broadcasts that arrive afterwards use
        // the correct handling.
        this.userListType = userListType
        when (userListType) {
            UserListType.FOLLOWED_USERS -> {
                // Only the followed list gets this item animator; the other list kinds keep the
                // default animator.
                followedUserList.itemAnimator = FollowItemAnimator(followedUserList, false)
                tvEmptyTitle.text = context.getString(R.string.no_followed_user_items_heading)
                tvEmptyDescription.text = context.getString(R.string.no_followed_user_items_body)
            }
            UserListType.SUGGESTED_USERS -> {
                tvEmptyTitle.text = context.getString(R.string.no_suggested_user_title)
                tvEmptyDescription.hide()
            }
            UserListType.TAGGED_USERS -> {
                // Tag names are shown in the system language, and the result is passed into the
                // heading's format argument.
                tvEmptyTitle.text = context.getString(R.string.no_tagged_user_title, tags?.valueForSystemLanguage(context))
                tvEmptyDescription.hide()
            }
        }
    }

    override fun showProfiles(users: List<Profile>, followedUserIds: List<Int>) {
        followedUserProgressBar.hide()
        followedUserError.hide()
        noFollowedUserItemsContainer.hide()
        followedUserList.show()
        val adapter = followedUserList.adapter as FollowUserAdapter
        // Followed ids are copied into a new mutable set before assignment, so the adapter can
        // change them without affecting the caller's list.
        adapter.followedUserIds = followedUserIds.toMutableSet()
        adapter.profiles = users

        updateFollowingTabVisibility?.invoke(true)
    }

    /**
     * A follow that fails reverts the optimistic toggle by marking the user as unfollowed in the
     * adapter.
     */
    override fun onFollowFailed(userId: Int) {
        (followedUserList.adapter as FollowUserAdapter).unfollow(userId)
    }

    override fun navigateToProfile(profile: Profile) {
        context.startActivity(ProfileActivity::class) {
            extras("profile_id" to profile.id)
        }
    }

    /**
     * Closing opens the main profile screen with the follow flag set, instead of finishing the
     * current screen.
     */
    override fun close() {
        context.startActivity(ProfileActivity::class) {
            extras(
                "profile_username" to context.getString(R.string.main_profile),
                "profile_follow" to true
            )
        }
    }

    /**
     * Each state method shows exactly one of the four containers and hides the other three.
     */
    override fun showLoading() {
        followedUserProgressBar.show()
        noFollowedUserItemsContainer.hide()
        followedUserError.hide()
        followedUserList.hide()
    }

    override fun showError() {
        followedUserProgressBar.hide()
        noFollowedUserItemsContainer.hide()
        followedUserList.hide()
        followedUserError.show()

        updateFollowingTabVisibility?.invoke(false)
    }

    override fun showEmptyState(showBackButton: Boolean) {
        followedUserProgressBar.hide()
        followedUserError.hide()
        followedUserList.hide()
        noFollowedUserItemsContainer.show()
        // The back link is shown or hidden according to the argument.
        textViewFollowMainProfile.showWith(showBackButton)

        updateFollowingTabVisibility?.invoke(false)
    }

    override fun onFollowed(userId: Int) {
        (followedUserList.adapter as FollowUserAdapter).follow(userId)
    }

    override fun onUnfollowed(userId: Int) {
        (followedUserList.adapter as FollowUserAdapter).unfollow(userId)
    }

    /**
     * An unfollow that fails restores the followed mark in the adapter.
     */
    override fun onUnfollowFailed(userId: Int) {
        (followedUserList.adapter as FollowUserAdapter).follow(userId)
    }
}
