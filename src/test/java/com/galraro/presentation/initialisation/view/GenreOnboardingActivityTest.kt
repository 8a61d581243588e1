/*
 * Drives the genre onboarding screen end to end under Robolectric. It readies a logged-in user and
 * the stored translations, picks two tiles from the genre grid and confirms. It then reads the
 * user back from the repository to check what was saved. The tile positions clicked and the tags
 * expected at the end must stay in step.
 */
package com.galraro.presentation.initialisation.view

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.galraro.presentation.main.view.LandingActivity
import io.deedo.deedomusic.R
import io.deedo.deedomusic.TestGraph
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** B2: the genres named by the start's translations are shown; the picked ones become the user's favourite genres. */
@RunWith(RobolectricTestRunner::class)
class GenreOnboardingActivityTest {

    @Test
    fun pickedGenresAreSavedAndTheAppGoesOn() {
        val app = TestGraph.start()
        TestGraph.logIn("test@deedo.io", "test-pass-2")
        // The splash stores the app's translations (which name the onboarding genres) before this screen.
        app.applicationComponent.getTranslationRepository().getTranslations("app", null).blockingGet()
        val activity = Robolectric.buildActivity(GenreOnboardingActivity::class.java).setup().get()
        val grid = activity.findViewById<RecyclerView>(R.id.rvGenre)
        // A holder at adapter position 0 exists only once the grid is laid out, and the clicks
        // below need bound holders, not just a filled adapter.
        TestGraph.settleUntil { (grid.adapter?.itemCount ?: 0) > 0 && grid.findViewHolderForAdapterPosition(0) != null }
        assertEquals(4, grid.adapter!!.itemCount)

        TestGraph.quiet(grid)
        grid.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        grid.findViewHolderForAdapterPosition(3)!!.itemView.performClick()
        // Two picks, positions 0 and 3, should read as "Continue (2)"; they end up as afrobeat and
        // jazz, in that order.
        TestGraph.settleUntil { activity.findViewById<TextView>(R.id.tvContinue).text.endsWith(" (2)") }
        assertEquals("Continue (2)", activity.findViewById<TextView>(R.id.tvContinue).text.toString())
        activity.findViewById<View>(R.id.flContinue).performClick()

        assertEquals(LandingActivity::class.java.name, TestGraph.nextStarted()!!.component!!.className)
        val user = app.applicationComponent.getUserRepository().getCurrentUser(true).blockingGet()
        assertEquals(listOf("afrobeat", "jazz"), user.preferredTags)
    }
}
