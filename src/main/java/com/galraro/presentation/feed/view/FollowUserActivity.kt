/*
 * Shows a list of users to follow, chosen by a list type and an optional tag passed in the
 * launching intent. onCreate injects the config, sets up the toolbar and its title, then registers
 * a player lifecycle component and a follow-user lifecycle component. The follow-user component
 * receives the same list type and tag. The toolbar menu offers up navigation and a close item that
 * returns to the home activity.
 */
package com.galraro.presentation.feed.view

import android.content.Intent.FLAG_ACTIVITY_CLEAR_TOP
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import androidx.appcompat.widget.Toolbar
import androidx.core.app.NavUtils
import app.feed.presenter.UserListType
import app.lifecycle.FollowUserLifecycle
import app.lifecycle.LifecycleActivity
import app.lifecycle.PlayerLifecycle
import com.galraro.application.TunedApplication
import com.galraro.application.config.AppConfig
import com.galraro.common.util.getHomeActivity
import com.galraro.common.util.launchActivity
import com.galraro.common.util.putExtraPairs
import com.galraro.common.util.valueForSystemLanguage
import com.galraro.data.tag.model.Tag
import io.deedo.deedomusic.R
import javax.inject.Inject

class FollowUserActivity : LifecycleActivity() {

    @Inject lateinit var config: AppConfig

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_follow_user)
        (applicationContext as TunedApplication).buildInstanceComponent().inject(this)
        val toolbar = findViewById(R.id.toolbar) as Toolbar?
        setSupportActionBar(toolbar)
        val actionBar = supportActionBar
        actionBar?.setDisplayHomeAsUpEnabled(true)
        // valueOf throws if the extra is not an exact constant name; a missing extra leaves the
        // type null, and the title then falls to the empty string.
        val userListType = intent.getStringExtra("user_list_type")?.let { UserListType.valueOf(it) }
        val tag = intent.getParcelableExtra<Tag>("tag")
        val title = when (userListType) {
            null -> ""
            UserListType.SUGGESTED_USERS -> getString(if (config.isDiscoverEnabled) R.string.discover_title else R.string.suggestions_title)
            // This is null when no tag was passed or it has no display name, so the toolbar then
            // gets a null title.
            UserListType.TAGGED_USERS -> tag?.displayName?.valueForSystemLanguage(this)
            else -> ""
        }
        supportActionBar?.title = title
        components.add(PlayerLifecycle(this))
        val followUserView = findViewById(R.id.followUserView) as FollowUserView
        // The component gets the same possibly-null type and tag that were read above for the
        // title.
        components.add(FollowUserLifecycle(followUserView, userListType, tag))
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        val menuInflater = menuInflater
        menuInflater.inflate(R.menu.menu_home_toolbar, menu)
        val menuItem = menu?.findItem(R.id.action_close)
        menuItem?.isVisible = shouldShowClose()
        return super.onCreateOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> {
                NavUtils.navigateUpFromSameTask(this)
            }
            R.id.action_close -> {
                // Back to the home screen, clearing the activities above it
                launchActivity(getHomeActivity()) {
                    flags = FLAG_ACTIVITY_CLEAR_TOP
                    putExtraPairs("return_home" to true)
                }
            }
            else -> super.onOptionsItemSelected(item)
        }
        // Reports the event as handled for every item once the when has run, including items
        // handed to the superclass.
        return true
    }
}
