/*
 * Lists the user's downloaded releases and serves as both the View and the Router of
 * MyDownloadsAlbumsPresenter. On construction it inflates its layout, receives its dependencies,
 * attaches itself to the presenter with the lowercased primary locale, and wires the list
 * adapter's callbacks to the presenter or to a bottom-sheet picker. From then on the presenter
 * drives the screen through showReleases, insertRelease, removeReleaseById, showSortedReleases,
 * showEmpty and setCount, which switch between the list, header, progress bar and empty state. The
 * adapter's product list is shared state: inserts and removals change it in place and then notify
 * the adapter at the same position.
 */
package com.galraro.presentation.mydownloads.view

import android.content.ComponentName
import android.content.Context
import android.os.IBinder
import android.util.AttributeSet
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import app.core.common.image.ImageManager
import app.library.model.ContentType
import app.bottomsheet.view.BottomSheetProductPicker
import app.mydownloads.presenter.MyDownloadsAlbumsPresenter
import app.lifecycle.LifecycleFrameLayout
import app.lifecycle.PresenterLifecycle
import com.galraro.application.TunedApplication
import com.galraro.application.config.AppConfig
import com.galraro.common.util.bindServiceSticky
import com.galraro.common.util.createAlertDialog
import com.galraro.common.util.getPrimaryLocale
import com.galraro.common.util.hide
import com.galraro.common.util.inflate
import com.galraro.common.util.putExtras
import com.galraro.common.util.show
import com.galraro.common.util.startActivity
import com.galraro.data.album.model.Album
import com.galraro.data.album.model.Release
import com.galraro.data.product.model.Product
import com.galraro.data.track.model.Track
import com.galraro.presentation.album.view.AlbumActivity
import com.galraro.presentation.common.FollowItemAnimator
import com.galraro.presentation.common.DividerItemDecoration
import com.galraro.presentation.common.ServiceConnectionListener
import com.galraro.presentation.productlist.view.ProductListHorizontalAdapter
import com.galraro.service.music.MusicPlayerServiceImpl
import com.galraro.service.music.PlaybackService
import io.deedo.deedomusic.R
import java.util.Locale
import javax.inject.Inject
import kotlinx.android.synthetic.main.view_my_downloads_albums.view.*

class MyDownloadsAlbumsView @JvmOverloads constructor(
    context: Context, attributeSet: AttributeSet? = null
) : LifecycleFrameLayout(context, attributeSet), MyDownloadsAlbumsPresenter.View, MyDownloadsAlbumsPresenter.Router {

    @Inject
    lateinit var presenter: MyDownloadsAlbumsPresenter

    @Inject
    lateinit var imageManager: ImageManager

    @Inject
    lateinit var config: AppConfig

    init {
        inflate(R.layout.view_my_downloads_albums)
        (context.applicationContext as TunedApplication).buildInstanceComponent().inject(this)
        // The same instance is passed twice, once as the View and once as the Router.
        presenter.attach(this, this, context.getPrimaryLocale().toString().toLowerCase(Locale.getDefault()))

        val dividerItemDecoration =
            DividerItemDecoration(context, LinearLayoutManager.VERTICAL).apply {
                setDrawable(ContextCompat.getDrawable(context, R.drawable.separator)!!)
            }

        syncAlbumsList.layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        // Every callback casts the item to Release, so the adapter is expected to hold only
        // Release products; a tap plays or opens through the presenter, while a click or long
        // click opens the options sheet.
        syncAlbumsList.adapter = ProductListHorizontalAdapter(imageManager, config) {
            hideMoreButton = true
            productAction = { presenter.onReleaseClicked(it as Release) }
            onClickListener = { showReleaseOptions(it as Release) }
            onLongClickListener = { showReleaseOptions(it as Release) }
        }
        syncAlbumsList.addItemDecoration(dividerItemDecoration)
        syncAlbumsList.itemAnimator = FollowItemAnimator(syncAlbumsList)

        // Story mode only replaces the empty-state texts; the layout's defaults apply otherwise.
        if (config.isStoryMode()) {
            syncAlbumsEmptyTitle.setText(R.string.no_sync_story_title)
            syncAlbumsEmptyDescription.setText(R.string.no_sync_story_description)
        }

        // Ties the presenter's lifecycle to this view's lifecycle.
        lifecycleComponents.add(PresenterLifecycle(presenter))
    }

    private fun showReleaseOptions(release: Release) {
        BottomSheetProductPicker(context) {
            contentType = ContentType.ALBUM
            product = release
            removable = true
            // Removing from the sheet goes through updateDownloadState with downloaded false,
            // which asks the presenter to remove the release by id.
            onRemoved = { updateDownloadState(release, downloaded = false) }
        }.show()
    }

    override fun showReleases(releases: List<Release>) {
        syncAlbumsList.show()
        headerLayout.show()
        progressBarSyncAlbums.hide()
        syncAlbumsEmpty.hide()
        val title = if (config.isStoryMode()) R.plurals.number_of_synced_stories_title else R.plurals.number_of_synced_album_title
        // The count is given twice: once to pick the plural form and once as the format argument,
        // so 1 release picks the singular string with 1 in it.
        totalAlbums.text = context.resources.getQuantityString(title, releases.size, releases.size)
        val adapter = syncAlbumsList.adapter as ProductListHorizontalAdapter

        adapter.products = releases

        // Setting the listener again replaces the previous one rather than adding a second.
        buttonSort.setOnClickListener { presenter.showSortOption() }
    }

    override fun showEmpty() {
        syncAlbumsList.hide()
        headerLayout.hide()
        syncAlbumsEmpty.show()
        progressBarSyncAlbums.hide()
    }

    override fun setSortOption(position: Int) {
        val option1 = context.getString(DownloadSortOption.RECENTLY_ADDED.res)
        val option2 = context.getString(if (config.isStoryMode()) DownloadSortOption.STORY_TITLE.res else DownloadSortOption.ALBUM_TITLE.res)
        val optionThirdRes = if (config.isSeriesMode()) DownloadSortOption.SERIES_NAME.res else DownloadSortOption.ARTIST_NAME.res
        val option3 = context.getString(optionThirdRes)
        // Order matters: the chosen index is passed to presenter.applySortOption, so recently added
        // is 0, title is 1 and artist or series is 2.
        val options = arrayOf(option1, option2, option3)

        // Starts at the current choice, so pressing OK without touching the list reapplies the
        // same option, and cancel leaves the sort unchanged.
        var selectedOption = position

        context.createAlertDialog {
            setTitle(R.string.sort_option_title)
            // The lambda's position parameter shadows the method's parameter and is the newly
            // checked index.
            setSingleChoiceItems(options, position) { _, position ->
                selectedOption = position
            }
            setCancelable(true)
            setNegativeButton(R.string.dialog_cancel, null)
            setPositiveButton(R.string.dialog_ok) { _, _ ->
                presenter.applySortOption(selectedOption)
            }
        }
    }

    // Shows the total duration, given in seconds, as hours and minutes
    override fun setCount(seconds: Long) {
        if (seconds <= 0) {
            totalDuration.text = ""
            return
        }
        // Whole hours first, then the leftover minutes; for 5400 seconds, hour is 1 and singleHour
        // is 90 - 60 = 30, giving ", 1" + hour unit + " 30" + minute unit.
        val hour = seconds/3600;
        val singleHour =  seconds/60 - hour*60
        var x = StringBuilder().apply {
            append(", ")
            if (hour > 0) {
                append(hour).append(context.getString(R.string.duration_hour)).append(" ")
            }
            if (singleHour > 0) {
                append(singleHour).append(context.getString(R.string.duration_minute))
            }
        }.toString()
        totalDuration.text =x
    }

    override fun insertRelease(release: Release, position:Int) {
        syncAlbumsList.show()
        headerLayout.show()
        progressBarSyncAlbums.hide()
        syncAlbumsEmpty.hide()
        val adapter = syncAlbumsList.adapter as ProductListHorizontalAdapter
        buttonSort.setOnClickListener { presenter.showSortOption() }
        (adapter.products as MutableList<Product>).add(position, release)
        // The item is added to the adapter's own list in place, then the same position is notified
        // so the row animates in; the header count is read from itemCount after the insert.
        adapter.notifyItemInserted(position)
        val title = if (config.isStoryMode()) R.plurals.number_of_synced_stories_title else R.plurals.number_of_synced_album_title
        totalAlbums.text = context.resources.getQuantityString(title, adapter.itemCount, adapter.itemCount)
    }

    // Public entry point used by the options sheet: true adds the release through the presenter,
    // false removes it by id.
    fun updateDownloadState(release: Release, downloaded: Boolean) {
        if (downloaded) {
            presenter.addRelease(release)
        } else {
            presenter.removeRelease(release.id)
        }
    }

    override fun showSortedReleases(releases: List<Release>) {
        val adapter = syncAlbumsList.adapter as ProductListHorizontalAdapter
        // Only reorders the rows; the header and counts are left as they are because sorting does
        // not change the number of releases.
        adapter.products = releases
    }

    override fun showAlbum(album: Album, tracks: List<Track>) {
        // A one-shot connection: once bound it starts playback of the given tracks and then
        // unbinds itself.
        val connection = object : ServiceConnectionListener {
            override fun onServiceConnected(name: ComponentName, binder: IBinder) {
                val playbackService =
                    (binder as PlaybackService.PlaybackBinder).getService()
                playbackService.playTracksFromAlbum(tracks, album)
                context.unbindService(this)
            }
        }

        // BIND_AUTO_CREATE starts the service if it is not yet running, so playback can begin from
        // this screen.
        context.bindServiceSticky(
            MusicPlayerServiceImpl::class,
            connection,
            Context.BIND_AUTO_CREATE or Context.BIND_IMPORTANT
        )
    }

    override fun removeReleaseById(id: Int) {
        val adapter = syncAlbumsList.adapter as ProductListHorizontalAdapter
        // Precondition: a release with this id must be in the list, since indexOfFirst gives -1
        // when none matches.
        val position = adapter.products.indexOfFirst { it.id == id }
        (adapter.products as MutableList<Product>).removeAt(position)
        adapter.notifyItemRemoved(position)
        // Removing the last release switches the screen to the empty state instead of showing a
        // zero count.
        if (adapter.itemCount == 0){
            showEmpty()
        } else {
            val title = if (config.isStoryMode()) R.plurals.number_of_synced_stories_title else R.plurals.number_of_synced_album_title
            totalAlbums.text = context.resources.getQuantityString(title, adapter.itemCount, adapter.itemCount)
        }
    }

    override fun openRelease(release: Release) {
        // AlbumActivity gets the album id and a flag marking that it was opened from the downloads
        // screen.
        context.startActivity(AlbumActivity::class) { putExtras("album_id" to release.albumId, "navigate_my_download" to true) }
    }
}
