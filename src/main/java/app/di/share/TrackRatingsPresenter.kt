/*
 * Shows one station's rated tracks, filtered by the selected Rating, and sends track votes through
 * VoteFacade. Call setView, then onRestoreState with a bundle containing the station, and then
 * onResume. Every later request uses station!!, so it fails without that station. A successful
 * vote reloads the track list. Changing the rating only refilters the same liked-tracks request,
 * because likedTracksRequest is never cleared.
 */
package app.di.share

import android.os.Bundle
import app.base.BasePresenter
import app.station.overview.facade.VoteFacade
import com.galraro.common.util.cacheOnMainThread
import com.galraro.common.util.subscribeTuned
import com.galraro.data.station.model.LikedTrack
import com.galraro.data.station.model.Rating
import com.galraro.data.station.model.Station
import com.galraro.data.station.model.Vote
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.disposables.Disposable
import retrofit2.HttpException

class TrackRatingsPresenter(private val tuningFacade: VoteFacade) : BasePresenter {

    interface TrackRatingsView {
        fun showStation(station: Station)
        fun showTracks(tracks: List<LikedTrack>)
        fun showLoading()
        fun showVoteError()
        fun showEmptyLikedState()
        fun showEmptyDislikedState()
        fun showLikedError()
        fun showDislikedError()
        fun showAlreadyRated()
    }

    private lateinit var view: TrackRatingsView
    private var station: Station? = null
    private var likedTracksRequest: Single<List<LikedTrack>>? = null
    private var likedTracksSubscription: Disposable? = null
    private var voteRequest: Single<Vote>? = null
    private var voteSubscription: Disposable? = null
    /**
     * The filter applied to each emitted track list. It starts as LIKED until setRating changes
     * it.
     */
    private var rating = Rating.LIKED

    //region Init
    fun setView(view: TrackRatingsView) {
        this.view = view
    }

    override fun onResume() {
        voteSubscription = subscribeVote()
        likedTracksSubscription = subscribeLikedTracks()
    }

    override fun onPause() {
        likedTracksSubscription?.dispose()
        voteSubscription?.dispose()
    }

    override fun onRestoreState(bundle: Bundle?) {
        if (bundle != null) {
            station = bundle.getParcelable("station")
            view.showStation(station!!)
            view.showLoading()
            likedTracksRequest = createLikedTracksRequest()
        }
    }
    //endregion

    //region Voting
    private fun subscribeVote() =
            voteRequest?.subscribeTuned({
                voteRequest = null
                // After a vote, the list is fetched again so the rated track appears under its new
                // rating.
                likedTracksRequest = createLikedTracksRequest()
                likedTracksSubscription = subscribeLikedTracks()
            }, {
                voteRequest = null
                view.showVoteError()
            })

    fun rateTrack(track: LikedTrack) {
        // Only one vote can be pending at a time. Later taps show a notice and send no request.
        if (!hasPendingVote()) {
            voteRequest = tuningFacade.voteTrack(station!!, track.track!!).cacheOnMainThread()
            voteSubscription = subscribeVote()
        } else {
            view.showAlreadyRated()
        }
    }

    private fun hasPendingVote() = voteRequest != null
    //endregion

    //region Liked tracks
    private fun createLikedTracksRequest(): Single<List<LikedTrack>> {
        return tuningFacade.getLikedTracks(station!!).cacheOnMainThread()
    }

    private fun subscribeLikedTracks(): Disposable? {
        // Filters each emitted list by the current rating. For example, with two LIKED tracks and
        // one of another type, LIKED shows two tracks, and an empty result shows the empty state
        // for that rating.
        return likedTracksRequest?.map { list -> list.filter { it.type == rating } }?.subscribeTuned({
            if (it.isEmpty()) {
                if (rating == Rating.LIKED) view.showEmptyLikedState() else view.showEmptyDislikedState()
            } else {
                view.showTracks(it)
            }
        }, {
            // A 404 response is treated as having no rated tracks, not as a failure.
            if (it is HttpException && it.code() == 404) {
                if (rating == Rating.LIKED) view.showEmptyLikedState() else view.showEmptyDislikedState()
            } else {
                if (rating == Rating.LIKED) view.showLikedError() else view.showDislikedError()
            }
        })
    }

    fun reloadLikedTracks() {
        likedTracksRequest = createLikedTracksRequest()
        resetSubscriptions()
    }

    /**
     * Resubscribing applies the new rating to the existing liked-tracks request without building a
     * new one.
     */
    fun setRating(type: Rating) {
        rating = type
        resetSubscriptions()
    }

    /**
     * Each old subscription is disposed before its replacement, so the previous subscriptions no
     * longer reach the view. A pending vote is also resubscribed.
     */
    private fun resetSubscriptions() {
        voteSubscription?.dispose()
        voteSubscription = subscribeVote()
        likedTracksSubscription?.dispose()
        likedTracksSubscription = subscribeLikedTracks()
    }
    //endregion
}
