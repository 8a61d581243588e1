/*
 * Shows a user's recently used products of one category as a grid or list and acts as both view
 * and router for an injected presenter. The init block inflates the layout, injects dependencies,
 * attaches the presenter and registers it with this layout's lifecycle. dispatchArguments reads
 * the category from "recent_type" and calls setViewMode, which installs the adapter. Every later
 * call that casts the adapter needs that adapter in place, so setViewMode must run before them.
 * Playback binds the music service, makes one call once it connects, then unbinds. Removals and
 * playlist edits change the adapter's product list in place and notify only the affected row.
 */
package com.galraro.presentation.main.view

import android.app.Activity
import android.content.ComponentName
import android.os.Bundle
import android.os.IBinder
import android.util.AttributeSet
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.core.common.image.ImageManager
import com.galraro.data.player.PlayerSource
import app.di.playback.RecentProductsPresenter
import app.di.playback.ContentType as RecentType
import app.lifecycle.LifecycleFrameLayout
import app.lifecycle.PresenterLifecycle
import app.library.model.ContentType
import app.bottomsheet.view.BottomSheetProductPicker
import android.content.Context
import com.google.gson.Gson
import com.galraro.application.TunedApplication
import com.galraro.application.config.AppConfig
import com.galraro.common.util.bindServiceSticky
import com.galraro.common.util.hideView
import com.galraro.common.util.inflate
import com.galraro.common.util.putExtras
import com.galraro.common.util.showView
import com.galraro.common.util.startActivity
import com.galraro.common.util.startActivityForResult
import com.galraro.data.album.model.Album
import com.galraro.data.album.model.Release
import com.galraro.data.artist.model.Artist
import com.galraro.data.playlist.model.Playlist
import com.galraro.data.podcast.model.Podcast
import com.galraro.data.product.model.Product
import com.galraro.data.station.model.Station
import com.galraro.data.track.model.Track
import com.galraro.data.util.LocalisedString
import com.galraro.presentation.album.view.AlbumActivity
import com.galraro.presentation.artist.view.ArtistActivity
import com.galraro.presentation.artist.view.HPArtistActivity
import com.galraro.presentation.common.DividerItemDecoration
import com.galraro.presentation.common.ServiceConnectionListener
import com.galraro.presentation.common.UniformSpacingDecoration
import com.galraro.presentation.playlist.view.PlaylistActivity
import com.galraro.presentation.podcast.view.PodcastActivity
import com.galraro.presentation.productlist.view.ProductListAdapter
import com.galraro.presentation.productlist.view.ProductListHorizontalAdapter
import com.galraro.presentation.productlist.view.ProductListBaseAdapter
import com.galraro.presentation.station.view.StationActivity
import com.galraro.presentation.subscription.view.UpgradePremiumDialog
import com.galraro.presentation.videoplayer.view.VideoPlayerActivity
import com.galraro.service.music.MusicPlayerServiceImpl
import com.galraro.service.music.PlaybackService
import io.deedo.deedomusic.R
import javax.inject.Inject
import kotlinx.android.synthetic.main.view_recent_product.view.*
import org.jetbrains.anko.dimen

/**
 * Constructed from code or XML through the overloaded constructors; all dependencies come from
 * injection in init, not from the constructor.
 */
class RecentProductView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null
) : LifecycleFrameLayout(context, attrs), RecentProductsPresenter.RecentProductsView, RecentProductsPresenter.RecentProductsRouter {

	/**
	 * Attached in init with this view as both its view and its router, so the presenter's
	 * callbacks land in this class.
	 */
	@Inject lateinit var presenter: RecentProductsPresenter
	@Inject lateinit var imageManager: ImageManager
	@Inject lateinit var config: AppConfig
	/**
	 * Used only to serialise the adapter's product list for the video player.
	 */
	@Inject lateinit var gson: Gson

	/**
	 * Stays null until dispatchArguments gets a bundle. A null or unlisted value makes showEmpty
	 * throw.
	 */
	private var recentType: RecentType? = null

	init {
		// Runs first so the synthetic view references such as recentProductList exist before the
		// lines below touch them.
		inflate(R.layout.view_recent_product)

		(context.applicationContext as TunedApplication)
			.buildInstanceComponent()
			.inject(this)

		// Attaching happens after injection, because the presenter field is lateinit and is unset
		// until inject runs.
		presenter.attach(this, this)

		// Turns off nested scrolling on the list, leaving scroll handling to the containing
		// layout.
		recentProductList.isNestedScrollingEnabled = false

		lifecycleComponents += PresenterLifecycle(presenter)
	}

	/**
	 * Opens a bottom-sheet picker whose content type matches the product's class. Every branch
	 * marks the picker as coming from history and removes the product locally when the picker
	 * reports it. A product of any other class gets no menu.
	 */
	private fun showProductMenu(product: Product) {
		when (product) {
			is Artist -> {
				BottomSheetProductPicker(context) {
					pickerType = ContentType.ARTIST
					setProduct(product)
					inHistory = true
					setProductCallback { removeProduct(it.id) }
				}.show()
			}

			is Album,
			is Release -> {
				BottomSheetProductPicker(context) {
					pickerType = ContentType.ALBUM
					setProduct(product)
					inHistory = true
					setProductCallback { removeProduct(it.id) }
				}.show()
			}

			is Playlist -> {
				BottomSheetProductPicker(context) {
					pickerType = ContentType.PLAYLIST
					setProduct(product)
					inHistory = true
					// Only playlists reload the whole list from the presenter when deleted or
					// changed, instead of editing a single row.
					setDeletedCallback { this@RecentProductView.presenter.refresh() }
					setPlaylistCallback { this@RecentProductView.presenter.refresh() }
					setProductCallback { removeProduct(it.id) }
				}.show()
			}

			is Track -> {
				BottomSheetProductPicker(context) {
					// A track becomes VIDEO when isVideo is set and SONG otherwise.
					pickerType = if (product.isVideo) {
						ContentType.VIDEO
					} else {
						ContentType.SONG
					}
					setProduct(product)
					inHistory = true
					setProductCallback { removeProduct(it.id) }
				}.show()
			}

			is Station -> {
				BottomSheetProductPicker(context) {
					pickerType = ContentType.MIX
					setProduct(product)
					inHistory = true
					setProductCallback { removeProduct(it.id) }
				}.show()
			}

			is Podcast -> {
				BottomSheetProductPicker(context) {
					pickerType = ContentType.PODCAST
					setProduct(product)
					inHistory = true
					setProductCallback { removeProduct(it.id) }
				}.show()
			}
		}
	}

	/**
	 * Swaps the list for the empty panel and picks its texts by recentType. The texts for stations
	 * and playlists depend on the legacy-mixes flag, and the texts for albums depend on the
	 * stories flag.
	 */
	override fun showEmpty() {
		recentProductList.hideView()
		recentProductEmpty.showView()

		when (recentType) {
			RecentType.STATION -> {
				recentProductEmptyTitle.text = context.getString(if (config.isLegacyMixes()) R.string.legacy_no_recent_mixes_title else R.string.no_recent_mixes_title)
				recentProductEmptyDescription.text = context.getString(if (config.isLegacyMixes()) R.string.legacy_no_recent_mixes_description else R.string.no_recent_mixes_description)
			}

			RecentType.ALBUM -> {
				recentProductEmptyTitle.text = context.getString(if (config.isStoriesEnabled()) R.string.no_recent_stories_title else R.string.no_recent_albums_title)
				recentProductEmptyDescription.text = context.getString(if (config.isStoriesEnabled()) R.string.no_recent_stories_description else R.string.no_recent_albums_description)
			}

			RecentType.ARTIST -> {
				recentProductEmptyTitle.text = context.getString(R.string.no_recent_artists_title)
				recentProductEmptyDescription.text = context.getString(R.string.no_recent_artists_description)
			}

			RecentType.PLAYLIST -> {
				// With legacy mixes on, playlists show the non-legacy mixes strings rather than
				// playlist strings.
				recentProductEmptyTitle.text = context.getString(if (config.isLegacyMixes()) R.string.no_recent_mixes_title else R.string.no_recent_playlists_title)
				recentProductEmptyDescription.text = context.getString(if (config.isLegacyMixes()) R.string.no_recent_mixes_description else R.string.no_recent_playlists_description)
			}

			RecentType.TRACK -> {
				recentProductEmptyTitle.text = context.getString(R.string.no_recent_tracks_title)
				recentProductEmptyDescription.text = context.getString(R.string.no_recent_tracks_description)
			}

			RecentType.VIDEO -> {
				recentProductEmptyTitle.text = context.getString(R.string.no_recent_videos_title)
				recentProductEmptyDescription.text = context.getString(R.string.no_recent_videos_description)
			}

			RecentType.PODCAST -> {
				recentProductEmptyTitle.text = context.getString(R.string.no_recent_podcasts_title)
				recentProductEmptyDescription.text = context.getString(R.string.no_recent_podcasts_description)
			}
			else -> throw IllegalArgumentException("invalid type")
		}
	}

	/**
	 * Replaces the adapter's whole list. The cast needs an adapter installed by setViewMode.
	 */
	override fun showList(products: List<Product>) {
		recentProductList.showView()
		recentProductEmpty.hideView()
		(recentProductList.adapter as ProductListBaseAdapter).products = products
	}

	/**
	 * The binding lasts only until the service connects. It then hands over tracks, source and
	 * start position and unbinds right away.
	 */
	override fun playTracks(position: Int, tracks: List<Track>, sourceInfo: PlayerSource?, fromOffline: Boolean) {
		context.bindServiceSticky(MusicPlayerServiceImpl::class, object : ServiceConnectionListener {
			override fun onServiceConnected(name: ComponentName, binder: IBinder) {
				(binder as PlaybackService.PlaybackBinder)
					.getService()
					// MusicPlayerServiceImpl takes the sixth argument as the offline flag
					.playTracks(tracks, sourceInfo, position, false, false, fromOffline)
				// Unbinding inside the callback means each call opens and closes its own
				// connection.
				context.unbindService(this)
			}
		}, Context.BIND_AUTO_CREATE or Context.BIND_IMPORTANT)
	}

	/**
	 * A null bundle keeps the current recentType. Grid mode is always applied, and it installs a
	 * fresh adapter with no products.
	 */
	override fun dispatchArguments(args: Bundle?) {
		super.dispatchArguments(args)
		if (args != null) {
			// A missing key gives null. A name that is not a constant makes valueOf throw.
			recentType = args.getString("recent_type")?.let { RecentType.valueOf(it) }
		}
		setViewMode(true)
	}

	/**
	 * Passes the adapter's current order back to the presenter, which decides what to show.
	 */
	fun persistOrder(animated: Boolean) {
		presenter.showProducts((recentProductList.adapter as ProductListBaseAdapter).products, animated)
	}

	/**
	 * The presenter's error is always shown as the premium upgrade dialog.
	 */
	override fun showError() {
		val dialog = UpgradePremiumDialog(context)
		dialog.show()
	}

	/**
	 * Applies a playlist edit, or a removal, to the matching row. An id of -1 or an id not in the
	 * list does nothing. A null cover or name and a negative count or duration leave that field
	 * unchanged. For example, trackCount -1 keeps the old count and 0 sets it to zero. Without
	 * removal, the row must hold a Playlist or the cast throws.
	 */
	fun updateProductById(productId: Int, remove: Boolean, coverImage: String?, name: String?, trackCount: Int, duration: Int) {
		if (productId == -1) return
		val adapter = recentProductList.adapter as ProductListBaseAdapter
		val position: Int = adapter.products.indexOfFirst { it.id == productId }
		if (position == -1) return
		if (!remove) {
			val playlist = adapter.products[position] as Playlist
			if (coverImage != null) {
				// A blank cover clears the existing images instead of replacing them
				if (coverImage.isBlank()) {
					for (cover in playlist.coverImage) {
						cover.value = null
					}
				} else {
					// A non-blank cover replaces all covers with one entry under the empty
					// language key.
					playlist.coverImage = listOf(LocalisedString("", coverImage))
				}
			}
			if (name != null) {
				val nameLocalisedStringList = playlist.name.toMutableList()
				// Only the entry with the empty language key is renamed. If there is none, the
				// name is left as is.
				val position: Int = nameLocalisedStringList.indexOfFirst { it.language == "" }
				if (position != -1) {
					nameLocalisedStringList[position] = LocalisedString("", name)
					playlist.name = nameLocalisedStringList
				}
			}
			if (trackCount >= 0) {
				playlist.trackCount = trackCount
			}
			if (duration >= 0) {
				playlist.duration = duration
			}
			(adapter.products as MutableList<Product>)[position] = playlist
			// Only this row rebinds. Unlike removeProduct, this path never switches to the empty
			// panel.
			adapter.notifyItemChanged(position)
		} else {
			(adapter.products as MutableList<Product>).removeAt(position)
			// Removal here does not check whether the list became empty.
			adapter.notifyItemRemoved(position)
		}
	}

	/**
	 * Expects the id to be present, since removeAt is called with the index found.
	 */
	override fun removeProduct(id: Int) {
		val adapter = recentProductList.adapter as ProductListBaseAdapter
		val position = adapter.products.indexOfFirst { it.id == id }
		(adapter.products as MutableList<Product>).removeAt(position)
		adapter.notifyItemRemoved(position)
		// Removing the last row brings up the category's empty texts.
		if (adapter.itemCount == 0) showEmpty()
	}

	/**
	 * Finds the video by equality. If it is not in the list, nothing starts.
	 */
	override fun playVideo(video: Track) {
		val adapter = recentProductList.adapter as ProductListBaseAdapter
		val index = adapter.products.indexOf(video)
		if (index != -1) {
			context.startActivity(VideoPlayerActivity::class, false) {
				// The whole product list is serialised, not only videos, and start_index points at
				// the chosen video within it. For example, a video at position 3 is sent with
				// start_index 3.
				putExtras("tracks_string" to gson.toJson(adapter.products),
					"start_index" to index)
			}
		}
	}

	/**
	 * Opens the screen for the product's class. Any class not matched here throws.
	 */
	override fun openProduct(recentProduct: Product) {
		when (recentProduct) {
			is Album -> context.startActivity(AlbumActivity::class) {
				putExtras("album_key" to recentProduct)
			}
			is Artist -> {
				// The config flag chooses between the two artist screens.
				val artistActivity = if (config.isHpArtistEnabled()) HPArtistActivity::class else ArtistActivity::class
				context.startActivity(artistActivity) {
					putExtras("artist" to recentProduct)
				}
			}
			is Station -> context.startActivity(StationActivity::class) {
				putExtras("station" to recentProduct)
			}
			is Playlist -> (context as Activity).startActivityForResult(PlaylistActivity::class, 3001) {
				putExtras("playlist" to recentProduct)
			}
			is Podcast -> (context as Activity).startActivity(PodcastActivity::class) {
				putExtras("podcast" to recentProduct)
			}
			else -> throw IllegalArgumentException("invalid type")
		}
	}

	/**
	 * Plays the album's tracks through the service, using the same connect, call and unbind
	 * pattern as playTracks.
	 */
	override fun showAlbum(album: Album, tracks: List<Track>) {
		context.bindServiceSticky(MusicPlayerServiceImpl::class, object : ServiceConnectionListener {
			override fun onServiceConnected(name: ComponentName, binder: IBinder) {
				(binder as PlaybackService.PlaybackBinder)
					.getService()
					.playTracksFromAlbum(tracks, album)
				context.unbindService(this)
			}
		}, Context.BIND_AUTO_CREATE or Context.BIND_IMPORTANT)
	}

	/**
	 * Each call builds a new adapter, so products must be supplied again through showList.
	 */
	override fun setViewMode(isGrid: Boolean) {
		// Drop the decorations of the previous mode before applying the new one
		while (recentProductList.itemDecorationCount > 0) {
			recentProductList.removeItemDecorationAt(0)
		}
		if (isGrid) {
			// The span count of 2 matches the column count passed to ProductListAdapter below.
			recentProductList.layoutManager = GridLayoutManager(context, 2)
			val halfSpacing = context.dimen(R.dimen.product_list_grid_half_item_spacing)
			val bottomPadding = context.dimen(R.dimen.product_list_grid_bottom_padding)
			// Top and sides use the half spacing, while the bottom uses its own grid padding
			// value.
			recentProductList.setPadding(halfSpacing, halfSpacing, halfSpacing, bottomPadding)
			recentProductList.addItemDecoration(UniformSpacingDecoration(halfSpacing))
			recentProductList.adapter = ProductListAdapter(imageManager, config, 2) {
				hideActions = true
				// The product action plays the item, while both click and long click open the same
				// menu.
				productAction = { product -> presenter.playRecentProduct(product) }
				onClickListener = { product -> showProductMenu(product) }
				onLongClickListener = { product -> showProductMenu(product) }
			}
		} else {
			val dividerItemDecoration = DividerItemDecoration(context, RecyclerView.VERTICAL).apply {
				setDrawable(ContextCompat.getDrawable(context, R.drawable.separator)!!)
			}
			recentProductList.layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
			recentProductList.addItemDecoration(dividerItemDecoration)
			// The bottom padding equals the collapsed player height.
			recentProductList.setPadding(0, 0, 0, context.dimen(R.dimen.collapsed_player_height))
			recentProductList.adapter = ProductListHorizontalAdapter(imageManager, config) {
				hideActions = true
				productAction = { product -> presenter.playRecentProduct(product) }
				onClickListener = { product -> showProductMenu(product) }
				onLongClickListener = { product -> showProductMenu(product) }
				// The more button, present only in list mode, removes through the presenter rather
				// than calling removeProduct directly.
				onMoreClickListener = { product -> presenter.removeRecentProduct(product) }
			}
		}
	}
}
