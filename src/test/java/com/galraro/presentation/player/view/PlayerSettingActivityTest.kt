/*
 * Tests the cross fade slider. Moving it to 6 must show "6 seconds" and send exactly one
 * action_adjust_cross_fade to the service. It must also store 6 in the player controls, and a
 * freshly built screen must come back at 6.
 */
package com.galraro.presentation.player.view

import android.widget.SeekBar
import android.widget.TextView
import com.galraro.service.music.Playing
import io.deedo.deedomusic.R
import io.deedo.deedomusic.TestGraph
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** H4: a cross fade set on the player settings screen is shown, stored (a new screen shows it) and sent to the music service. */
@RunWith(RobolectricTestRunner::class)
class PlayerSettingActivityTest {

    @Test
    fun crossFadeIsShownStoredAndSentToThePlayer() {
        val app = TestGraph.start()
        val service = Playing.service()
        val activity = Robolectric.buildActivity(PlayerSettingActivity::class.java).setup().get()
        val crossFade = activity.findViewById<SeekBar>(R.id.sbCrossFade)
        crossFade.progress = 6
        // Setting progress from code ends no touch, so onStopTrackingTouch is called by hand. All
        // three checks below depend on that call.
        shadowOf(crossFade).onSeekBarChangeListener.onStopTrackingTouch(crossFade)
        assertEquals("6 seconds", activity.findViewById<TextView>(R.id.tvCrossFadeValue).text.toString())
        assertEquals(listOf("action_adjust_cross_fade"), Playing.deliver(service))
        assertEquals(6, app.applicationComponent.getPlayerControls().getCrossFadeDuration())

        val again = Robolectric.buildActivity(PlayerSettingActivity::class.java).setup().get()
        // A new screen reads the stored value, so the slider must start at 6 and not at its
        // default.
        assertEquals(6, again.findViewById<SeekBar>(R.id.sbCrossFade).progress)
    }
}
