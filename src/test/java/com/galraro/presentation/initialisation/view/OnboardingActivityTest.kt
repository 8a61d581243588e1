package com.galraro.presentation.initialisation.view

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import com.galraro.presentation.main.view.LandingActivity
import io.deedo.deedomusic.R
import io.deedo.deedomusic.TestGraph
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** B1: onboarding registers the device in the background, then sends the chosen gender and content language to the profile and goes on to the landing screen. */
@RunWith(RobolectricTestRunner::class)
class OnboardingActivityTest {

    @Test
    fun theChosenGenderAndLanguageReachTheProfile() {
        val app = TestGraph.start()
        val activity = Robolectric.buildActivity(OnboardingActivity::class.java).setup().get()
        val proceed = activity.findViewById<View>(R.id.llProceedButtons)
        val languages = activity.findViewById<ViewGroup>(R.id.layoutLanguageContainer)
        TestGraph.settleUntil { proceed.visibility == View.VISIBLE && (languages.getChildAt(0) as ViewGroup).childCount > 0 }
        assertEquals(View.VISIBLE, proceed.visibility) // the device is registered

        activity.findViewById<ImageView>(R.id.imageViewFemale).performClick()
        (languages.getChildAt(0) as ViewGroup).getChildAt(0).performClick() // the first content language
        activity.findViewById<View>(R.id.buttonDone).performClick()

        assertEquals(LandingActivity::class.java.name, TestGraph.nextStarted()!!.component!!.className)
        val user = app.applicationComponent.getUserRepository().getCurrentUser(true).blockingGet()
        assertEquals("Female", user.gender)
        assertEquals(listOf("en"), user.contentLanguages!!.map { it.code })
    }
}
