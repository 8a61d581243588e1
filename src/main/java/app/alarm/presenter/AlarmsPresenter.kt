/*
 * Drives the alarm list screen: it loads alarms through AlarmFacade, keeps a local mirror of them
 * and pushes every change to an AlarmsView. onCreate only builds the pending load; onResume
 * subscribes to it and onPause disposes, so results reach the view only while the screen is
 * resumed. Saving, toggling and deleting each go through the facade first and touch the local list
 * and view only on success. attach must run before any of these callbacks, because view and router
 * are lateinit.
 */
package app.alarm.presenter

import android.os.Bundle
import app.alarm.facade.AlarmFacade
import app.base.BasePresenter
import com.galraro.common.util.cacheOnMainThread
import com.galraro.common.util.subscribeTuned
import com.galraro.data.alarm.model.Alarm
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.disposables.Disposable

class AlarmsPresenter(private val facade: AlarmFacade) : BasePresenter {

    override fun onCreate(extras: Bundle?) {
        super.onCreate(extras)
        // Only the Single is built here; nothing is delivered until onResume subscribes.
        alarmsSubscription = loadAlarms()
    }

    private fun loadAlarms() = facade.loadAlarms()
            .cacheOnMainThread()

    /**
     * Yields null once the load has finished (alarmsSubscription is cleared on success or error),
     * so later resumes do not reload. An empty result shows the empty state and leaves any
     * previous list untouched.
     */
    private fun subscribeToAlarms(): Disposable? = alarmsSubscription
            ?.subscribeTuned(onSuccess = {
                alarmsSubscription = null

                if (it.isNotEmpty()) {
                    // Clearing first keeps the mirror equal to the latest load instead of
                    // appending duplicates.
                    alarms.clear()
                    alarms.addAll(it)

                    view.showAlarms(alarms)
                } else {
                    view.showEmptyState()
                }
            }, onError = {
                alarmsSubscription = null
                view.showEmptyState()
            })

    /**
     * Pending load, non-null from onCreate until the first success or error.
     */
    private var alarmsSubscription: Single<List<Alarm>>? = null
    private var subscription: Disposable? = null

    /**
     * Accessing router or view before attach throws UninitializedPropertyAccessException.
     */
    private lateinit var router: AlarmsRouter
    private lateinit var view: AlarmsView

    /**
     * This same mutable instance is handed to the view in showAlarms and refreshAlarms.
     */
    private val alarms: MutableList<Alarm> = mutableListOf()

    override fun onPause() {
        // If the load had not finished, alarmsSubscription is still set, so the next onResume
        // subscribes to it again.
        subscription?.dispose()
    }

    override fun onResume() {
        this.subscription = subscribeToAlarms()
    }

    private fun downloadSample(alarm: Alarm) {
        // The alarm is already saved at this point; a failed download only reports
        // showSampleError.
        facade.downloadSample(alarm.sampleFile, alarm.ringToneUrl)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeTuned(onSuccess = {
                    view.updateAlarmInView(alarm)
                }, onError = {
                    view.showSampleError()
                })
    }

    /**
     * Matches by Alarm equality and copies four fields onto the stored item, so the list keeps its
     * own instance; only the first match is updated, and no match leaves the list unchanged.
     */
    private fun replaceAlarmInList(alarm: Alarm) {
        for (item in this.alarms) {
            if (alarm == item) {
                item.ringTime = alarm.ringTime
                item.ringToneName = alarm.ringToneName
                item.ringToneUrl = alarm.ringToneUrl
                item.isSwitchedOn = alarm.isSwitchedOn
                break
            }
        }
    }

    /**
     * The view, the list and scheduling are updated only after the facade reports a successful
     * save; scheduling happens only when the alarm ends up switched on.
     */
    fun setAlarmSwitched(alarm: Alarm, isSwitchedOn: Boolean) {
        alarm.isSwitchedOn = isSwitchedOn

        facade.addOrUpdateAlarm(alarm)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeTuned(onSuccess = {
                    view.updateAlarmInView(alarm)
                    replaceAlarmInList(alarm)

                    if (alarm.isSwitchedOn) {
                        view.scheduleAlarm(alarm.timeHours, alarm.timeMinutes)
                    }
                }, onError = {
                    view.showSaveError()
                })
    }

    /**
     * isExisting chooses between updating the matching item and calling refreshAlarms, or
     * appending the alarm and calling showAlarms.
     */
    fun saveAlarm(alarm: Alarm, isExisting: Boolean) {
        facade.addOrUpdateAlarm(alarm)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeTuned(onSuccess = {
                    if (isExisting) {
                        this.replaceAlarmInList(alarm)
                        this.view.refreshAlarms(alarms)
                    } else {
                        this.alarms.add(alarm)
                        this.view.showAlarms(alarms)
                    }

                    // The built-in ringtone needs no download
                    if (alarm.ringToneName == "Ring Ring - Default Ringtone") {
                        this.view.updateAlarmInView(alarm)
                    } else {
                        // Any other ringtone name triggers a sample download, and the view updates
                        // only when the file arrives.
                        this.downloadSample(alarm)
                    }

                    if (alarm.isSwitchedOn) {
                        // Scheduling does not wait for the sample download started above.
                        this.view.scheduleAlarm(alarm.timeHours, alarm.timeMinutes)
                    }
                }, onError = {
                    view.showSaveError()
                })
    }

    fun goBack() = router.goBack()

    /**
     * On success, the first equal item is removed; the passed alarm is first marked off and pushed
     * to the view, then the list or the empty state is shown depending on what remains.
     */
    fun deleteAlarm(alarm: Alarm) {
        facade.removeAlarm(alarm.id)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeTuned(onSuccess = {
                    for (item in alarms) {
                        if (item == alarm) {
                            alarm.isSwitchedOn = false
                            view.updateAlarmInView(alarm)
                            // Removing right before break stops the for loop from advancing its
                            // iterator over a modified list, which would throw
                            // ConcurrentModificationException.
                            alarms.remove(item)
                            break
                        }
                    }
                    if (alarms.isNotEmpty()) {
                        view.showAlarms(alarms)
                    } else {
                        view.showEmptyState()
                    }
                }, onError = {
                    view.showDeleteError()
                })
    }

    fun openAlarmEditor(alarm: Alarm) = router.openEditor(alarm)

    /**
     * Must precede onCreate's load delivery and every other call that uses view or router.
     */
    fun attach(view: AlarmsView, router: AlarmsRouter) {
        this.view = view
        this.router = router
    }

    fun showAlarm(alarm: Alarm) = view.openAlarm(alarm)

    fun openNewAlarm() = router.openNewAlarmScreen()

    interface AlarmsView {
        fun showAlarms(alarms: MutableList<Alarm>)
        fun showSaveError()
        fun showDeleteError()
        fun showEmptyState()
        fun openAlarm(alarm: Alarm)
        fun updateAlarmInView(alarm: Alarm)
        fun refreshAlarms(alarms: MutableList<Alarm>)
        fun scheduleAlarm(hours: Int, minutes: Int)
        fun showSampleError()
    }

    interface AlarmsRouter {
        fun goBack()
        fun openNewAlarmScreen()
        fun openEditor(alarm: Alarm)
    }
}
