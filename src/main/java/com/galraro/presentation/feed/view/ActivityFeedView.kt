/*
 * Shows a feed screen with a recent-feed tab, a following tab, a horizontal row of suggested users
 * and a shelf of tags, all driven by an injected SuggestedUsersPresenter that this view serves as
 * both display and router. The init block inflates the layout, injects dependencies and attaches
 * the presenter before wiring the pager, tabs, lists and config-dependent headers. The following
 * tab stays hidden until a FollowUserView page reports content or a follow broadcast arrives. The
 * receiver is registered in dispatchArguments and unregistered in dispatchDestroy, so those calls
 * must come in pairs.
 */
package com.galraro.presentation.feed.view

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.util.AttributeSet
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.viewpager2.widget.ViewPager2
import app.core.common.image.ImageManager
import app.feed.presenter.SuggestedUsersPresenter
import app.feed.presenter.UserListType
import app.lifecycle.LifecycleFrameLayout
import app.lifecycle.PresenterLifecycle
import app.lifecycle.TabLayoutLifecycle
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.galraro.application.TunedApplication
import com.galraro.application.config.AppConfig
import com.galraro.common.Analytics
import com.galraro.common.util.inflateLayout
import com.galraro.common.util.launchActivity
import com.galraro.common.util.onLayoutFinish
import com.galraro.common.util.putArgs
import com.galraro.common.util.putPairs
import com.galraro.common.util.setSeeAllText
import com.galraro.common.util.viewGone
import com.galraro.common.util.viewHide
import com.galraro.common.util.viewShow
import com.galraro.common.util.viewShowWith
import com.galraro.data.profile.model.Profile
import com.galraro.data.tag.model.Tag
import com.galraro.presentation.common.HorizontalListSpacingDecoration
import com.galraro.presentation.common.ViewPagerAdapter
import com.galraro.presentation.productlist.view.ProductListShelfAdapter
import com.galraro.presentation.profile.view.ProfileActivity
import io.deedo.deedomusic.R
import javax.inject.Inject
import kotlinx.android.synthetic.main.view_activity_feed.view.*
import org.jetbrains.anko.dimen
import org.jetbrains.anko.sdk27.coroutines.onClick
import org.jetbrains.anko.leftPadding
import org.jetbrains.anko.textResource

class ActivityFeedView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null
) : LifecycleFrameLayout(context, attrs),
    SuggestedUsersPresenter.SuggestedUsersView,
    SuggestedUsersPresenter.SuggestedUsersRouter {

    @Inject
    lateinit var presenter: SuggestedUsersPresenter
    @Inject
    lateinit var imageManager: ImageManager
    @Inject
    lateinit var analytics: Analytics
    @Inject
    lateinit var config: AppConfig
    /**
     * Starts false, so tab 1 is hidden at start-up; it is set by the follow broadcast or by the
     * FollowUserView visibility callback.
     */
    private var followingTabVisible = false
    // Keeps the suggested users list in sync with follow changes made elsewhere
    private val followChangeReceiver = object : BroadcastReceiver() {
        override fun onReceive(
            context: Context,
            intent: Intent
        ) {
            // Checking containsKey first separates a missing flag, which gives null and ignores
            // the broadcast, from an explicit false, which means unfollow.
            val isFollowAction = if (intent.extras?.containsKey("is_follow_user") == true) intent.extras!!.getBoolean("is_follow_user") else null
            // Null only when the intent has no extras; if extras exist without this key,
            // Bundle.getInt yields 0.
            val changedUserId = intent.extras?.getInt("follow_change_user_id")
            if (isFollowAction == true) {
                changedUserId?.let {
                    onFollowed(it)
                }
                val adapter = recyclerViewSuggestedUsers.adapter as SuggestedUsersAdapter
                val items = adapter.profiles as MutableList<Profile>
                // Example: with profile ids [5, 9, 12] and a changed id of 9, index 1 is removed
                // and only that row is animated out; an id not in the list gives -1 and nothing is
                // removed.
                val removeProfileIndex =
                        items.indexOfFirst { it.id == changedUserId }
                if (removeProfileIndex != -1) {
                    items.removeAt(removeProfileIndex)
                    adapter.notifyItemRemoved(removeProfileIndex)
                }
                // Once the last suggestion is gone, the whole suggested section is hidden through
                // the same path as a load error.
                if (items.isEmpty()) {
                    showSuggestedError()
                }
                // Following someone means the following tab now has content, so it is revealed if
                // it was hidden.
                if (!followingTabVisible) {
                    followingTabVisible = true
                    tabs.getTabAt(1)?.view?.viewShow()
                }
            } else if (isFollowAction == false) {
                changedUserId?.let {
                    onUnfollowed(it)
                }
                // An unfollow does not edit the list locally; the presenter reloads it instead.
                presenter.refresh()
            }
        }
    }
    private var pagerAdapter: ViewPagerAdapter

    init {
        inflateLayout(R.layout.view_activity_feed)
        (context.applicationContext as TunedApplication).buildInstanceComponent().inject(this)

        // Attached first so the presenter has its view and router before any list or callback
        // below can call into it.
        presenter.attachView(this, this)

        val recentFeedTab =
            ViewPagerAdapter.Page(context.getString(R.string.recent_feed_title), RecentFeedView::class, Bundle().apply { putArgs("feed_id" to "me", "show_follow_main_profile" to true, "show_medium_list" to true) })
        val followingTab =
            ViewPagerAdapter.Page(context.getString(R.string.following_title), FollowUserView::class, Bundle().apply { putArgs("user_list_type" to UserListType.FOLLOWED_USERS.name, "show_follow_main_profile" to true) })

        pagerAdapter =
                ViewPagerAdapter(context).apply {
                    // Runs as the pager creates each page; only a FollowUserView receives the hook
                    // that shows or hides tab 1.
                    pageCreatedListener = { view ->
                        if (view is FollowUserView) {
                            view.updateFollowingTabVisibility = {
                                if (followingTabVisible != it) {
                                    followingTabVisible = it
                                    if (followingTabVisible) {
                                        tabs.getTabAt(1)?.view?.viewShow()
                                    } else {
                                        // Tab 0 is selected before tab 1 is hidden, so a hidden
                                        // tab is never left as the current one.
                                        tabs.getTabAt(0)?.select()
                                        tabs.getTabAt(1)?.view?.viewGone()
                                    }
                                }
                            }
                        }
                    }
                    pages = listOf(recentFeedTab, followingTab)
                }
        viewPager.adapter = pagerAdapter
        // Swiping is off, so the tabs are the only way to change page.
        viewPager.isUserInputEnabled = false
        // A limit of 1 makes the pager build the neighbouring following page during the first
        // layout, letting its FollowUserView report visibility early; afterwards the limit returns
        // to the default.
        viewPager.offscreenPageLimit = 1
        viewPager.onLayoutFinish {
            viewPager.offscreenPageLimit = ViewPager2.OFFSCREEN_PAGE_LIMIT_DEFAULT
        }

        // Tab titles come from the page titles in the adapter, in page order.
        TabLayoutMediator(tabs, viewPager) { tab, position ->
            tab.text = pagerAdapter.getPageTitle(position)
        }.attach()
        tabs.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabReselected(tab: TabLayout.Tab?) = Unit
            override fun onTabUnselected(tab: TabLayout.Tab?) = Unit
            // Tracking runs on a new selection only, not on reselection.
            override fun onTabSelected(tab: TabLayout.Tab) {
                trackSelectedTab()
            }
        })

        // Unless a page has already reported content, start on the recent tab with the following
        // tab hidden.
        if (!followingTabVisible) {
            tabs.getTabAt(0)?.select()
            tabs.getTabAt(1)?.view?.viewGone()
        }

        recyclerViewSuggestedUsers.layoutManager =
                LinearLayoutManager(
                    context,
                    LinearLayoutManager.HORIZONTAL,
                    false
                )

        // The follow callback's flag picks the action: true calls follow, false calls unfollow,
        // each with the profile id.
        recyclerViewSuggestedUsers.adapter = SuggestedUsersAdapter(context, imageManager, config,
            onImageClickListener = {
                openProfile(it)
            },
            onFollowClickListener = { suggestedUser, isLikeAction ->
                if (isLikeAction) {
                    presenter.follow(suggestedUser.id)
                } else {
                    presenter.unfollow(suggestedUser.id)
                }
            })
        recyclerViewSuggestedUsers.addItemDecoration(HorizontalListSpacingDecoration())

        rvUserTags.layoutManager =
                LinearLayoutManager(
                    context,
                    LinearLayoutManager.HORIZONTAL,
                    false
                )
        rvUserTags.adapter =
                ProductListShelfAdapter(imageManager, config) {
                    productAction = {
                        presenter.showTagUsers(it as Tag)
                    }
                }
        rvUserTags.addItemDecoration(HorizontalListSpacingDecoration())

        // The see-all text and the arrow are shown in opposite config states, so exactly one of
        // them appears.
        tvSeeAll.viewShowWith(config.isSeeAllTextEnabled()) {
            tvSeeAll.setSeeAllText(config)
        }
        ivSeeAllArrow.viewShowWith(!config.isSeeAllTextEnabled())
        textViewSuggestedUsersHeader.viewShowWith(!config.isVerticalSuggestedTitleEnabled())
        verticalSuggestedUserTitleContainer.viewShowWith(config.isVerticalSuggestedTitleEnabled()) {
            // Measuring with 0, 0 (unspecified) gives the title's natural width before layout.
            // Example: a width of 120 px and a spacing of 16 px give a left padding of 104 px.
            verticalSuggestedUserTitleContainer.measure(0, 0)
            // Start the list after the vertical title so items fade out beneath it
            recyclerViewSuggestedUsers.leftPadding =
                    verticalSuggestedUserTitleContainer.measuredWidth - context.dimen(R.dimen.horizontal_row_spacing)
            recyclerViewSuggestedUsers.setLeftFadingEdgeEnabled(true)
            // The fade length equals the row spacing, so items fade over the strip beside the
            // title.
            recyclerViewSuggestedUsers.setFadingEdgeLength(context.dimen(R.dimen.horizontal_row_spacing))
        }

        // The discover title replaces the text of both the vertical and the horizontal header,
        // whichever is visible.
        if (config.isDiscoverTitleEnabled()) {
            verticalSuggestedUserTitle.textResource = R.string.discover_title
            textViewSuggestedUsersHeader.textResource = R.string.discover_title
        }

        // Clicking the header goes through the presenter; the router's navigateBack below opens
        // the full suggested-user list.
        llSuggestedUserHeader.onClick { presenter.goBack() }
        // Registering these components ties the presenter and the tab layout to this view's
        // lifecycle dispatches.
        lifecycleComponents.add(PresenterLifecycle(
            presenter
        ))
        lifecycleComponents.add(TabLayoutLifecycle(pagerAdapter, tabs))
    }

    private fun trackSelectedTab() {
        // Positions match the page order set in init: 0 is recent, 1 is following.
        when (tabs.selectedTabPosition) {
            0 -> analytics.trackRecentFeed()
            1 -> analytics.trackFollowingTab()
        }
    }

    fun openProfile(profile: Profile) {
        context.launchActivity(ProfileActivity::class) { putPairs("profile_id" to profile.id) }
    }

    /**
     * Removes the followed mark at that position after a failed follow.
     */
    override fun onFollowFailed(position: Int) {
        (recyclerViewSuggestedUsers.adapter as SuggestedUsersAdapter).clearFollowed(position)
    }

    /**
     * Restores the followed mark at that position after a failed unfollow.
     */
    override fun onUnfollowFailed(position: Int) {
        (recyclerViewSuggestedUsers.adapter as SuggestedUsersAdapter).markFollowed(position)
    }

    override fun onFollowed(position: Int) {
        (recyclerViewSuggestedUsers.adapter as SuggestedUsersAdapter).markFollowed(position)
    }

    override fun onUnfollowed(position: Int) {
        (recyclerViewSuggestedUsers.adapter as SuggestedUsersAdapter).clearFollowed(position)
    }

    override fun hideSuggestedUsers() {
        llSectionSuggestedUser.viewGone()
        // Removing the scroll view's background along with the section leaves no styled area
        // behind.
        svFeed.background = null
    }

    override fun dispatchArguments(args: Bundle?) {
        super.dispatchArguments(args)
        // Registered here and unregistered in dispatchDestroy; the receiver edits the suggested
        // list while it is registered.
        context.registerReceiver(followChangeReceiver, IntentFilter("com.galraro.android.FOLLOW_USER_CHANGE"))
    }

    override fun dispatchDestroy() {
        super.dispatchDestroy()
        // Unregistering keeps the receiver from outliving the view; it assumes dispatchArguments
        // registered it first.
        context.unregisterReceiver(followChangeReceiver)
    }

    override fun showTags(tags: List<Tag>) {
        // The shelf is made visible before its items are set, which undoes an earlier
        // showTagsError.
        rvUserTags.viewShow()
        (rvUserTags.adapter as ProductListShelfAdapter).products = tags
    }

    override fun showTagsError() {
        rvUserTags.viewHide()
    }

    override fun navigateBack() {
        // Opens the full list in FollowUserActivity as the suggested-users list type.
        context.launchActivity(FollowUserActivity::class) {
            putPairs("user_list_type" to UserListType.SUGGESTED_USERS.name)
        }
    }

    override fun showTagUsers(tag: Tag) {
        context.launchActivity(FollowUserActivity::class) {
            // Passes the tag with the tagged-users list type so the activity can list that tag's
            // users.
            putPairs("user_list_type" to UserListType.TAGGED_USERS.name, "tag" to tag)
        }
    }

    override fun showSuggestedUsers(suggestedUsers: List<Profile>) {
        (recyclerViewSuggestedUsers.adapter as SuggestedUsersAdapter).profiles =
                suggestedUsers

        recyclerViewSuggestedUsers.viewShow()
        llSectionSuggestedUser.viewShow()
    }

    override fun showSuggestedError() {
        // Hides both the list and its section; showSuggestedUsers shows them again.
        recyclerViewSuggestedUsers.viewHide()
        llSectionSuggestedUser.viewHide()
    }
}
