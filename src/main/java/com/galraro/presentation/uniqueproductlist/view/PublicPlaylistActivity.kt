/*
 * Shows a paged list of public playlists and serves as both view and router for a
 * PlaylistsPresenter. onCreate injects dependencies, attaches this screen to the presenter, and
 * sends clicks on list rows, the more button, end-of-list paging and the retry button to presenter
 * calls. The presenter then picks which of four panels is visible (loading, error, empty or list).
 * It also asks this screen to show the tag filter sheet, show a product picker sheet or open a
 * playlist screen. The filter sheet's saved state is kept in savedBundle between showings.
 */
package com.galraro.presentation.uniqueproductlist.view

import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.core.common.image.ImageManager
import app.lifecycle.LifecycleActivity
import app.lifecycle.PlayerLifecycle
import app.lifecycle.PresenterLifecycle
import app.page.factory.PlaylistsPresenter
import app.library.model.ContentType
import app.bottomsheet.view.BottomSheetProductPicker
import com.galraro.application.TunedApplication
import com.galraro.common.util.hide
import com.galraro.common.util.launchActivity
import com.galraro.common.util.putExtra
import com.galraro.common.util.show
import com.galraro.data.playlist.model.Playlist
import com.galraro.data.tag.model.Tag
import com.galraro.data.tag.model.TagType
import com.galraro.presentation.playlist.view.PlaylistActivity
import io.deedo.deedomusic.R
import kotlinx.android.synthetic.main.activity_public_playlist.*
import org.jetbrains.anko.sdk27.coroutines.onClick

class PublicPlaylistActivity : LifecycleActivity(), PlaylistsPresenter.PlaylistsView, PlaylistsPresenter.PlaylistsRouter {

	/**
	 * Set by the inject call in onCreate, so it must not be read before that call.
	 */
	lateinit var presenter: PlaylistsPresenter

	lateinit var imageManager: ImageManager

	// Last saved state of the tag filter sheet, restored whenever the sheet is shown again
	private var savedBundle: Bundle? = null

	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)
		setContentView(R.layout.activity_public_playlist)

		(applicationContext as TunedApplication).buildInstanceComponent().inject(this)

		// Must come after injection, because presenter and imageManager are lateinit and reading
		// them earlier throws.
		presenter.attach(this, this)

		setSupportActionBar(toolbar)
		supportActionBar?.setDisplayHomeAsUpEnabled(true)

		rvPlaylists.layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
		// A long click and the more button both lead to showPlaylistDetails, and onLoadMore asks
		// the presenter for the next page.
		rvPlaylists.adapter = PublicPlaylistAdapter(imageManager, onClickListener = {
			presenter.openPlaylist(it)
		}, onLongClickListener = {
			presenter.showPlaylistDetails(it)
		}, onMoreSelectedListener = {
			presenter.showPlaylistDetails(it)
		}, onLoadMore = {
			presenter.loadMore()
		})
		rvPlaylists.isNestedScrollingEnabled = false

		retryButton.onClick {
			presenter.refresh()
		}

		components.add(PresenterLifecycle(presenter))
		components.add(PlayerLifecycle(this))
	}

	override fun onCreateOptionsMenu(menu: Menu?): Boolean {
		menuInflater.inflate(R.menu.menu_settings, menu)

		return super.onCreateOptionsMenu(menu)
	}

	override fun onOptionsItemSelected(item: MenuItem): Boolean {
		when (item.itemId) {
			R.id.action_settings -> presenter.showFilter()
			// After either branch the item still falls through to the superclass handler.
			android.R.id.home -> supportFinishAfterTransition()
		}

		return super.onOptionsItemSelected(item)
	}

	/**
	 * Each of the four state methods shows exactly one of progress bar, list, empty view and error
	 * layout and hides the other three.
	 */
	override fun showError() {
		progressBar.hide()
		rvPlaylists.hide()
		llPlaylistsEmpty.hide()
		layoutLoadingError.show()
	}

	override fun showLoading() {
		progressBar.show()
		rvPlaylists.hide()
		llPlaylistsEmpty.hide()
		layoutLoadingError.hide()
	}

	override fun showEmpty() {
		progressBar.hide()
		rvPlaylists.hide()
		llPlaylistsEmpty.show()
		layoutLoadingError.hide()
	}

	override fun showPlaylists(playlists: List<Playlist>, loadingMore: Boolean) {
		progressBar.hide()
		rvPlaylists.show()
		llPlaylistsEmpty.hide()
		layoutLoadingError.hide()

		(rvPlaylists.adapter as PublicPlaylistAdapter).apply {
			this.setLoading(loadingMore)
			this.setPlaylists(playlists)
		}
	}

	override fun showTagFilter(selectedTags: MutableList<Tag>, filterTags: Map<TagType, List<Tag>?>) {
		// The first callback keeps the sheet's state in savedBundle, and the second passes the
		// chosen tags to the presenter.
		BottomSheetFilterTags(this, filterTags, selectedTags, { savedBundle = it }, { presenter.applyTagFilter(it) })
				.apply {
					show()
					// Runs after show(), so the sheet reopens with the last saved selection; on
					// the first showing savedBundle is null and nothing is restored.
					this@PublicPlaylistActivity.savedBundle?.let { onRestoreInstanceState(it) }
				}
	}

	override fun showPlaylist(playlist: Playlist) {
		BottomSheetProductPicker(this) {
			setPickerType(ContentType.PLAYLIST_PUBLIC)
			setProduct(playlist)
		}.show()
	}

	override fun openPlaylist(playlist: Playlist) {
		launchActivity<PlaylistActivity> {
			// The playlist is passed to PlaylistActivity as an extra under the key "playlist".
			putExtra("playlist" to playlist)
		}
	}
}
