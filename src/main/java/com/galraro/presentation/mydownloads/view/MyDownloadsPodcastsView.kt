/*
 * Shows the user's downloaded podcasts in a list and serves as both the view and the router for
 * its presenter. Init inflates the layout, injects dependencies, attaches to the presenter, sets
 * up the list and registers the presenter with the layout's lifecycle. The presenter then drives
 * the screen through these callbacks: full lists, single inserts and removals, the sort dialog,
 * the total duration and the empty state. The adapter's product list is shared state: full loads
 * and sorts replace it, while inserts and removals change it in place.
 */
package com.galraro.presentation.mydownloads.view

import android.content.Context
import android.util.AttributeSet
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.core.common.image.ImageManager
import app.library.model.ContentType
import app.bottomsheet.view.BottomSheetProductPicker
import app.lifecycle.LifecycleFrameLayout
import app.lifecycle.PresenterLifecycle
import app.mydownloads.presenter.MyDownloadsPodcastsPresenter
import com.galraro.application.TunedApplication
import com.galraro.application.config.AppConfig
import com.galraro.common.util.createAlertDialog
import com.galraro.common.util.hide
import com.galraro.common.util.inflate3
import com.galraro.common.util.putExtra
import com.galraro.common.util.show
import com.galraro.common.util.startActivity
import com.galraro.data.podcast.model.Podcast
import com.galraro.data.product.model.Product
import com.galraro.presentation.common.DividerItemDecoration
import com.galraro.presentation.common.FollowItemAnimator
import com.galraro.presentation.podcast.view.PodcastActivity
import com.galraro.presentation.productlist.view.ProductListHorizontalAdapter
import io.deedo.deedomusic.R
import javax.inject.Inject
import kotlinx.android.synthetic.main.view_my_downloads_podcasts.view.*
import org.jetbrains.anko.sdk27.coroutines.onClick

class MyDownloadsPodcastsView @JvmOverloads constructor(context: Context,
                                                         attributes: AttributeSet? = null)
    : LifecycleFrameLayout(context, attributes), MyDownloadsPodcastsPresenter.PodcastView,
        MyDownloadsPodcastsPresenter.PodcastRouter {

    /**
     * These lateinit fields are filled by the inject call in init, so anything that reads them
     * must run after that call.
     */
    @Inject lateinit var presenter: MyDownloadsPodcastsPresenter
    @Inject lateinit var imageManager: ImageManager
    @Inject lateinit var config: AppConfig

    init {
        inflate3(R.layout.view_my_downloads_podcasts)
        (context.applicationContext as TunedApplication).buildInstanceComponent().inject(this)

        // Attaching must come after injection because the presenter field is unset until then;
        // this layout is passed as both view and router.
        presenter.attach(this, this)

        val dividerItemDecoration = DividerItemDecoration(context = context, orientation = RecyclerView.VERTICAL)
        // The non-null assertion throws at construction if the separator drawable can't be
        // resolved.
        val separator = ContextCompat.getDrawable(context, R.drawable.separator)!!
        dividerItemDecoration.setDrawable(separator)

        syncPodcastsList.layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
        // A row's product action opens the podcast through the presenter, while both click and
        // long click open the options sheet. Items are cast to Podcast because this screen only
        // places podcasts in the adapter.
        syncPodcastsList.adapter = ProductListHorizontalAdapter(imageManager, config) {
            hideMoreButton = true
            productAction = { presenter.openPodcast(it as Podcast) }
            onClickListener = { showOptionsDialog(it as Podcast) }
            onLongClickListener = { showOptionsDialog(it as Podcast) }
        }
        syncPodcastsList.addItemDecoration(dividerItemDecoration)
        syncPodcastsList.itemAnimator = FollowItemAnimator(syncPodcastsList)

        lifecycleComponents.add(PresenterLifecycle(presenter))
    }

    /**
     * Opens a removable bottom sheet for one podcast; when the sheet reports a removal, it passes
     * added = false so the presenter is asked to remove that podcast by its id.
     */
    private fun showOptionsDialog(podcast: Podcast) {
        BottomSheetProductPicker(context) {
            pickerType = ContentType.PODCAST
            product = podcast
            removable = true
            removedCallback = {
                updateDownloadState(podcast, added = false)
            }
        }.show()
    }

    override fun showPodcastAdded(podcast: Podcast, position: Int) {
        syncPodcastsList.show()
        headerLayout.show()
        progressBarSyncPodcasts.hide()
        syncPodcastsEmpty.hide()

        // The sort listener is set again on every insert; tapping asks the presenter for the
        // current option, which comes back through selectSortOption.
        buttonSort.onClick {
            presenter.refreshSortOption()
        }

        val adapter: ProductListHorizontalAdapter = syncPodcastsList.adapter as ProductListHorizontalAdapter

        (adapter.products as MutableList<Product>).add(position, podcast)
        adapter.notifyItemInserted(position)

        // The count is read after the insert, so adding to 3 rows picks the plural form and number
        // for 4.
        totalPodcasts.text = context.resources.getQuantityString(
                R.plurals.number_of_synced_podcast_title,
                adapter.itemCount,
                adapter.itemCount)
    }

    override fun showPodcasts(podcasts: List<Podcast>) {
        syncPodcastsList.show()
        headerLayout.show()
        progressBarSyncPodcasts.hide()
        syncPodcastsEmpty.hide()

        totalPodcasts.text = context.resources.getQuantityString(
                R.plurals.number_of_synced_podcast_title,
                podcasts.size,
                podcasts.size)

        (syncPodcastsList.adapter as ProductListHorizontalAdapter).products = podcasts

        buttonSort.onClick {
            presenter.refreshSortOption()
        }
    }

    override fun selectSortOption(selectedSortOption: Int) {
        // Labels are built in enum order, so the index the dialog reports lines up with the option
        // order that sortPodcasts receives.
        val sortOptions = listOf(
                context.getString(SortOption.RECENTLY_ADDED.res),
                context.getString(SortOption.PODCAST_TITLE.res),
                context.getString(SortOption.AUTHOR_NAME.res))
        // Holds the pending choice; it only reaches the presenter when OK is pressed, and
        // cancelling discards it.
        var sortOption = selectedSortOption

        context.createAlertDialog {
            setTitle(R.string.sort_option_title)
            setSingleChoiceItems(sortOptions.toTypedArray(), selectedSortOption) { _, which ->
                sortOption = which
            }
            setCancelable(true)
            setNegativeButton(R.string.dialog_cancel, null)
            setPositiveButton(R.string.dialog_ok) { _, _ ->
                presenter.sortPodcasts(sortOption)
            }
        }
    }

    fun updateDownloadState(podcast: Podcast, added: Boolean){
        if (added) presenter.addPodcast(podcast)
        else presenter.removePodcast(podcast.id)
    }

    override fun showDownloadsCount(durationUpdated: Long) {
        // Zero or a negative total clears the duration text.
        if (durationUpdated <= 0) {
            totalDuration.text = ""
        }else {
            // Split the total seconds into whole hours and remaining minutes
            val hours = durationUpdated / 3600
            // For 5400 seconds, hours is 1 and minutes is 90 - 60 = 30, giving ", 1" + hour label
            // + " 30" + minute label. For 3599, hours is 0 and minutes is 59. Under 60 seconds,
            // only ", " remains.
            val minutes = durationUpdated / 60 - 60 * hours

            val durationString = StringBuilder().apply {
                append(", ")
                // The whole chain, including the trailing space, belongs to the if, so no hour
                // part or space is added when hours is 0.
                if (hours > 0) append(hours)
                    .append(context.getString(R.string.duration_hour))
                    .append(" ")
                if (minutes > 0) append(minutes).append(context.getString(R.string.duration_minute))
            }.toString()

            totalDuration.text = durationString
        }
    }

    override fun showSortedPodcasts(sortedPodcasts: List<Podcast>) {
        (syncPodcastsList.adapter as ProductListHorizontalAdapter).products = sortedPodcasts
    }

    override fun showEmptyState() {
        syncPodcastsList.hide()
        headerLayout.hide()
        syncPodcastsEmpty.show()
        progressBarSyncPodcasts.hide()
    }

    /**
     * Starts the podcast screen with the podcast passed as the "podcast" extra.
     */
    override fun openPodcastDetails(podcast: Podcast) {
        context.startActivity(PodcastActivity::class) {
            putExtra("podcast" to podcast)
        }
    }

    override fun showPodcastRemoved(id: Int) {
        val adapter: ProductListHorizontalAdapter = syncPodcastsList.adapter as ProductListHorizontalAdapter
        // The row to remove is found by matching the podcast id against the adapter's products.
        val removableIndex = adapter.products.indexOfFirst { it.id == id }

        (adapter.products as MutableList<Product>).removeAt(removableIndex)
        adapter.notifyItemRemoved(removableIndex)

        // Removing the last row switches the screen to its empty state; otherwise the header count
        // is refreshed from the new item count.
        if (adapter.itemCount == 0) showEmptyState()
        else totalPodcasts.text = context.resources.getQuantityString(
                R.plurals.number_of_synced_podcast_title,
                adapter.itemCount,
                adapter.itemCount)
    }
}
