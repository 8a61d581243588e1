/*
 * Lets the user pick an alarm time and a ringtone track from a paged list, then returns the result
 * to the caller. The activity is both the view and the router of a TrackPickerPresenter. Time
 * changes, track taps, save and back are sent to the presenter. The presenter calls back into the
 * show and highlight methods, and ends the screen through openAlarmSummary or goBack.
 */
package com.galraro.presentation.alarm.view

import android.app.Activity
import android.content.Intent
import android.content.res.Resources
import android.os.Build
import android.os.Bundle
import android.view.MenuItem
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import app.alarm.presenter.TrackPickerPresenter
import app.lifecycle.LifecycleActivity
import app.lifecycle.PlayerLifecycle
import app.lifecycle.PresenterLifecycle
import com.galraro.application.TunedApplication
import com.galraro.common.util.getActionBarHeight
import com.galraro.common.util.getStatusBarHeight
import com.galraro.common.util.hide
import com.galraro.common.util.putExtraPair
import com.galraro.common.util.show
import com.galraro.data.alarm.model.Alarm
import com.galraro.data.track.model.Track
import com.galraro.presentation.common.DividerItemDecoration as ListDividerDecoration
import io.deedo.deedomusic.R
import javax.inject.Inject
import kotlinx.android.synthetic.main.activity_edit_alarm.*
import org.jetbrains.anko.sdk27.coroutines.onClick
import kotlin.math.ceil

class EditAlarmActivity : LifecycleActivity(), TrackPickerPresenter.TrackPickerRouter, TrackPickerPresenter.TrackPickerView {

    @Inject lateinit var presenter: TrackPickerPresenter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_edit_alarm)

        (applicationContext as TunedApplication).buildInstanceComponent().inject(this)

        // The page size is how many minimum-height rows fit below the status and action bars,
        // rounded up. For example, 1920 px minus 72 px and 168 px leaves 1680 px, which fits 14
        // rows of 120 px; 1700 px gives ceil(14.17) = 15.
        val windowHeight = Resources.getSystem().displayMetrics.heightPixels
        val approximateItemDisplayLimit = ceil(
            (windowHeight - getStatusBarHeight(context = this) - getActionBarHeight(context = this))
                    / resources.getDimension(R.dimen.alarm_tracks_item_min_height)
        ).toInt()

        presenter.attach(router = this@EditAlarmActivity, view = this, pageSize = approximateItemDisplayLimit)

        setSupportActionBar(toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        buttonSave.onClick { presenter.confirmSelection() }

        components.add(PresenterLifecycle(presenter))

        components.add(PlayerLifecycle(activity = this))

        val mDividerItemDecoration = ListDividerDecoration(this, DividerItemDecoration.VERTICAL)
        val drawable = ContextCompat.getDrawable(this, R.drawable.separator)!!
        mDividerItemDecoration.setDrawable(drawable)

        recyclerViewNewAlarm.layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        // The first callback turns the tapped track into a display name, sample, position and
        // artist string for the presenter. The second callback asks the presenter for the next
        // page.
        recyclerViewNewAlarm.adapter =
            EditAlarmAdapter(
                { track, position ->
                    val artistString = track.getArtistString(this)
                    val displayName = track.getDisplayName(this)
                    val sample = track.sample
                    presenter.selectRingtone(
                        displayName,
                        sample,
                        position,
                        artistString
                    )
                },
                { presenter.loadNextPage() }
            )
        recyclerViewNewAlarm.addItemDecoration(mDividerItemDecoration)
        recyclerViewNewAlarm.setNestedScrollingEnabled(false)

        alarmTimePicker.setOnTimeChangedListener { _, hourOfDay: Int, minute: Int ->
            presenter.setAlarmTime(hourOfDay, minute)
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            // The up arrow goes through the presenter; super's result is still returned.
            android.R.id.home -> {
                presenter.goBack()
            }
            else -> {
            }
        }
        return super.onOptionsItemSelected(item)
    }

    override fun showTracks(tracks: List<Track>, showFooter: Boolean) {
        recyclerViewNewAlarm.show()
        textViewNewAlarmTrackError.hide()
        progressBarAlarmTracks.hide()
        val adapter = recyclerViewNewAlarm.adapter as EditAlarmAdapter
        adapter.showFooter = showFooter
        adapter.tracks = tracks
    }

    override fun openAlarmSummary(alarm: Alarm) {
        // Read from the launching intent, defaulting to false, before the local result Intent of
        // the same name shadows it. The flag is passed back unchanged alongside the alarm.
        val isExistingAlarm = intent.getBooleanExtra("existing_alarm", false)
        val intent = Intent().apply {
            putExtraPair("alarm" to alarm)
            putExtra("existing_alarm", isExistingAlarm)
        }
        setResult(Activity.RESULT_OK, intent)
        // Plays the exit transition where supported; otherwise the activity just finishes.
        androidx.core.app.ActivityCompat.finishAfterTransition(this)
    }

    override fun goBack() {
        setResult(Activity.RESULT_CANCELED, Intent())
        androidx.core.app.ActivityCompat.finishAfterTransition(this)
    }

    override fun showAlarmTracksLoading() {
        progressBarAlarmTracks.show()
        recyclerViewNewAlarm.hide()
    }

    /**
     * The list stays visible next to the error text.
     */
    override fun showLoadError() {
        recyclerViewNewAlarm.show()
        textViewNewAlarmTrackError.show()
        progressBarAlarmTracks.hide()
    }

    override fun highlightTrack(position: Int) {
        (recyclerViewNewAlarm.adapter as EditAlarmAdapter).selectedPosition = position
    }

    override fun showRingtoneName(ringtoneString: String) {
        (recyclerViewNewAlarm.adapter as EditAlarmAdapter).filterQuery = ringtoneString

    }

    override fun showAlarmTime(hour: Int, minute: Int) {
        // setHour and setMinute exist only from API 23; older versions set the deprecated
        // currentHour and currentMinute.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            alarmTimePicker.setHour(hour)
            alarmTimePicker.setMinute(minute)
        } else {
            @Suppress("DEPRECATION")
            alarmTimePicker.currentHour = hour

            @Suppress("DEPRECATION")
            alarmTimePicker.currentMinute = minute
        }
    }

    /**
     * super is not called, so back alone does not finish the activity; leaving goes through the
     * presenter.
     */
    override fun onBackPressed() {
        presenter.goBack()
    }
}
