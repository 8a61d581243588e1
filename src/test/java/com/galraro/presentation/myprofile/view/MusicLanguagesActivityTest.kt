/*
 * Switches one content language on, saves it and opens the screen again to check that the switch
 * is restored. Each open builds a fresh activity and waits for four rows, so the second check can
 * only pass from what was saved.
 */
package com.galraro.presentation.myprofile.view

import android.view.View
import android.widget.Switch
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import io.deedo.deedomusic.R
import io.deedo.deedomusic.TestGraph
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast

/** D12: content languages lists the catalogue's languages; a language switched on and saved stays on when the screen opens again. */
@RunWith(RobolectricTestRunner::class)
class MusicLanguagesActivityTest {

    private fun open(): RecyclerView {
        val activity = Robolectric.buildActivity(MusicLanguagesActivity::class.java).setup().get()
        val list = activity.findViewById<RecyclerView>(R.id.recyclerViewLanguages)
        // childCount counts laid-out rows, so the wait also needs all four on screen for switchOf
        // to find them.
        TestGraph.settleUntil { list.childCount == 4 }
        return list
    }

    /**
     * Matches the label exactly and throws if no row has it.
     */
    private fun switchOf(list: RecyclerView, name: String): Switch =
        (0 until list.childCount).map { list.getChildAt(it) }
            .first { it.findViewById<TextView>(R.id.tvLabelLanguage).text.toString() == name }
            .findViewById(R.id.swLanguage)

    @Test
    fun aSavedLanguageStaysOn() {
        val app = TestGraph.start()
        TestGraph.logIn("demo@deedo.io", "demo-pass-1")
        val list = open()
        assertEquals(4, list.childCount)
        // The switch is set directly, and the save button is then found through the list's root
        // view, since it lies outside the list.
        switchOf(list, "Wolof").isChecked = true
        (list.rootView.findViewById<View>(R.id.buttonSave)).performClick()
        TestGraph.settleUntil { ShadowToast.getTextOfLatestToast() != null }
        assertEquals(app.getString(R.string.success_saving_music_languages), ShadowToast.getTextOfLatestToast())

        val again = open()
        TestGraph.settleUntil { switchOf(again, "Wolof").isChecked }
        assertTrue(switchOf(again, "Wolof").isChecked)
    }
}
