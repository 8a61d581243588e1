package com.galraro.presentation.subscription.view

import android.os.Looper
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.revenuecat.purchases.Purchases
import io.deedo.deedomusic.R
import io.deedo.deedomusic.TestGraph
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** C2: the in-app plans come from the store; a store with no plans (the stand-in) shows the empty state and offers nothing to buy. */
@RunWith(RobolectricTestRunner::class)
class InAppBillingActivityTest {

    @Test
    fun aStoreWithNoPlansShowsTheEmptyState() {
        val app = TestGraph.start()
        TestGraph.logIn("demo@deedo.io", "demo-pass-1")
        Purchases.configure(app, app.getString(R.string.revenuecat_api_key))
        val activity = Robolectric.buildActivity(InAppBillingActivity::class.java).setup().get()
        val empty = activity.findViewById<View>(R.id.tvEmpty)
        // the plans are shown 200 ms after the store answers: let the screen's clock run
        TestGraph.settleUntil { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250)); empty.visibility == View.VISIBLE }
        assertEquals(View.VISIBLE, empty.visibility)
        assertEquals(View.GONE, activity.findViewById<View>(R.id.progressBarPlans).visibility)
        assertEquals(0, activity.findViewById<RecyclerView>(R.id.rvPlans).adapter!!.itemCount)
    }
}
