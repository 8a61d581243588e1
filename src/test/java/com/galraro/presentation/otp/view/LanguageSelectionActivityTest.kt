package com.galraro.presentation.otp.view

import android.content.Intent
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import backend.BackendServer
import io.deedo.deedomusic.R
import io.deedo.deedomusic.TestGraph
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** B4: on the operator's network the user is logged in by header enrichment while choosing the UI language, whose texts (the backend's translations) follow the choice; Next hands the outcome to the terms. */
@RunWith(RobolectricTestRunner::class)
class LanguageSelectionActivityTest {

    @Test
    fun theChosenLanguageAppliesAndTheHeaderLoginGoesOnToTheTerms() {
        val app = TestGraph.start()
        BackendServer.setNetworkMsisdn("+2250700000001")
        app.applicationComponent.getTranslationRepository().getTranslations("app", null).blockingGet() // as the start loads them
        val intent = Intent(app, LanguageSelectionActivity::class.java).putExtra("require_hhe", true)
        val activity = Robolectric.buildActivity(LanguageSelectionActivity::class.java, intent).setup().get()
        val next = activity.findViewById<View>(R.id.flNext)
        TestGraph.settleUntil { next.isClickable && activity.findViewById<View>(R.id.llNext).visibility == View.VISIBLE }
        val title = activity.findViewById<TextView>(R.id.tvTitle)
        val description = activity.findViewById<TextView>(R.id.tvDescription)
        assertEquals("Welcome to Deedo Music", title.text.toString())
        assertEquals("Choose the language of the app. You can change it later in the settings.", description.text.toString())

        val buttons = activity.findViewById<LinearLayout>(R.id.llLanguages)
        buttons.getChildAt(1).performClick() // English, French, Pulaar
        TestGraph.settleUntil { app.resources.configuration.locale.language == "fr" }
        assertEquals("fr", app.resources.configuration.locale.language)
        assertEquals(View.VISIBLE, buttons.getChildAt(1).findViewById<ImageView>(R.id.ivTick).visibility)
        assertEquals(View.GONE, buttons.getChildAt(0).findViewById<ImageView>(R.id.ivTick).visibility)
        assertEquals("Bienvenue sur Deedo Music", title.text.toString())
        assertEquals("Choisissez la langue de l'application. Vous pourrez la changer plus tard dans les réglages.", description.text.toString())

        next.performClick()
        val terms = TestGraph.nextStarted()!!
        assertEquals(AcceptTermsActivity::class.java.name, terms.component!!.className)
        // Logged in as the network's subscriber, who has no subscription yet (the brand requires one).
        assertEquals(5, terms.getIntExtra("hhe_status", 0))
        assertEquals(BackendServer.userIdByLogin("+2250700000001"), app.applicationComponent.getUserRepository().getCachedUser()!!.userId)
    }
}
