/*
 * Hosts a recent-feed view under a toolbar with up and close actions, and relays the activity's
 * lifecycle to that view. On each start it rebuilds an arguments bundle from the launching intent
 * and hands it to the view. Pause and resume are forwarded afterwards, so the view gets its
 * arguments before each resume. A player lifecycle component is registered in onCreate.
 */
package com.galraro.presentation.feed.view

import android.content.Intent.FLAG_ACTIVITY_CLEAR_TOP
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import androidx.appcompat.widget.Toolbar
import androidx.core.app.NavUtils
import app.lifecycle.LifecycleActivity
import app.lifecycle.PlayerLifecycle
import com.galraro.common.util.getHomeActivity
import com.galraro.common.util.launchActivity
import com.galraro.common.util.putExtraPairs
import com.galraro.common.util.putPairs
import io.deedo.deedomusic.R

class RecentFeedActivity : LifecycleActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_recent_feed)
        setSupportActionBar(findViewById(R.id.toolbar) as Toolbar?)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        components.add(PlayerLifecycle(this))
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
            android.R.id.home -> NavUtils.navigateUpFromSameTask(this)
            R.id.action_close -> openHome()
            else -> super.onOptionsItemSelected(item)
        }
        // Reports the event as handled for every item, whichever branch ran.
        return true
    }

    override fun onPause() {
        super.onPause()
        (findViewById(R.id.rootView) as RecentFeedView).dispatchPause()
    }

    override fun onResume() {
        super.onResume()
        (findViewById(R.id.rootView) as RecentFeedView).dispatchResume()
    }

    override fun onStart() {
        super.onStart()
        // Runs on every start, including a return from the background, so the view is sent its
        // arguments again each time.
        val rootView = findViewById(R.id.rootView) as RecentFeedView
        val bundle = Bundle()
        // feed_id is copied as-is from the intent and may be null; the follow-profile flag is
        // always true.
        bundle.putPairs("feed_id" to intent.getStringExtra("feed_id"), "show_follow_main_profile" to true)
        rootView.dispatchArguments(bundle)
    }

    // Back to the home screen, clearing the activities above it
    fun openHome() {
        launchActivity(getHomeActivity()) {
            flags = FLAG_ACTIVITY_CLEAR_TOP
            putExtraPairs("return_home" to true)
        }
    }
}
