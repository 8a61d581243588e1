/*
 * Shows the user's downloaded mixes (stations) as a vertical list and serves as both view and
 * router for the presenter. The init block inflates the layout, injects dependencies, attaches the
 * presenter, configures the list and ties the presenter to this view's lifecycle. The presenter
 * then drives the UI by calling back into the list, empty-state, count and duration methods, which
 * toggle the list, header, progress bar and empty panel. Single insertions and removals edit the
 * adapter's list in place with matching notify calls, while full loads and sorts replace the list
 * outright.
 */
package com.galraro.presentation.mydownloads.view

import android.content.Context
import android.util.AttributeSet

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager

import com.galraro.application.TunedApplication
import com.galraro.application.config.AppConfig
import com.galraro.common.util.bundleOf
import com.galraro.common.util.createAlertDialog
import com.galraro.common.util.hideView
import com.galraro.common.util.inflateView
import com.galraro.common.util.showView
import com.galraro.common.util.startActivity
import com.galraro.data.product.model.Product
import com.galraro.data.station.model.Station
import com.galraro.presentation.common.DividerItemDecoration
import com.galraro.presentation.common.FollowItemAnimator
import com.galraro.presentation.productlist.view.ProductListHorizontalAdapter
import com.galraro.presentation.station.view.StationActivity
import io.deedo.deedomusic.R
import javax.inject.Inject
import kotlinx.android.synthetic.main.view_my_downloads_mixes.view.*

import app.core.common.image.ImageManager
import app.lifecycle.LifecycleFrameLayout
import app.lifecycle.PresenterLifecycle
import app.mydownloads.presenter.MyDownloadsMixesPresenter
import app.library.model.ContentType
import app.bottomsheet.view.BottomSheetProductPicker
import org.jetbrains.anko.sdk27.coroutines.onClick

class MyDownloadsMixesView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    LifecycleFrameLayout(context, attrs), MyDownloadsMixesPresenter.MixesView, MyDownloadsMixesPresenter.MixesRouter {

    @Inject
    lateinit var presenter: MyDownloadsMixesPresenter

    @Inject
    lateinit var imageManager: ImageManager

    @Inject
    lateinit var config: AppConfig

    init {
        inflateView(R.layout.view_my_downloads_mixes)
        (context.applicationContext as TunedApplication).buildInstanceComponent().inject(this)
        presenter.attach(this, this)
        val divider = DividerItemDecoration(context, LinearLayoutManager.VERTICAL).apply {
            // The non-null assertion throws at construction if the separator drawable cannot be
            // resolved.
            setDrawable(ContextCompat.getDrawable(context, R.drawable.separator)!!)
        }

        syncMixesList.layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        // Every handler casts the item to Station, so any other Product in the list would throw
        // ClassCastException. Click and long click both open the picker sheet, while productAction
        // asks the presenter to open the mix, which comes back through openMix.
        syncMixesList.adapter = ProductListHorizontalAdapter(imageManager, config) {
            hideMoreButton = true

            productAction = {
                presenter.openMix(it as Station)
            }

            onLongClickListener = {
                showAddToDownloadSheet(it as Station)
            }

            onClickListener = {
                showAddToDownloadSheet(it as Station)
            }
        }
        syncMixesList.addItemDecoration(divider)
        syncMixesList.itemAnimator = FollowItemAnimator(syncMixesList)

        // Registering the presenter here lets it follow this view's lifecycle events.
        lifecycleComponents += PresenterLifecycle(presenter)
    }

    override fun openMix(station: Station) {
        // The extras carry the station itself plus a flag telling the station screen it was
        // reached from downloads.
        context.startActivity(StationActivity::class) {
            bundleOf(
                    "station" to station,
                    "navigate_my_download" to true
            )
        }
    }

    override fun showMixAdded(station: Station, suggestedPosition: Int) {
        syncMixesList.showView()
        headerLayout.showView()
        progressBarSyncMixes.hideView()
        syncMixesEmpty.hideView()

        // Setting the listener again on each call replaces the previous one rather than stacking
        // handlers.
        buttonSort.onClick {
            presenter.refresh()
        }

        (syncMixesList.adapter as ProductListHorizontalAdapter).apply {
            (products as MutableList<Product>).add(suggestedPosition, station)
            // The insertion above needs the adapter's list to be mutable and suggestedPosition to
            // lie in 0..size.
            notifyItemInserted(suggestedPosition)
            // itemCount already includes the new mix, so 3 items become 4 and the count is both
            // the plural selector and the format argument.
            val count = itemCount
            totalMixes.text = context.resources.getQuantityString(if (config.isLegacy()) R.plurals.legacy_number_of_synced_mix_title else R.plurals.number_of_synced_mix_title, count, count)
        }
    }

    override fun showSortedMixes(mixes: List<Station>) {
        (syncMixesList.adapter as ProductListHorizontalAdapter).products = mixes
    }

    override fun updateSortOption(currentOption: Int) {
        // Labels are ordered so their indices match the option values passed to setSortOption.
        val list = listOf(
                context.getString(MixSortOption.RECENTLY_ADDED.res),
                context.getString(if (config.isLegacy()) R.string.legacy_sort_option_mix_title else MixSortOption.MIX_TITLE.res)
        )
        // Taps only update this local copy; the choice reaches the presenter only on OK, so
        // cancelling leaves the sort unchanged. With currentOption 0, tapping the second entry
        // then OK sends 1.
        var option = currentOption
        context.createAlertDialog {
            setTitle(R.string.sort_option_title)
            setSingleChoiceItems(list.toTypedArray(), currentOption) { _, selectedOption ->
                option = selectedOption
            }
            setCancelable(true)
            setNegativeButton(R.string.dialog_cancel, null)
            setPositiveButton(R.string.dialog_ok) { _, _ ->
                presenter.setSortOption(option)
            }
        }
    }

    /**
     * Called from the picker's remove callback with false; true adds the mix through the
     * presenter, false removes it by id.
     */
    fun updateDownloadState(station: Station, isDownload: Boolean) {
        if (isDownload) {
            presenter.addMix(station)
        } else {
            presenter.removeMix(station.id)
        }
    }

    override fun showMixes(stations: List<Station>) {
        syncMixesList.showView()
        headerLayout.showView()
        progressBarSyncMixes.hideView()
        syncMixesEmpty.hideView()
        // Here the count comes from the incoming list size, not from the adapter.
        totalMixes.text = context.resources.getQuantityString(if (config.isLegacy()) R.plurals.legacy_number_of_synced_mix_title else R.plurals.number_of_synced_mix_title, stations.size, stations.size)

        (syncMixesList.adapter as ProductListHorizontalAdapter).products = stations
        buttonSort.onClick {
            presenter.refresh()
        }
    }

    // count is the total duration in seconds, shown as hours and minutes
    override fun showCount(count: Long) {
        // A zero or negative total clears the label instead of showing a duration.
        if (count <= 0) {
            totalDuration.text = ""
            return
        }

        val hour = (count / 3600)
        // Minutes are those left after whole hours, with leftover seconds dropped: 3725 s gives
        // hour 1 and minute 62 - 60 = 2. Under 60 s both parts are zero and only ", " remains.
        val minute = ((count / 60) - 60 * (hour))

        val durationStr = StringBuilder().apply {
            append(", ")
            if (hour > 0) {
                append(hour)
                append(context.getString(R.string.duration_hour))
                append(" ")
            }
            if (minute > 0) {
                append(minute)
                append(context.getString(R.string.duration_minute))
            }
        }
        totalDuration.text = durationStr.toString()
    }

    override fun removeMixAt(mixId: Int) {
        (syncMixesList.adapter as ProductListHorizontalAdapter).apply {
            // indexOfFirst yields -1 for an unknown id, so the mix must be present before removal.
            val positionToRemove = products.indexOfFirst { it.id == mixId }
            (products as MutableList<Product>).removeAt(positionToRemove)
            notifyItemRemoved(positionToRemove)

            // Removing the last mix switches to the empty panel; otherwise only the header count
            // is refreshed.
            if (itemCount == 0) {
                showEmptyState()
            } else {
                val count = itemCount
                totalMixes.text = context.resources.getQuantityString(if (config.isLegacy()) R.plurals.legacy_number_of_synced_mix_title else R.plurals.number_of_synced_mix_title, count, count)
            }
        }
    }

    override fun showEmptyState() {
        // The legacy config flag chooses alternate title and description texts.
        syncMixesEmptyTitle.setText(if (config.isLegacy()) R.string.legacy_no_sync_mixes_title else R.string.no_sync_mixes_title)
        syncMixesEmptyDescription.setText(if (config.isLegacy()) R.string.legacy_no_sync_mixes_description else R.string.no_sync_mixes_description)
        syncMixesList.hideView()
        headerLayout.hideView()
        syncMixesEmpty.showView()
        progressBarSyncMixes.hideView()
    }

    private fun showAddToDownloadSheet(station: Station) {
        BottomSheetProductPicker(context) {
            this.pickerType = ContentType.MIX
            this.product = station
            this.isRemovable = true
            // Removal from the sheet flows through updateDownloadState to presenter.removeMix,
            // which then calls back into removeMixAt.
            removedCallback = { updateDownloadState(station, false) }
        }.show()
    }
}
