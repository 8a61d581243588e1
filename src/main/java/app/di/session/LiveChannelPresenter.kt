/*
 * Drives a live channel screen: it loads a channel through LiveFacade, then that channel's shows,
 * and pushes the results to an attached LiveChannelView. Each request is kept as a Single in
 * channelSource or showsSource, and both handlers clear it, so a non-null source means a result
 * not yet delivered. onPause disposes the subscriptions and onResume resubscribes to any source
 * still set. Loaded shows are split into on-air and upcoming lists, optionally auto-playing the
 * one airing now. attachView must run before any other call, since view and router are lateinit.
 */
package app.di.session

import android.os.Bundle
import app.base.BasePresenter
import live.facade.LiveFacade
import com.galraro.common.Analytics
import com.galraro.common.util.cacheOnMainThread
import com.galraro.common.util.subscribeWithHandlers
import com.galraro.data.live.model.LiveChannel
import com.galraro.data.live.model.LiveShow
import com.galraro.data.live.model.LiveShowType
import com.galraro.data.util.LocalisedString
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.disposables.Disposable
import retrofit2.HttpException
import java.util.Calendar

class LiveChannelPresenter(
        private val facade: LiveFacade,
        val analytics: Analytics) : BasePresenter {

    /**
     * Non-null only while a channel request is waiting to be delivered.
     */
    private var channelSource: Single<LiveChannel>? = null
    private var channelDisposable: Disposable? = null

    private var showsSource: Single<List<LiveShow>>? = null
    private var showsDisposable: Disposable? = null

    private var channel: LiveChannel? = null
    private var autoPlay: Boolean = false
    private var liveShowId: String? = null
    /**
     * Filled with addAll on each load, so refresh clears it before refetching to avoid duplicates.
     */
    private val shows = mutableListOf<LiveShow>()

    private fun fetchChannel(channelId: String): Single<LiveChannel> =
            facade.loadChannel(channelId)
                    .cacheOnMainThread()

    private fun subscribeChannel(): Disposable? {
        channelSource?.let {
            return it.subscribeWithHandlers({
                channelSource = null

                channel = it
                view.showChannel(it)

                // The shows request needs the channel id, so it is chained here once the channel
                // arrives.
                showsSource = fetchShows(it.id)
                showsDisposable = subscribeShows()

                analytics.trackLiveChannel(it)
            }, {
                channelSource = null
                view.showChannelError()
            })
        }
        // Returns null when nothing is pending, so a completed load leaves the stored disposable
        // null after onResume.
        return null
    }

    private fun fetchShows(channelId: String): Single<List<LiveShow>> =
            facade.loadShows(channelId)
                    .cacheOnMainThread()

    private fun subscribeShows(): Disposable? {
        showsSource?.let {
            return it.subscribeWithHandlers({ shows ->
                showsSource = null
                this.shows.addAll(shows)
                if (autoPlay) {
                    autoPlayCurrent()
                }
                displayShows()
            }, {
                showsSource = null
                // A 404 is shown as an empty schedule rather than as a load failure.
                if (it is HttpException && it.code() == 404) {
                    view.showNoShows()
                } else {
                    view.showShowsError()
                }
            })
        }
        return null
    }

    private fun autoPlayCurrent() {
        // epochStart and epochEnd are in seconds, hence the multiply by 1000; both bounds are
        // inclusive and the first match in load order wins.
        val show = shows.firstOrNull { it.epochStart * 1000 <= System.currentTimeMillis() && it.epochEnd * 1000 >= System.currentTimeMillis() }
        show?.let {
            playShow(show)
        } ?: view.showNoCurrentShow()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Nothing is restored or requested when savedInstanceState is null.
        savedInstanceState?.run {
            val channelId: String? = getString("live_channel_id")
            channel = getParcelable("live_channel")
            autoPlay = getBoolean("auto_play")
            liveShowId = getString("live_show_id")

            // A saved channel is shown at once and only its shows are refetched; otherwise the
            // channel is refetched by id, and with neither the error view is shown. Requests are
            // only prepared here and subscribed in onResume.
            channel?.let {
                view.showChannel(it)
                showsSource = fetchShows(it.id)
            } ?: if (!channelId.isNullOrEmpty()) {
                channelSource = fetchChannel(channelId)
            } else {
                view.showChannelError()
            }
        }
    }

    override fun onResume() {
        channel?.let { analytics.trackLiveChannel(it) }
        channelDisposable = subscribeChannel()
        showsDisposable = subscribeShows()
    }

    /**
     * The sources stay set, so an interrupted request is picked up again by onResume.
     */
    override fun onPause() {
        channelDisposable?.dispose()
        showsDisposable?.dispose()
    }

    fun showLoading() = view.showLoadingIndicator()

    fun onBackPressed() = router.navigateBack()

    /**
     * let runs even when channel is null, passing null to showCoverImage.
     */
    fun updateCoverImage(): Unit = channel?.coverImage.let { view.showCoverImage(it) }

    private lateinit var view: LiveChannelView
    private lateinit var router: LiveChannelRouter

    fun attachView(view: LiveChannelView, router: LiveChannelRouter) {
        this.view = view
        this.router = router
    }

    fun playShow(liveShow: LiveShow) {
        // Same inclusive on-air window as autoPlayCurrent; non-FREE shows need a subscription, and
        // the player opens only once the channel is loaded.
        if (liveShow.epochStart * 1000 <= System.currentTimeMillis() && liveShow.epochEnd * 1000 >= System.currentTimeMillis()) {
            if (liveShow.videoType != LiveShowType.FREE && !facade.isSubscribed()) {
                view.showPaywall()
            } else {
                channel?.let { view.openPlayer(liveShow, it) }
            }
        } else {
            view.showNoCurrentShow()
        }
    }

    fun refresh() {
        // Ignored while a shows request is pending or before the channel is known, so loads never
        // overlap.
        if (showsSource == null && channel != null) {
            view.clearShowLists()
            shows.clear()
            showsSource = fetchShows(channel!!.id)
            showsDisposable = subscribeShows()
        }
    }

    /**
     * Sort show lists into different time brackets.
     */
    fun displayShows() {
        val calendar = Calendar.getInstance()
        // 1209600000 ms is 14 × 86400000; it is read before the calendar is moved back to
        // midnight, so it counts from the current moment.
        val twoWeeksFromNow = calendar.timeInMillis + 1209600000 /* 14 days */
        // Today's midnight plus 24 hours, i.e. the next midnight: at 15:00 this is 00:00 tomorrow.
        val endOfTodayMillis = calendar.run {
            set(Calendar.HOUR_OF_DAY, 0)
            set(Calendar.MINUTE, 0)
            set(Calendar.SECOND, 0)
            set(Calendar.MILLISECOND, 0)
            timeInMillis + 86400000 /* 24 hours */
        }
        // On air means starting no later than the next midnight and not yet ended, so shows later
        // today are listed here too.
        val onAirShows = shows.filter { !(it.epochStart*1000 > endOfTodayMillis || it.epochEnd*1000 < System.currentTimeMillis()) }.sortedWith(ShowStartComparator())
        // Upcoming means starting between the next midnight and 14 days from now, both inclusive;
        // a show starting exactly at midnight appears in both lists.
        val upcomingShows = shows.filter { !(endOfTodayMillis > it.epochStart*1000 || twoWeeksFromNow < it.epochStart*1000) }.sortedWith(UpcomingShowComparator())
        if (onAirShows.isEmpty() && upcomingShows.isEmpty()) {
            view.showNoShows()
        } else {
            if (onAirShows.isEmpty()) {
                view.hideOngoingShows()
            } else {
                view.showOngoingShows(onAirShows, liveShowId)
            }
            if (upcomingShows.isEmpty()) {
                view.hideUpcomingShows()
            } else {
                view.showUpcomingShows(upcomingShows, liveShowId)
            }
        }
    }

    class ShowStartComparator : Comparator<LiveShow> {
        /**
         * Both comparators order shows by epochStart ascending.
         */
        override fun compare(first: LiveShow, second: LiveShow) = compareValues(first.epochStart, second.epochStart)
    }

    class UpcomingShowComparator : Comparator<LiveShow> {
        override fun compare(first: LiveShow, second: LiveShow) = compareValues(first.epochStart, second.epochStart)
    }

    interface LiveChannelView {
        fun clearShowLists()
        fun showLoadingIndicator()
        fun showChannel(channel: LiveChannel)
        fun showChannelError()
        fun showOngoingShows(shows: List<LiveShow>, liveShowId: String?)
        fun showUpcomingShows(shows: List<LiveShow>, liveShowId: String?)
        fun hideOngoingShows()
        fun hideUpcomingShows()
        fun showNoShows()
        fun showNoCurrentShow()
        fun showShowsError()
        fun showCoverImage(image: List<LocalisedString>?)
        fun openPlayer(liveShow: LiveShow, channel: LiveChannel)
        fun showPaywall()
    }

    interface LiveChannelRouter {
        fun navigateBack()
    }
}
