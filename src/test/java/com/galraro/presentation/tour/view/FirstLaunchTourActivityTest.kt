package com.galraro.presentation.tour.view

import android.view.View
import android.view.ViewGroup
import android.widget.Button
import androidx.viewpager2.widget.ViewPager2
import io.deedo.deedomusic.R
import io.deedo.deedomusic.TestGraph
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** B3: the tour pages through the start's tour images; skip shows until the last page, whose "got it" closes the tour. */
@RunWith(RobolectricTestRunner::class)
class FirstLaunchTourActivityTest {

    private fun tourPages(view: View): List<TourView> = when (view) {
        is TourView -> listOf(view)
        is ViewGroup -> (0 until view.childCount).flatMap { tourPages(view.getChildAt(it)) }
        else -> emptyList()
    }

    @Test
    fun theLastPageClosesTheTour() {
        val app = TestGraph.start()
        // The splash stores the app images (the tour pages) before the landing screen opens the tour.
        app.applicationComponent.getAppImageRepository().getAppImages2().blockingGet()
        val activity = Robolectric.buildActivity(FirstLaunchTourActivity::class.java).setup().get()
        val pager = activity.findViewById<ViewPager2>(R.id.viewPager)
        val skip = activity.findViewById<Button>(R.id.btnSkip)
        TestGraph.settleUntil { tourPages(pager).size == 4 }
        assertEquals(4, pager.adapter!!.itemCount)
        assertEquals(View.VISIBLE, skip.visibility)

        pager.currentItem = 3
        TestGraph.settleUntil { skip.visibility != View.VISIBLE }
        assertTrue(skip.visibility != View.VISIBLE)
        val ends = tourPages(pager).map { it.findViewById<Button>(R.id.btnGotIt) }.filter { it.visibility == View.VISIBLE }
        assertEquals(1, ends.size)
        ends[0].performClick()
        TestGraph.settleUntil { activity.isFinishing }
        assertTrue(activity.isFinishing)
    }
}
