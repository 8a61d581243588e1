/*
 * Shows the user's alarms in a list and serves as both view and router for AlarmsPresenter.
 * Adapter callbacks and menu actions are forwarded to the presenter, which calls back to show the
 * list or the empty state, open the editor, or schedule and cancel alarms through AlarmManager.
 * The editor is started with request code 1231, and its result comes back through onActivityResult
 * to presenter.saveAlarm. Injection must run in onCreate before the presenter is used.
 */
package com.galraro.presentation.alarm.view

import android.app.Activity
import android.app.AlarmManager
import android.app.PendingIntent
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.widget.Toast
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.alarm.presenter.AlarmsPresenter
import app.alarm.presenter.AlarmsPresenter.AlarmsRouter
import app.alarm.presenter.AlarmsPresenter.AlarmsView
import app.lifecycle.LifecycleActivity
import app.lifecycle.PlayerLifecycle
import app.lifecycle.PresenterLifecycle
import com.galraro.application.TunedApplication
import com.galraro.common.util.createAlertDialog
import com.galraro.common.util.launchActivityForResult
import com.galraro.common.util.putExtras
import com.galraro.common.util.toast
import com.galraro.common.util.viewHide
import com.galraro.common.util.viewShow
import com.galraro.data.alarm.model.Alarm
import com.galraro.presentation.common.DividerItemDecoration
import com.galraro.service.alarm.AlarmReceiver
import com.galraro.service.alarm.DismissAlarmReceiver
import io.deedo.deedomusic.R
import javax.inject.Inject
import kotlinx.android.synthetic.main.activity_alarm.*
import org.jetbrains.anko.alarmManager
import java.util.Calendar
import java.util.concurrent.TimeUnit

/**
 *
 * Activity for displaying application alarms
 *
 */
class AlarmActivity : LifecycleActivity(), AlarmsView, AlarmsRouter {
    @Inject
    lateinit var presenter: AlarmsPresenter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_alarm)

        (applicationContext as TunedApplication).buildInstanceComponent().inject(this)
        // Must come after inject, because presenter is lateinit and reading it earlier throws.
        presenter.attach(this, this)

        setSupportActionBar(toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        components.add(PresenterLifecycle(presenter))
        components.add(PlayerLifecycle(this))

        val dividerDecoration = DividerItemDecoration(this, RecyclerView.VERTICAL)
        // The non-null assertion throws if the separator drawable cannot be resolved.
        dividerDecoration.setDrawable(ContextCompat.getDrawable(this, R.drawable.separator)!!)
        recyclerViewAlarms.layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        // The three callbacks map a row tap to the editor, another action to showAlarm (the delete
        // dialog), and the switch toggle to setAlarmSwitched.
        recyclerViewAlarms.adapter = AlarmAdapter({ alarm -> presenter.openAlarmEditor(alarm)},
                { alarm -> presenter.showAlarm(alarm)},
                { alarm, switchedOn -> presenter.setAlarmSwitched(alarm, switchedOn) }
        )

        recyclerViewAlarms.addItemDecoration(dividerDecoration)

    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        menuInflater.inflate(R.menu.menu_add, menu)

        return super.onCreateOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when(item.itemId){
            android.R.id.home -> presenter.goBack()
            R.id.action_add -> presenter.openNewAlarm()
        }

        // Both handled items still fall through to the superclass result.
        return super.onOptionsItemSelected(item)
    }

    override fun openNewAlarmScreen() {
        // 1231 must match the request code checked in onActivityResult, or the edited alarm is
        // ignored.
        launchActivityForResult(EditAlarmActivity::class, 1231) {
            putExtra("existing_alarm", false)
        }
    }

    override fun openEditor(alarm: Alarm) {
        // The "existing_alarm" flag comes back in the editor's result and tells saveAlarm whether
        // to update or insert.
        launchActivityForResult(EditAlarmActivity::class, 1231) {
            putExtras("alarm" to alarm)
            putExtra("existing_alarm", true)
        }
    }

    override fun refreshAlarms(alarms: MutableList<Alarm>) {
        (recyclerViewAlarms.adapter as AlarmAdapter).updateAlarms(alarms)
    }

    /**
     * Replaces the adapter's list outright, whereas refreshAlarms goes through updateAlarms. Both
     * casts assume the adapter set in onCreate.
     */
    override fun showAlarms(alarms: MutableList<Alarm>) {
        recyclerViewAlarms.viewShow()
        layoutNoAlarm.viewHide()
        (recyclerViewAlarms.adapter as AlarmAdapter).alarms = alarms
    }

    override fun updateAlarmInView(alarm: Alarm) {
        val id = alarm.id
        val time = Calendar.getInstance()
        val now = Calendar.getInstance()
        // Zeroing seconds makes the past-or-future check work at minute granularity.
        now.set(Calendar.SECOND, 0)

        val testIntent = Intent(this, AlarmReceiver::class.java)
        testIntent.putExtras("alarm_id" to alarm.id, "alarm_time_millis" to alarm.ringTime.time, "song_file" to alarm.sampleFile)

        // Using the alarm id as the request code gives each alarm its own PendingIntent.
        // FLAG_UPDATE_CURRENT refreshes the extras, and the matching intent lets cancel below find
        // the one set earlier.
        val alarmIntent = PendingIntent.getBroadcast(this, id, testIntent, PendingIntent.FLAG_UPDATE_CURRENT)

        if(alarm.isSwitchedOn) {
            time.set(Calendar.HOUR_OF_DAY, alarm.timeHours)
            time.set(Calendar.MINUTE, alarm.timeMinutes)
            time.set(Calendar.SECOND, 0)

            // Example: at 14:30, an alarm for 14:30 gives a difference of 0, and an alarm for
            // 09:00 gives a negative one, so both move to the same time tomorrow.
            if((time.getTimeInMillis() - now.timeInMillis) <= 0) { //sets the alarm to ring tmrw if you set the alarm previous to current time
                time.add(Calendar.DAY_OF_MONTH, 1)
            }

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                //From API 23 the alarm is also allowed to fire while the device is idle
                alarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, time.timeInMillis, alarmIntent)
            } else {
                alarmManager.setExact(AlarmManager.RTC_WAKEUP, time.timeInMillis, alarmIntent)
            }
        } else {
            // The dismiss broadcast is sent only when the id is in
            // AlarmReceiver.scheduledAlarmIds.
            alarmManager.cancel(alarmIntent)

            // If alarm is ringing then dismiss it
            if(AlarmReceiver.scheduledAlarmIds.contains(id)){

                sendBroadcast(Intent(this, DismissAlarmReceiver::class.java))
            }
        }
    }

    override fun showEmptyState() {
        recyclerViewAlarms.viewHide()
        layoutNoAlarm.viewShow()
    }

    override fun openAlarm(alarm: Alarm) {
        // Deletion happens only through the positive button. Cancel just closes the dialog.
        createAlertDialog {
            setTitle(R.string.alarm_dialog_title)

            setPositiveButton(R.string.alarm_dialog_delete) { _, _ -> presenter.deleteAlarm(alarm) }
            setNegativeButton(R.string.alarm_dialog_cancel, null)
        }
    }

    override fun showSaveError() {
        toast(this, R.string.update_alarm_failed, Toast.LENGTH_SHORT)
    }

    override fun showSampleError() {
        toast(this, R.string.download_alarm_failed, Toast.LENGTH_SHORT)
    }

    override fun showDeleteError() {
        toast(this, R.string.delete_alarm_failed, Toast.LENGTH_SHORT)
    }

    override fun goBack() {
        // Finishes this activity and those beneath it in the task that share its affinity.
        ActivityCompat.finishAffinity(this)
    }

    /**
     * Only computes and toasts the time remaining. Nothing is registered with AlarmManager here.
     */
    override fun scheduleAlarm(hours: Int, minutes: Int){
        val time = Calendar.getInstance()
        val now = Calendar.getInstance()
        now.set(Calendar.SECOND, 0)

        time.set(Calendar.HOUR_OF_DAY, hours)
        time.set(Calendar.MINUTE, minutes)
        time.set(Calendar.SECOND, 0)

        if((time.getTimeInMillis() - now.timeInMillis) <= 0) { //sets the alarm to ring tmrw if you set the alarm previous to current time
            time.add(Calendar.DAY_OF_MONTH, 1)
        }

        // Example: at 22:15 with a target of 07:05, the target moves to tomorrow and the
        // difference is 530 minutes. That shows 8 hours, and 530 % 60 gives 50 minutes.
        toast(this, "alarm set to ring in ${TimeUnit.MILLISECONDS.toHours(time.timeInMillis - now.timeInMillis)} hours, and ${(TimeUnit.MILLISECONDS.toMinutes(time.timeInMillis - now.timeInMillis)) % 60} minutes", Toast.LENGTH_SHORT)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        //Intent data can be null if the back button is pressed
        if(requestCode == 1231 && resultCode == Activity.RESULT_OK && data != null){
            // A missing "alarm" extra yields null, and the safe call then skips saving.
            val alarm = data.getParcelableExtra<Alarm>("alarm")
            val isExisting = data.getBooleanExtra("existing_alarm", false)

            alarm?.apply {
                // Inside apply, this refers to the returned alarm, not the activity.
                presenter.saveAlarm(this, isExisting)
            }
        }

    }
}
