/*
 * Shows the user's downloaded tracks in a list and passes the user's actions to a
 * MyDownloadsPresenter, which calls back through the View methods here. On creation it injects its
 * dependencies, attaches the presenter and builds the RecyclerView adapter. Taps on a track open a
 * bottom-sheet menu, the play action asks the presenter to play, and the sort button opens a
 * choice dialog. The adapter's product list is the state these methods share: showTracks replaces
 * it, and insertTrack and removeTrackAt change it in place and update the count header.
 */
package com.galraro.presentation.mydownloads.view

import android.content.ComponentName
import android.content.Context
import android.content.DialogInterface
import android.os.IBinder
import android.util.AttributeSet

import androidx.annotation.StringRes
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager

import app.core.common.image.ImageManager
import app.lifecycle.LifecycleFrameLayout
import app.lifecycle.PresenterLifecycle
import app.mydownloads.presenter.MyDownloadsPresenter
import app.library.model.ContentType
import app.bottomsheet.view.BottomSheetProductPicker
import com.galraro.application.TunedApplication
import com.galraro.application.config.AppConfig
import com.galraro.common.util.bindServiceSticky
import com.galraro.common.util.createAlertDialog
import com.galraro.common.util.getPrimaryLocale
import com.galraro.common.util.hide
import com.galraro.common.util.inflateLayout
import com.galraro.common.util.show
import com.galraro.common.util.showToast
import com.galraro.data.product.model.Product
import com.galraro.data.track.model.Track
import com.galraro.presentation.common.DividerItemDecoration
import com.galraro.presentation.common.FollowItemAnimator
import com.galraro.presentation.common.ServiceConnectionListener
import com.galraro.presentation.productlist.view.ProductListHorizontalAdapter
import com.galraro.service.music.MusicPlayerServiceImpl
import com.galraro.service.music.PlaybackService

import io.deedo.deedomusic.R

import java.util.Locale
import javax.inject.Inject

import kotlinx.android.synthetic.main.view_my_downloads_tracks.view.*
import org.jetbrains.anko.sdk27.coroutines.onClick

/**
 * The View contract here is driven by the presenter attached in init.
 */
class MyDownloadsTracksView @JvmOverloads constructor(context: Context, attributes: AttributeSet? = null) :
        LifecycleFrameLayout(context, attributes), MyDownloadsPresenter.View {

    /**
     * Filled by the inject call in init, so no field here may be read before that call.
     */
    @Inject
    lateinit var presenter: MyDownloadsPresenter

    @Inject
    lateinit var imageManager: ImageManager

    @Inject
    lateinit var config: AppConfig

    init {
        inflateLayout(R.layout.view_my_downloads_tracks)
        (context.applicationContext as TunedApplication).buildInstanceComponent().inject(this)

        // The primary locale's string form in lower case is passed to the presenter as the
        // language.
        val lang = context.getPrimaryLocale().toString().toLowerCase(Locale.getDefault())

        // This must run after injection, because the presenter is an injected field.
        presenter.attach(this, lang)

        val dividerItemDecoration = DividerItemDecoration(context, LinearLayoutManager.VERTICAL)
        // The !! throws if the separator drawable cannot be resolved.
        val drawable = ContextCompat.getDrawable(context, R.drawable.separator)!!
        dividerItemDecoration.setDrawable(drawable)

        syncTracksList.layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        // Each callback casts its item to Track, so every product handed to this adapter must be a
        // Track.
        syncTracksList.adapter = ProductListHorizontalAdapter(imageManager, config) {
            hideMoreButton = true
            productAction = { presenter.playTracks(it as Track) }
            onClickListener = { handleTrackMenu(it as Track) }
            onLongClickListener = { handleTrackMenu(it as Track) }
            onMoreClickListener = { presenter.observeStatus(it as Track) }
        }
        syncTracksList.addItemDecoration(dividerItemDecoration)
        syncTracksList.itemAnimator = FollowItemAnimator(syncTracksList)

        // This ties the presenter's lifecycle to this view's lifecycle.
        lifecycleComponents.add(PresenterLifecycle(presenter))
    }

    private fun handleTrackMenu(track: Track) {
        // Removing a track from the sheet goes through setTrackDownloaded with false, so the
        // presenter removes it by id.
        val bottomSheetProductPicker = BottomSheetProductPicker(context) {
            pickerType = ContentType.SONG
            product = track
            removable = true
            removedCallback = {
                setTrackDownloaded(track, false)
            }
        }
        bottomSheetProductPicker.show()
    }

    override fun showTracks(tracks: List<Track>) {
        syncTracksList.show()
        headerLayout.show()
        progressBarSyncTracks.hide()
        syncTracksEmpty.hide()

        val numberOfTracks = tracks.size
        // The count is passed twice: once to pick the plural form and once to fill its number
        // placeholder.
        totalTracks.text = context.resources.getQuantityString(R.plurals.number_of_synced_track_title, numberOfTracks, numberOfTracks)

        (syncTracksList.adapter as ProductListHorizontalAdapter).products = tracks
        // The sort listener is set here and in insertTrack, since either call may be the first to
        // show the list.
        buttonSort.onClick { presenter.refreshSortOption() }
    }

    override fun showSortedTracks(tracks: List<Track>) {
        (syncTracksList.adapter as ProductListHorizontalAdapter).products = tracks
    }

    override fun insertTrack(track: Track, order: Int) {
        syncTracksList.show()
        headerLayout.show()
        progressBarSyncTracks.hide()
        syncTracksEmpty.hide()
        buttonSort.onClick { presenter.refreshSortOption() }

        val adapter = (syncTracksList.adapter as ProductListHorizontalAdapter)
        (adapter.products as MutableList<Product>).add(order, track)
        adapter.notifyItemInserted(order)

        // The header count is read from the adapter after the insert, so it includes the new
        // track.
        val numberOfTracks = adapter.itemCount
        totalTracks.text = context.resources.getQuantityString(R.plurals.number_of_synced_track_title, numberOfTracks, numberOfTracks)
    }

    override fun showSortOption(sortOptionIndex: Int) {
        val sortOptions = SortOption.values()
                .map { context.getString(it.res) }
        context.createAlertDialog {
            setTitle(R.string.sort_option_title)
            // This holds the picked index until OK is pressed; Cancel, or dismissing the dialog,
            // leaves the sort unchanged.
            var option = sortOptionIndex
            // The list entries follow SortOption declaration order, so an index here is an ordinal
            // of that enum.
            setSingleChoiceItems(sortOptions.toTypedArray(), sortOptionIndex) { _: DialogInterface?, index ->
                option = index
            }
            setCancelable(true)
            setNegativeButton(R.string.dialog_cancel, null)
            setPositiveButton(R.string.dialog_ok) { _: DialogInterface?, _: Int ->
                presenter.setSortOption(option)
            }
        }
    }

    fun setTrackDownloaded(track: Track, downloaded: Boolean) {
        if (downloaded) {
            presenter.addTrack(track)
        } else {
            presenter.removeTrack(track.id)
        }
    }

    /**
     * totalSize is treated as seconds. For example, 5430 gives hours 1 and minutes 90 − 60 = 30,
     * which shows ", 1" + hour label + " 30" + minute label. A value from 1 to 59 gives only ", ".
     */
    override fun showSize(totalSize: Long) {
        // A zero or negative total clears the text.
        if (totalSize <= 0) {
            totalDuration.text = ""
            return
        }

        val hours = totalSize / 3600
        val minutes = totalSize / 60 - 60 * hours
        totalDuration.text = StringBuilder().apply {
            append(", ")
            if (hours > 0) {
                append(hours)
                append(context.getString(R.string.duration_hour))
                append(" ")
            }
            if (minutes > 0) {
                append(minutes)
                append(context.getString(R.string.duration_minute))
            }
        }.toString()
    }

    override fun playTracks(tracks: List<Track>, startingPosition: Int, offline: Boolean) {
        val serviceConnection = object : ServiceConnectionListener {

            override fun onServiceConnected(name: ComponentName, service: IBinder) {
                // The downloaded tracks play in their listed order from the chosen one.
                (service as PlaybackService.PlaybackBinder).getService()
                        // MusicPlayerServiceImpl takes the sixth argument as the offline flag
                        .playTracks(tracks, null, startingPosition, false, false, offline)
                // The binding is only needed to hand the queue to the service, so it is released
                // right after playTracks().
                context.unbindService(this)
            }
        }

        // BIND_AUTO_CREATE starts the service if it is not running; the connection unbinds itself
        // once the queue has been handed over.
        context.bindServiceSticky(MusicPlayerServiceImpl::class, serviceConnection,
                Context.BIND_AUTO_CREATE or Context.BIND_IMPORTANT)
    }

    override fun removeTrackAt(position: Int) {
        val adapter = (syncTracksList.adapter as ProductListHorizontalAdapter)
        // The argument is compared with each product's id rather than used as an index. The index
        // found drives both the removal and the remove animation.
        val index = adapter.products.indexOfFirst { track -> track.id == position }
        (adapter.products as MutableList<Product>).removeAt(index)
        adapter.notifyItemRemoved(index)

        // When the last track is removed, the empty state replaces the list and header, so the
        // count is not updated.
        if (adapter.itemCount == 0) {
            showEmpty()
        } else {
            val numberOfTracks = adapter.itemCount
            totalTracks.text = context.resources.getQuantityString(R.plurals.number_of_synced_track_title, numberOfTracks, numberOfTracks)
        }

        context.showToast(R.string.remove_item_success)
    }

    override fun showEmpty() {
        syncTracksList.hide()
        headerLayout.hide()
        syncTracksEmpty.show()
        progressBarSyncTracks.hide()
    }

    /**
     * The constants are only reached through values() when the dialog is built. Their order
     * decides which option each index sent to presenter.setSortOption means.
     */
    @Suppress("unused")
    enum class SortOption(@StringRes val res: Int) {
        RECENTLY_ADDED(R.string.sort_option_recently_added),
        TRACK_TITLE(R.string.sort_option_track_title),
        ARTIST_NAME(R.string.sort_option_artist_name)
    }
}
