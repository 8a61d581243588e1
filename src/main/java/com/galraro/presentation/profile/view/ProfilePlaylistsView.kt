/*
 * Displays a paged list of playlists driven by an injected PlaylistsPresenter, with this layout
 * acting as both the presenter's view and its router. The init block inflates the layout, injects
 * dependencies, attaches the presenter and wires the adapter's click, long click, menu and
 * load-more callbacks back to it. The presenter then switches the screen between loading, empty,
 * error and list states. The presenter is also registered as a lifecycle component of this layout.
 */
package com.galraro.presentation.profile.view

import android.content.Context
import android.util.AttributeSet
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.core.common.image.ImageManager
import app.library.model.ContentType
import app.bottomsheet.view.BottomSheetProductPicker
import app.lifecycle.LifecycleFrameLayout
import app.lifecycle.PresenterLifecycle
import app.di.usecase.PlaylistsPresenter
import com.galraro.application.TunedApplication
import com.galraro.common.util.hide
import com.galraro.common.util.inflate
import com.galraro.common.util.launchActivity
import com.galraro.common.util.putExtras
import com.galraro.common.util.show
import com.galraro.data.playlist.model.Playlist
import com.galraro.presentation.playlist.view.PlaylistActivity
import com.galraro.presentation.uniqueproductlist.view.PublicPlaylistAdapter
import com.wang.avi.AVLoadingIndicatorView
import io.deedo.deedomusic.R
import javax.inject.Inject
import org.jetbrains.anko.sdk27.coroutines.onClick

class ProfilePlaylistsView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null)
    : LifecycleFrameLayout(context, attrs), PlaylistsPresenter.PlaylistsView, PlaylistsPresenter.PlaylistsRouter {

    /**
     * Filled by the injection call in init; reading it before that call throws, because it is
     * lateinit.
     */
    @Inject
    lateinit var presenter: PlaylistsPresenter

    @Inject
    lateinit var imageManager: ImageManager

    init {
        inflate(R.layout.view_profile_playlists)
        (context.applicationContext as TunedApplication).buildInstanceComponent().inject(this)
        // Attaching must come after injection, since presenter is unset until the inject call
        // returns.
        presenter.attach(view = this, router = this)

        findViewById<RecyclerView>(R.id.rvProfilePlaylist).apply {
            layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
            // A long click and the more button both open the same options menu; onLoadMore asks
            // the presenter for the next page.
            adapter = PublicPlaylistAdapter(
                    imageManager = imageManager,
                    onClickListener = { playlist -> presenter.openPlaylist(playlist) },
                    onLongClickListener = { playlist -> presenter.showPlaylistOptions(playlist) },
                    onMoreSelectedListener = { playlist -> presenter.showPlaylistOptions(playlist) },
                    onLoadMore = { presenter.loadNextPage() }
            )
            isNestedScrollingEnabled = false
        }

        // Coroutine click listener: retry loading from the error state
        (findViewById<Button>(R.id.retryButton)).onClick { presenter.refresh() }

        // Adds the presenter to this layout's lifecycle components, so it takes part in whatever
        // lifecycle calls the base layout relays to them.
        lifecycleComponents.add(PresenterLifecycle(presenter))
    }

    /**
     * Each state method sets all four views, the list, empty text, error block and progress bar,
     * so one call fully replaces the previous state.
     */
    override fun showEmptyState() {
        findViewById<RecyclerView>(R.id.rvProfilePlaylist).hide()
        findViewById<TextView>(R.id.tvPlaylistsEmpty).show()
        findViewById<LinearLayout>(R.id.llLoadingError).hide()
        findViewById<AVLoadingIndicatorView>(R.id.progressBar).hide()
    }

    override fun showError() {
        findViewById<RecyclerView>(R.id.rvProfilePlaylist).hide()
        findViewById<TextView>(R.id.tvPlaylistsEmpty).hide()
        findViewById<LinearLayout>(R.id.llLoadingError).show()
        findViewById<AVLoadingIndicatorView>(R.id.progressBar).hide()
    }

    override fun showLoading() {
        findViewById<RecyclerView>(R.id.rvProfilePlaylist).hide()
        findViewById<TextView>(R.id.tvPlaylistsEmpty).hide()
        findViewById<LinearLayout>(R.id.llLoadingError).hide()
        findViewById<AVLoadingIndicatorView>(R.id.progressBar).show()
    }

    override fun showPlaylistMenu(playlist: Playlist) {
        // Builds a bottom sheet configured for playlist content, with this playlist as its
        // product, and shows it.
        BottomSheetProductPicker(context) {
            pickerType = ContentType.PLAYLIST
            product = playlist
        }.show()
    }

    override fun navigateToPlaylist(playlist: Playlist) {
        // The playlist travels to PlaylistActivity as an extra under the key "playlist".
        context.launchActivity(PlaylistActivity::class, args = { putExtras("playlist" to playlist) })
    }

    /**
     * Switches to the list state, then passes the adapter hasMorePages as its loading flag before
     * giving it the playlists.
     */
    override fun showPlaylists(playlists: List<Playlist>, hasMorePages: Boolean) {
        findViewById<RecyclerView>(R.id.rvProfilePlaylist).show()
        findViewById<TextView>(R.id.tvPlaylistsEmpty).hide()
        findViewById<LinearLayout>(R.id.llLoadingError).hide()
        findViewById<AVLoadingIndicatorView>(R.id.progressBar).hide()

        (findViewById<RecyclerView>(R.id.rvProfilePlaylist)).adapter
            .let { it as PublicPlaylistAdapter }
            .let {
                it.setLoading(hasMorePages)
                it.setPlaylists(playlists)
            }
    }
}
