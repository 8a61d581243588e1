/*
 * Shows the user's synced playlists in a list, and serves as both the view and the router for its
 * presenter. The init block inflates the layout, injects dependencies, attaches the presenter and
 * sets up the adapter. It then registers the presenter with the view's lifecycle. Presenter
 * callbacks switch the view between list and empty states, add or remove adapter items in place,
 * and keep the count and duration header text current. Taps on a row reach the presenter or an
 * options bottom sheet, and removals made from the sheet go back through the presenter.
 */
package com.galraro.presentation.mydownloads.view

import android.app.Activity
import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.galraro.application.TunedApplication
import com.galraro.application.config.AppConfig
import com.galraro.common.util.createAlertDialog
import com.galraro.common.util.hide
import com.galraro.common.util.inflateLayout
import com.galraro.common.util.launchActivityForResult
import com.galraro.common.util.putExtraPair
import com.galraro.common.util.show
import com.galraro.data.playlist.model.Playlist
import com.galraro.data.product.model.Product
import com.galraro.presentation.common.FollowItemAnimator
import com.galraro.presentation.common.DividerItemDecoration
import com.galraro.presentation.playlist.view.PlaylistActivity
import com.galraro.presentation.productlist.view.ProductListHorizontalAdapter
import app.core.common.image.ImageManager
import app.lifecycle.LifecycleFrameLayout
import app.lifecycle.PresenterLifecycle
import app.mydownloads.presenter.MyDownloadsPlaylistsPresenter
import app.library.model.ContentType
import app.bottomsheet.view.BottomSheetProductPicker
import io.deedo.deedomusic.R
import javax.inject.Inject
import kotlinx.android.synthetic.main.view_my_downloads_playlists.view.*
import org.jetbrains.anko.textResource
import org.jetbrains.anko.sdk27.coroutines.onClick

class MyDownloadsPlaylistsView @JvmOverloads constructor(
	context: Context,
	attrs: AttributeSet? = null
) : LifecycleFrameLayout(context, attrs), MyDownloadsPlaylistsPresenter.PlaylistsView,
	MyDownloadsPlaylistsPresenter.PlaylistsRouter {

	@Inject
	lateinit var presenter: MyDownloadsPlaylistsPresenter

	@Inject
	lateinit var imageManager: ImageManager

	@Inject
	lateinit var config: AppConfig

	init {
		inflateLayout(R.layout.view_my_downloads_playlists)
        (context.applicationContext as TunedApplication).buildInstanceComponent().inject(this)
		presenter.attach(this, this)

        val decorator = DividerItemDecoration(context, LinearLayout.VERTICAL)
        decorator.setDrawable(ContextCompat.getDrawable(context, R.drawable.separator)!!)

		syncPlaylistsList.apply {
			layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
			adapter = ProductListHorizontalAdapter(imageManager, config) {
				hideMoreButton = true
				// A tap opens the playlist through the presenter, while the click and long-click
				// listeners both open the options sheet. Every cast assumes that each product in
				// the adapter is a Playlist.
				productAction = { presenter.openPlaylist(it as Playlist) }
				onClickListener = { openPlaylistOptions(it as Playlist) }
				onLongClickListener = { openPlaylistOptions(it as Playlist) }
			}

			addItemDecoration(decorator)
			itemAnimator = FollowItemAnimator(this)
		}

		// The empty-state texts switch to the mixes wording only when the config enables mixes;
		// otherwise the layout's own texts stay.
		if (config.showsMixes()) {
			syncPlaylistsEmptyTitle.textResource = R.string.no_sync_mixes_title
			syncPlaylistsEmptyDescription.textResource = R.string.no_sync_mixes_description
		}

		// Registering the presenter here ties its lifecycle calls to this view's lifecycle.
		lifecycleComponents.add(PresenterLifecycle(presenter))
	}

	private fun openPlaylistOptions(playlist: Playlist) {
		BottomSheetProductPicker(context) {
			pickerType = ContentType.PLAYLIST
			product = playlist
			isRemovable = true
			// Removing the playlist from the sheet unsyncs it through the same path as
			// setPlaylistSynced(playlist, false).
			removedCallback = {
				setPlaylistSynced(playlist, false)
			}
		}.show()
	}

	/**
	 * True asks the presenter to add the playlist; false asks it to remove the playlist by id.
	 */
	fun setPlaylistSynced(playlist: Playlist, isSynced: Boolean) {
		if (isSynced) {
			presenter.addPlaylist(playlist)
		} else {
			presenter.removePlaylist(playlist.id)
		}
	}

	override fun showPlaylistAdded(playlist: Playlist, position: Int) {
		syncPlaylistsList.show()
		syncPlaylistsEmpty.hide()
		progressBarSyncPlaylists.hide()
		headerLayout.show()

		// The listener is set again on every insertion, and a tap asks the presenter to refresh.
		buttonSort.onClick {
			presenter.refresh()
		}

		val mAdapter = syncPlaylistsList.adapter as ProductListHorizontalAdapter
		(mAdapter.products as MutableList<Product>).add(position, playlist)
		mAdapter.notifyItemInserted(position)
		// The item count after the insertion both picks the plural form and fills its number.
		totalPlaylists.text = context.resources.getQuantityString(R.plurals.number_of_synced_playlist_title, mAdapter.itemCount, mAdapter.itemCount)
	}

	override fun showSortedPlaylists(playlists: List<Playlist>) {
		syncPlaylistsList.show()
		syncPlaylistsEmpty.hide()
		progressBarSyncPlaylists.hide()
		headerLayout.show()
		totalPlaylists.text = context.resources.getQuantityString(
			R.plurals.number_of_synced_playlist_title,
			playlists.size,
			playlists.size
		)

		val mAdapter = syncPlaylistsList.adapter as ProductListHorizontalAdapter
		// The whole list is replaced rather than changed item by item.
		mAdapter.products = playlists

		buttonSort.onClick {
			presenter.refresh()
		}
	}

	override fun updateSortOption(option: Int) {
		// The selection starts at the given index and reaches the presenter only when OK is
		// pressed; Cancel discards it.
		var currentSortIndex = option

		// The order of this list fixes the indices 0 to 2 that are passed back to the presenter.
		val sortOptions = listOf(
			context.getString(PlaylistSortOption.RECENTLY_ADDED.res),
			context.getString(PlaylistSortOption.PLAYLIST_TITLE.res),
			context.getString(PlaylistSortOption.CREATOR_NAME.res)
		)

		context.createAlertDialog {
			setTitle(R.string.sort_option_title)
			setSingleChoiceItems(sortOptions.toTypedArray(), option) { _, which ->
				currentSortIndex = which
			}
			setCancelable(true)
			setNegativeButton(R.string.dialog_cancel, null)
			setPositiveButton(R.string.dialog_ok) { _, _ ->
				presenter.setSortOption(currentSortIndex)
			}
		}
	}

	override fun showEmptyState() {
		syncPlaylistsList.hide()
		headerLayout.hide()
		syncPlaylistsEmpty.show()
		progressBarSyncPlaylists.hide()
	}

	// duration is given in seconds
	override fun showCount(duration: Long) {
		// A zero or negative duration clears the text.
		if (duration <= 0) {
			totalDuration.text = ""

		} else {
			val hours = duration / 3600
			// For 3725 seconds, hours is 1 and minutes is 62 - 60 = 2, giving ", 1<hour>
			// 2<minute>". Leftover seconds are dropped, and under 60 seconds only ", " remains.
			val minutes = duration / 60 - 60 * hours

			val sb = java.lang.StringBuilder()
			sb.append(", ")
			if (hours > 0) {
				sb.append(hours)
				sb.append(context.getString(R.string.duration_hour))
				sb.append(" ")
			}

			if (minutes > 0) {
				sb.append(minutes)
				sb.append(context.getString(R.string.duration_minute))
			}

			totalDuration.text = sb.toString()
		}
	}

	/**
	 * Opens the playlist screen with request code 2001 and passes the playlist as the "playlist"
	 * extra.
	 */
	override fun openPlaylist(playlist: Playlist) {
		(context as Activity).launchActivityForResult(PlaylistActivity::class, 2001) { putExtraPair("playlist" to playlist) }
	}

	override fun showPlaylists(playlists: List<Playlist>) {
		val productAdapter = syncPlaylistsList.adapter as ProductListHorizontalAdapter
		productAdapter.products = playlists
	}

	override fun removePlaylistAt(productId: Int) {
		val adapter = syncPlaylistsList.adapter as ProductListHorizontalAdapter
		// The row is found by product id, not by position.
		val position = adapter.products.indexOfFirst { it.id == productId }
		with(adapter) {
			(products as MutableList<Product>).removeAt(position)
			notifyItemRemoved(position)
		}

		// Removing the last row switches to the empty state; otherwise only the count is updated.
		if (adapter.itemCount == 0) {
			showEmptyState()
		} else {
			totalPlaylists.text = context.resources.getQuantityString(
				R.plurals.number_of_synced_playlist_title,
				adapter.itemCount,
				adapter.itemCount
			)
		}
	}
}
