/*
 * Runs FollowUserActivity in two list modes, chosen by the user_list_type extra. The test follows
 * the first suggested user, waits for that name to leave the suggestions, then finds it in a newly
 * opened followed list. The second test opens RecentFeedActivity for feed 9002 without logging in
 * and waits until its feed list is shown, then checks that it has items.
 */
package com.galraro.presentation.feed.view

import android.content.Intent
import androidx.recyclerview.widget.RecyclerView
import io.deedo.deedomusic.R
import io.deedo.deedomusic.TestGraph
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** F9: a suggested user followed from the suggestions leaves them and shows among the followed users. */
@RunWith(RobolectricTestRunner::class)
class FollowUserActivityTest {

    @Test
    fun aSuggestedUserIsFollowed() {
        val app = TestGraph.start()
        TestGraph.logIn("demo@deedo.io", "demo-pass-1")
        // open builds a new screen on each call, so the followed list is loaded after the follow
        // instead of being reused.
        fun open(type: String): RecyclerView {
            val intent = Intent(app, FollowUserActivity::class.java).putExtra("user_list_type", type)
            return Robolectric.buildActivity(FollowUserActivity::class.java, intent).setup().get().findViewById(R.id.followedUserList)
        }
        val suggested = open("SUGGESTED_USERS")
        // The wait runs until the suggestions adapter has profiles.
        TestGraph.settleUntil { (suggested.adapter as FollowUserAdapter).profiles.isNotEmpty() }
        // The first profile's name is kept, so that user can be followed between the two lists.
        val name = (suggested.adapter as FollowUserAdapter).profiles.first().name!!
        assertTrue(TestGraph.texts(suggested).toString(), name in TestGraph.texts(suggested))

        // The follow button is found by its label from the follow_title string.
        TestGraph.tap(suggested, app.getString(R.string.follow_title))
        // The followed user must leave the suggestions.
        TestGraph.settleUntil { name !in TestGraph.texts(suggested) }
        assertTrue(TestGraph.texts(suggested).toString(), name !in TestGraph.texts(suggested))

        val followed = open("FOLLOWED_USERS")
        TestGraph.settleUntil { name in TestGraph.texts(followed) }
        assertTrue(TestGraph.texts(followed).toString(), name in TestGraph.texts(followed))
    }

    /** A user's activity feed loads, in no language, when no user of this app can be loaded. */
    @Test
    fun aUsersFeedLoadsWithoutASignedInUser() {
        val app = TestGraph.start()
        // feed_id is put as a String.
        val intent = Intent(app, RecentFeedActivity::class.java).putExtra("feed_id", "9002")
        val feed = Robolectric.buildActivity(RecentFeedActivity::class.java, intent).setup().get().findViewById<RecyclerView>(R.id.feedList)
        // isShown is true only when the list and all its parents are visible, so the wait ends
        // once the feed is on screen.
        TestGraph.settleUntil { feed.isShown }
        assertTrue(feed.adapter!!.itemCount > 0)
    }
}
