/*
 * Shows a station's liked or disliked tracks in one list, switched by two tabs whose tags carry
 * the Rating to load. TrackRatingsPresenter gets this view and is then started through a
 * PresenterLifecycle with the fragment arguments. Selecting a tab shows the spinner and asks the
 * presenter for that rating. Each row's action goes to presenter.rateTrack, and StationActivity
 * calls reload after the votes are cleared. The list, empty text, error view and spinner are
 * swapped in and out by the view callbacks.
 */
package com.galraro.presentation.station.view

import android.os.Bundle
import android.support.v4.media.session.MediaSessionCompat
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import app.di.share.TrackRatingsPresenter
import app.lifecycle.LifecycleComponent
import app.lifecycle.PresenterLifecycle
import com.galraro.application.TunedApplication
import com.galraro.application.config.AppConfig
import com.galraro.common.util.toast
import com.galraro.common.util.viewGone
import com.galraro.common.util.viewShow
import com.galraro.data.station.model.LikedTrack
import com.galraro.data.station.model.Rating
import com.galraro.data.station.model.Station
import com.google.android.material.tabs.TabLayout
import io.deedo.deedomusic.R
import javax.inject.Inject
import kotlinx.android.synthetic.main.fragment_station_list.*

/**
 * The station's liked and disliked songs, one tab each; removing a song takes back its vote.
 * Needs "station" in its arguments.
 */
class StationListFragment : Fragment(), TrackRatingsPresenter.TrackRatingsView {

    @Inject
    lateinit var presenter: TrackRatingsPresenter
    @Inject
    lateinit var mediaSession: MediaSessionCompat
    @Inject
    lateinit var config: AppConfig

    // Holds the presenter lifecycle from onViewCreated until onDestroyView.
    private val components = mutableListOf<LifecycleComponent>()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
            inflater.inflate(R.layout.fragment_station_list, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        (requireContext().applicationContext as TunedApplication).buildInstanceComponent().inject(this)
        presenter.setView(this)

        rvVotes.layoutManager = LinearLayoutManager(requireContext())
        rvVotes.adapter = VotesAdapter { presenter.rateTrack(it) }
        votesRetryButton.setOnClickListener { reload() }

        // The tab tag is the Rating handed to the presenter; by the order added, tab 0 is the
        // liked tab and tab 1 the disliked tab.
        tabsRating.addTab(tabsRating.newTab().setText(R.string.pages_liked_tab).setTag(Rating.LIKED))
        tabsRating.addTab(tabsRating.newTab().setText(R.string.pages_disliked_tab).setTag(Rating.DISLIKED))
        // Only a change of tab loads anything, since unselect and reselect are no-ops.
        tabsRating.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab) {
                showLoading()
                presenter.setRating(tab.tag as Rating)
            }

            override fun onTabUnselected(tab: TabLayout.Tab) = Unit

            override fun onTabReselected(tab: TabLayout.Tab) = Unit
        })

        components += PresenterLifecycle(presenter)
        // The presenter starts from the arguments, which StationActivity fills with the station.
        components.forEach { it.onArguments(arguments ?: Bundle()) }
    }

    override fun onResume() {
        super.onResume()
        components.forEach(LifecycleComponent::onResume)
    }

    override fun onPause() {
        components.forEach(LifecycleComponent::onPause)
        super.onPause()
    }

    override fun onDestroyView() {
        components.forEach(LifecycleComponent::onDestroy)
        components.clear()
        super.onDestroyView()
    }

    // Shows the spinner and then asks the presenter to fetch again; the retry button uses this as
    // well.
    fun reload() {
        showLoading()
        presenter.reloadLikedTracks()
    }

    // Used for both empty states; text is a string resource id.
    private fun showMessage(text: Int) {
        progressBarVotes.viewGone()
        rvVotes.viewGone()
        votesError.viewGone()
        tvVotesEmpty.setText(text)
        tvVotesEmpty.viewShow()
    }

    //region TrackRatingsView
    override fun showStation(station: Station) {
        // Picks the first tab, the liked one, when the station is shown.
        tabsRating.getTabAt(0)?.select()
    }

    // Replaces any empty text, error view or spinner with the list and hands the tracks to the
    // adapter.
    override fun showTracks(tracks: List<LikedTrack>) {
        progressBarVotes.viewGone()
        tvVotesEmpty.viewGone()
        votesError.viewGone()
        rvVotes.viewShow()
        (rvVotes.adapter as VotesAdapter).items = tracks
    }

    override fun showLoading() {
        rvVotes.viewGone()
        tvVotesEmpty.viewGone()
        votesError.viewGone()
        progressBarVotes.viewShow()
    }

    override fun showVoteError() {
        requireContext().toast(R.string.collection_error_message)
        // Puts the remove buttons back.
        rvVotes.adapter?.notifyDataSetChanged()
    }

    override fun showEmptyLikedState() = showMessage(R.string.pages_no_liked_tracks)

    override fun showEmptyDislikedState() = showMessage(R.string.pages_no_disliked_tracks)

    // Hides the spinner and the list and shows the retry view; the empty text keeps its current
    // visibility.
    override fun showLikedError() {
        progressBarVotes.viewGone()
        rvVotes.viewGone()
        votesError.viewShow()
    }

    // Failures on the disliked tab show the same retry view.
    override fun showDislikedError() = showLikedError()

    override fun showAlreadyRated() {
        requireContext().toast(R.string.pages_vote_pending)
    }
    //endregion
}
