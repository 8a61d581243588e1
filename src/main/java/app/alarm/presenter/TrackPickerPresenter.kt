/*
 * Lets the user pick a ringtone track and a time for a new or existing alarm. onCreate reads or
 * creates the alarm and queues the first page; onResume subscribes, and each page is appended to
 * tracks with the built-in ringtone entry kept first. loadNextPage requests further pages by
 * advancing offset. Ringtone selection and time edits change the held alarm, which
 * confirmSelection passes to the router. attach must run before onCreate, because loadAlarm uses
 * view and the first load uses pageSize.
 */
package app.alarm.presenter

import android.os.Bundle
import app.alarm.facade.TrackFacade
import app.base.BasePresenter
import com.galraro.common.util.cacheOnMainThread
import com.galraro.common.util.subscribeTuned
import com.galraro.data.alarm.model.Alarm
import com.galraro.data.artist.model.ArtistInfo
import com.galraro.data.track.model.Track
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.disposables.Disposable
import retrofit2.HttpException
import java.sql.Time
import java.util.Calendar
import java.util.UUID
import java.util.concurrent.TimeUnit

class TrackPickerPresenter(private val facade: TrackFacade) : BasePresenter {

    override fun onCreate(extras: Bundle?) {
        super.onCreate(extras)
        loadAlarm(extras)

        // The first page starts at offset 1; with pageSize 20, offset becomes 21 before the result
        // arrives, so the next page request starts after it.
        tracksSubscription = loadTracks(offset, pageSize)

        offset += pageSize
    }

    /**
     * The loading indicator is shown on every subscribe, including a resubscribe from onResume.
     */
    private fun loadTracks(offset: Int, pageSize: Int) =
            facade.loadAlarmTracks(offset, pageSize)
                    .cacheOnMainThread()
                    .doOnSubscribe {
                        view.showAlarmTracksLoading()
                    }

    /**
     * hasMore is true when a page returns at least pageSize items; for example, 20 of 20 gives
     * true and 12 gives false. defaultTrack is added only while the list is empty, so it appears
     * once at the top.
     */
    private fun subscribeToTracks(): Disposable? = tracksSubscription
            ?.subscribeTuned(onSuccess = {
                tracksSubscription = null
                if (tracks.isEmpty()) tracks.add(defaultTrack)
                tracks.addAll(it)


                view.showTracks(tracks, it.size >= pageSize)
            }, onError = {
                tracksSubscription = null
                if (it is HttpException && it.code() == 404) {
                    // A 404 is treated as the end of the list: it shows what is loaded, or just
                    // the default entry, with hasMore false, and offset is not rolled back.
                    if (tracks.isEmpty()) {
                        view.showTracks(listOf(defaultTrack), false)
                    } else {
                        view.showTracks(tracks, false)
                    }
                } else {
                    // This rolls back the earlier advance so the next loadNextPage retries the
                    // same page; for example, a failed request at 21 moves offset from 41 back to
                    // 21.
                    offset -= pageSize
                    view.showLoadError()
                }
            })

    private var tracksSubscription: Single<List<Track>>? = null
    private var subscription: Disposable? = null

    /**
     * pageSize is set by attach, and offset counts from 1.
     */
    private var pageSize = 0
    private var offset = 1

    private lateinit var router: TrackPickerRouter
    private lateinit var view: TrackPickerView
    private lateinit var alarm: Alarm

    private val tracks: MutableList<Track> = mutableListOf()

    // Built-in ringtone entry, listed ahead of the loaded tracks
    private val defaultTrack = Track(
            -1, 1, 1, 1, listOf(ArtistInfo(0, "Default Ringtone", null)),
            "Ring Ring", null, false, 1, 1,
            1, listOf(ArtistInfo(0, "Default Ringtone", null)), "Default_Ringtone", false, "Ring Ring", false,
            false, 30L, "", false, null, false, emptyList(), null, null, true, -1.0f, false
    )

    private fun loadAlarm(extraBundle: Bundle?) {
        // An existing alarm must come as the "alarm" parcelable when "existing_alarm" is true, or
        // !! throws. Otherwise a new alarm is made that is switched on, uses the built-in ringtone
        // and takes its id from the hash of a random UUID.
        alarm = if (extraBundle != null && extraBundle.getBoolean("existing_alarm", false)) {
            extraBundle.getParcelable("alarm")!!
        } else {
            val calendar = Calendar.getInstance()
            val hours = calendar.get(Calendar.HOUR_OF_DAY)
            val minutes = calendar.get(Calendar.MINUTE)

            // For 7:30 this is 25,200,000 + 1,800,000 = 27,000,000 ms.
            val millis = TimeUnit.HOURS.toMillis(hours.toLong()) +
                    TimeUnit.MINUTES.toMillis(minutes.toLong())

            Alarm(
                    UUID.randomUUID().toString().hashCode(), Time(millis),
                    "Ring Ring - Default Ringtone",
                    "", "Default_Ringtone", true
            )
        }
        view.showAlarmTime(alarm.timeHours, alarm.timeMinutes)
        view.showRingtoneName(alarm.ringToneName)
    }

    override fun onPause() {
        subscription?.dispose()
    }

    override fun onResume() {
        this.subscription = subscribeToTracks()
    }

    fun attach(view: TrackPickerView, router: TrackPickerRouter, pageSize: Int) {
        this.view = view
        this.router = router
        this.pageSize = pageSize
    }

    fun goBack() = router.goBack()

    fun selectRingtone(ringtoneName: String, sample: String, position: Int, artistName: String) {
        // The name is stored as "title - artist". Only the exact built-in name gets the
        // "Default_Ringtone" sample file, and AlarmsPresenter.saveAlarm skips the download for
        // that same name.
        alarm.ringToneName = "$ringtoneName - $artistName"
        alarm.ringToneUrl = sample
        if (alarm.ringToneName == "Ring Ring - Default Ringtone")
            alarm.sampleFile = "Default_Ringtone"
        else
            alarm.sampleFile = ringtoneName
        view.highlightTrack(position)
    }

    fun loadNextPage() {
        // While a page request is pending, tracksSubscription is non-null, so repeated calls do
        // nothing. Unlike onCreate, this subscribes immediately.
        if (tracksSubscription == null) {
            tracksSubscription = loadTracks(offset, pageSize)

            subscription = subscribeToTracks()

            offset += pageSize
        }
    }

    fun confirmSelection() = router.openAlarmSummary(alarm)

    /**
     * This is the same conversion as loadAlarm. The new time is only kept on the held alarm until
     * confirmSelection hands it on.
     */
    fun setAlarmTime(hours: Int, minutes: Int) {
        val millis = TimeUnit.HOURS.toMillis(hours.toLong()) +
                TimeUnit.MINUTES.toMillis(minutes.toLong())
        alarm.ringTime = Time(millis)
    }

    interface TrackPickerView {
        fun showTracks(tracks: List<Track>, hasMore: Boolean)
        fun showLoadError()
        fun showAlarmTracksLoading()
        fun highlightTrack(position: Int)
        fun showRingtoneName(alarmName: String)
        fun showAlarmTime(hours: Int, minutes: Int)
    }

    interface TrackPickerRouter {
        fun goBack()
        fun openAlarmSummary(alarm: Alarm)
    }
}
