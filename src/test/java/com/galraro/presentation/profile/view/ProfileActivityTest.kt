/*
 * Opens another user's profile with an Int "profile_id" extra and "PLAYLISTS" as the selected tab,
 * then checks the name, the three tab labels, that the playlists tab is selected, and following.
 * The open helper waits for the name text before returning, so assertions never read an unfilled
 * header. Following is checked twice: on the button of the open screen, and again on a freshly
 * built screen, which proves the follow was stored.
 */
package com.galraro.presentation.profile.view

import android.content.Intent
import android.widget.Button
import android.widget.TextView
import com.google.android.material.tabs.TabLayout
import io.deedo.deedomusic.R
import io.deedo.deedomusic.TestGraph
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/**
 * D13: another user's profile (the "profiles/<id>/playlists" link) shows the profile with its
 * overview, activity and playlists tabs on the playlists tab; following it sticks.
 */
@RunWith(RobolectricTestRunner::class)
class ProfileActivityTest {

    private fun open(app: android.content.Context): ProfileActivity {
        // The selected tab is passed as a String name, not an index; the test expects it to pick
        // the third tab.
        val intent = Intent(app, ProfileActivity::class.java).putExtra("profile_id", 9002).putExtra("selected_tab", "PLAYLISTS")
        val activity = Robolectric.buildActivity(ProfileActivity::class.java, intent).setup().get()
        val name = activity.findViewById<TextView>(R.id.textViewProfileName)
        TestGraph.settleUntil { name.text.isNotEmpty() }
        return activity
    }

    @Test
    fun showsTheProfileAndFollowsIt() {
        val app = TestGraph.start()
        TestGraph.logIn("demo@deedo.io", "demo-pass-1")
        val activity = open(app)
        assertEquals("DJ Kofi Waves", activity.findViewById<TextView>(R.id.textViewProfileName).text.toString())
        val tabs = activity.findViewById<TabLayout>(R.id.userProfileTabs)
        assertEquals(listOf(R.string.overview_title, R.string.activity_title, R.string.page_playlists_title).map(app::getString),
            (0 until tabs.tabCount).map { tabs.getTabAt(it)!!.text.toString() })
        // Index 2 is the playlists tab in the order asserted above: overview, activity, playlists.
        assertEquals(2, tabs.selectedTabPosition)
        val follow = activity.findViewById<Button>(R.id.buttonFollow)
        assertEquals(app.getString(R.string.follow_title), follow.text.toString())

        follow.performClick()
        TestGraph.settleUntil { follow.text.toString() == app.getString(R.string.unfollow_title) }
        assertEquals(app.getString(R.string.unfollow_title), follow.text.toString())
        // A new activity reads the follow state again, so an unfollow label here comes from the
        // stored state, not from the button that was tapped.
        val again = open(app).findViewById<Button>(R.id.buttonFollow)
        TestGraph.settleUntil { again.text.toString() == app.getString(R.string.unfollow_title) }
        assertEquals(app.getString(R.string.unfollow_title), again.text.toString())
    }
}
