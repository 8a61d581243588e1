/*
 * Runs the station's own actions on the station page through StationMenuPresenter, which the
 * fragment attaches as view and router. After injection it starts a PresenterLifecycle with the
 * fragment arguments merged with any saved state, then forwards resume, pause and destroy to it.
 * When the presenter shows the station, the fragment reports it to StationActivity through
 * onStationLoaded. It also exposes its injected media session's controller and a play-button
 * marker for the activity to use. The collection star keeps a three-way flag that the options
 * sheet reads.
 */
package com.galraro.presentation.station.view

import android.content.Intent
import android.os.Bundle
import android.support.v4.media.session.MediaControllerCompat
import android.support.v4.media.session.MediaSessionCompat
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AlertDialog
import androidx.core.app.ActivityCompat
import androidx.fragment.app.Fragment
import ad.dialog.FullScreenImageDialog
import app.bottomsheet.view.BottomSheetProductPicker
import app.bottomsheet.view.BottomSheetSharePicker
import app.core.common.image.ImageManager
import app.di.share.StationMenuPresenter
import app.library.model.CollectionState
import app.library.model.ContentType
import app.lifecycle.LifecycleComponent
import app.lifecycle.PresenterLifecycle
import com.galraro.application.TunedApplication
import com.galraro.application.config.AppConfig
import com.galraro.common.util.alert
import com.galraro.common.util.getMyMusicTabName
import com.galraro.common.util.startActivity
import com.galraro.common.util.toast
import com.galraro.common.util.valueForSystemLanguage
import com.galraro.common.util.viewGone
import com.galraro.common.util.viewShow
import com.galraro.common.util.viewShowWith
import com.galraro.data.station.model.Station
import com.galraro.data.util.LocalisedString
import com.galraro.presentation.mydownloads.view.MyDownloadsActivity
import io.deedo.deedomusic.R
import javax.inject.Inject
import kotlinx.android.synthetic.main.fragment_station.*

/**
 * The station's actions on the station page: play, collection star, share and the options menu.
 * It loads the station itself when only "station_id" was given and tells StationActivity once the
 * station is known.
 */
class StationFragment : Fragment(), StationMenuPresenter.StationMenuView, StationMenuPresenter.StationMenuRouter {

    @Inject
    lateinit var presenter: StationMenuPresenter
    @Inject
    lateinit var imageManager: ImageManager
    @Inject
    lateinit var config: AppConfig
    // StationActivity reads this session's controller through mediaController, which checks
    // initialisation because the activity can ask before onViewCreated has run the injection.
    @Inject
    lateinit var mediaSession: MediaSessionCompat

    // Filled in onViewCreated and cleared in onDestroyView, so a recreated view starts a fresh
    // presenter lifecycle.
    private val components = mutableListOf<LifecycleComponent>()
    // Set by showStation; the play button does nothing before it is set.
    private var station: Station? = null
    // Stays null until the presenter reports a collection state.
    private var inCollection: Boolean? = null
    private var dialog: AlertDialog? = null

    // true maps to IN_COLLECTION and false to NOT_IN_COLLECTION; null, the value before any
    // setCollectionState call, maps to PENDING_UPDATE.
    private val collectionState: CollectionState
        get() = when (inCollection) {
            true -> CollectionState.IN_COLLECTION
            false -> CollectionState.NOT_IN_COLLECTION
            null -> CollectionState.PENDING_UPDATE
        }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
            inflater.inflate(R.layout.fragment_station, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        (requireContext().applicationContext as TunedApplication).buildInstanceComponent().inject(this)
        presenter.attach(this, this)

        // The play button passes anon as true and no track hash, so a tap always reaches
        // StationActivity.playStation once the station is known.
        buttonPlayStation.setOnClickListener { station?.let { startPlayback(it, null, true) } }
        ivShare.setOnClickListener { presenter.openShare() }
        ivStar.setOnClickListener { presenter.toggleCollection() }
        buttonMore.setOnClickListener { presenter.showStationInfo() }
        ivShare.viewShowWith(config.isShareEnabled())
        ivStar.viewShowWith(config.isFavoritesEnabled())

        components += PresenterLifecycle(presenter)
        // Saved state is laid over a copy of the arguments, so a saved key wins over the same key
        // in the arguments, and the arguments bundle itself stays unchanged.
        val arguments = Bundle(arguments ?: Bundle()).apply { savedInstanceState?.let { putAll(it) } }
        components.forEach { it.onArguments(arguments) }
    }

    override fun onResume() {
        super.onResume()
        components.forEach(LifecycleComponent::onResume)
    }

    override fun onPause() {
        components.forEach(LifecycleComponent::onPause)
        // Closes any open error alert when the fragment pauses.
        dialog?.dismiss()
        super.onPause()
    }

    override fun onDestroyView() {
        // Components are destroyed together with the view, matching their creation in
        // onViewCreated.
        components.forEach(LifecycleComponent::onDestroy)
        components.clear()
        super.onDestroyView()
    }

    fun mediaController(): MediaControllerCompat? = if (this::mediaSession.isInitialized) mediaSession.controller else null

    fun navigateAfterDownload() = presenter.navigateAfterDownload()

    /**
     * Marks the play button while this station is the one playing.
     */
    fun showPlaying(playing: Boolean) {
        // The ?. skips the update when the fragment currently has no view.
        buttonPlayStation?.isSelected = playing
    }

    //region StationMenuView
    override fun showStation(station: Station) {
        // Hides the spinner and hands the station to StationActivity, which adds the ratings list
        // and may pass the station on to its own presenter.
        this.station = station
        progressBarStation.viewGone()
        (activity as? StationActivity)?.onStationLoaded(station)
    }

    // The presenter decides the value of anon; when it is false, this method plays nothing.
    override fun startPlayback(station: Station, sharedTrackHash: String?, anon: Boolean) {
        // Only plays when the page was opened to play the station (play_station).
        if (anon) (activity as? StationActivity)?.playStation(station, sharedTrackHash)
    }

    override fun showStationInfo(station: Station) {
        // collectionState is read when the sheet is built, so a state that has not arrived yet
        // shows as PENDING_UPDATE; the chosen action goes back to presenter.handleSelection.
        BottomSheetProductPicker(requireContext()) {
            setPickerType(ContentType.MIX)
            setProduct(station)
            setCollectionState(collectionState)
            setActionHandler { this@StationFragment.presenter.handleSelection(it) }
        }.show()
    }

    override fun showCoverImages(images: List<LocalisedString>?) {
        // Opens the full-screen image only when a value exists for the system language and it is
        // not empty.
        images?.valueForSystemLanguage(requireContext())?.takeIf { it.isNotEmpty() }?.let {
            FullScreenImageDialog(requireContext(), it).show()
        }
    }

    // In offline mode both share and the collection star are hidden.
    override fun showOffline(station: Station) {
        ivShare.viewGone()
        ivStar.viewGone()
    }

    override fun showLoading() {
        progressBarStation.viewShow()
    }

    override fun hideProgress() {
        progressBarStation.viewGone()
    }

    override fun showAddedToCollection() {
        requireContext().let { it.toast(it.getString(R.string.starred_product_added_message, it.getMyMusicTabName())) }
    }

    override fun showRemovedFromCollection() {
        requireContext().let { it.toast(it.getString(R.string.starred_product_removed_message, it.getMyMusicTabName())) }
    }

    override fun showVoteError() {
        requireContext().toast(R.string.collection_error_message)
    }

    override fun showClearedVote() {
        requireContext().toast(R.string.pages_vote_cleared)
        (activity as? StationActivity)?.onVotesCleared()
    }

    override fun showStationNotFound() {
        // A missing station uses the same alert as a load error.
        showStationError()
    }

    override fun showStationError() {
        progressBarStation.viewGone()
        // The alert cannot be cancelled, so its OK button is the only way out, and that button
        // finishes the activity. The dialog is kept so that onPause can dismiss it.
        dialog = requireContext().alert {
            setMessage(if (config.isLegacy()) R.string.legacy_loading_station_error else R.string.loading_station_error)
            setPositiveButton(R.string.dialog_ok) { _, _ -> activity?.let { ActivityCompat.finishAfterTransition(it) } }
            setCancelable(false)
        }
    }

    override fun setCollectionState(inCollection: Boolean) {
        this.inCollection = inCollection
        ivStar.setImageResource(if (inCollection) R.drawable.ic_star_ticked else R.drawable.ic_star_empty)
    }
    //endregion

    //region StationMenuRouter
    override fun openShare(station: Station) {
        BottomSheetSharePicker(requireContext(), station).show()
    }

    override fun navigateBack() {
        activity?.let { ActivityCompat.finishAfterTransition(it) }
    }

    override fun navigateToDownloads() {
        // CLEAR_TOP removes the screens above an existing downloads screen, and this activity
        // finishes as well.
        requireContext().startActivity(MyDownloadsActivity::class) { flags = Intent.FLAG_ACTIVITY_CLEAR_TOP }
        activity?.finish()
    }
    //endregion
}
