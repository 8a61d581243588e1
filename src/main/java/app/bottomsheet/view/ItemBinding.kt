/*
 * Runs a bottom-sheet dialog where the user searches for songs, videos or albums and adds them to
 * or removes them from one playlist. Every change is held locally until the sheet is closed. Typed
 * queries reach the presenter through a debounced Timer or the keyboard search action. The
 * presenter answers through the view callbacks, which show loading, results or errors. Adapter
 * clicks edit the caller's tracks or albumIds lists in place and record each difference in four
 * pending lists. On close those differences are sent, and the dialog really closes only after each
 * sent request has answered.
 */
package app.bottomsheet.view

import android.content.Context
import android.graphics.Rect
import android.os.Bundle
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.view.WindowManager
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.Toast

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager

import app.core.common.image.ImageManager
import app.library.search.AddTracksPresenter
import app.library.search.AddTracksPresenter.AddTracksRouter
import app.library.search.AddTracksPresenter.AddTracksView
import ad.dialog.LoadingDialogManager
import com.galraro.application.TunedApplication
import com.galraro.common.util.hideView
import com.galraro.common.util.putPairs
import com.galraro.common.util.setVisible
import com.galraro.common.util.showView
import com.galraro.data.playlist.model.PlaylistTrack
import com.galraro.data.playlist.model.PlaylistType
import com.galraro.data.search.model.AlbumSearchResult
import com.galraro.data.search.model.SearchResult
import com.galraro.data.search.model.TrackSearchResult
import androidx.recyclerview.widget.DividerItemDecoration
import io.deedo.deedomusic.R
import kotlinx.android.synthetic.main.dialog_bottom_sheet_add_product.*
import org.jetbrains.anko.hintResource
import org.jetbrains.anko.imageResource
import org.jetbrains.anko.runOnUiThread
import org.jetbrains.anko.sdk27.coroutines.onClick
import org.jetbrains.anko.sdk27.coroutines.textChangedListener
import org.jetbrains.anko.textResource

import java.util.Timer
import java.util.TimerTask
import javax.inject.Inject

/**
 * tracks and albumIds are owned by the caller and changed in place, so they already hold the
 * edited state when onProductListChangedListener receives it.
 */
class ItemBinding(
    context: Context,
    private val playlistId: Int,
    private val playlistType: PlaylistType,
    val tracks: MutableList<PlaylistTrack>,
    val albumIds: MutableList<Int>,
    private val onProductListChangedListener: (List<Int>) -> Unit
) : ExpandableBottomSheetDialog(context), AddTracksView, AddTracksRouter {

    @Inject
    lateinit var presenter: AddTracksPresenter
    @Inject
    lateinit var imageManager: ImageManager
    private var lastQuery: String? = null
    /**
     * Holds the Timer of the latest scheduled search, so the next edit, the search action or
     * onStop can cancel it.
     */
    private var searchTimer = Timer()
    /**
     * These four lists are the pending difference from the playlist as it was when opened: ids to
     * add and entries to remove, for tracks and for albums.
     */
    private val newTrackIds = mutableListOf<Int>()
    private val removedTracks = mutableListOf<PlaylistTrack>()
    private val newAlbumIds = mutableListOf<Int>()
    private val removedAlbumIds = mutableListOf<Int>()
    /**
     * hasChanges is set only when dismiss actually sends something. hasError stays true once any
     * add or remove fails, even if a later callback succeeds.
     */
    private var hasChanges = false
    private var hasError = false

    /**
     * Each add or remove callback clears its own pending lists, so this turns true once every
     * request sent by dismiss has been answered.
     */
    private fun isSelectionEmpty(): Boolean {
        return newTrackIds.isEmpty() && removedTracks.isEmpty() && newAlbumIds.isEmpty() &&
                removedAlbumIds.isEmpty()
    }

    /**
     * Calls super.dismiss rather than the overridden dismiss, which would send the pending lists
     * again. Without changes it closes silently: no listener call and no toast.
     */
    private fun saveAndDismiss(error: Boolean) {
        LoadingDialogManager.hide()
        if (hasChanges) {
            if (playlistType == PlaylistType.ALBUM) {
                onProductListChangedListener(albumIds)
            } else {
                onProductListChangedListener(tracks.map { it.trackId })
            }
            Toast.makeText(
                context, if (!error) R.string.playlist_updated_message
                else R.string.error_unknown_title, Toast.LENGTH_SHORT
            ).show()
        }
        super.dismiss()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_bottom_sheet_add_product)
        window?.setSoftInputMode(
            WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE or
                    WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN
        )
        (context.applicationContext as TunedApplication).buildInstanceComponent()
            .inject(this)
        // presenter is lateinit and is filled by the inject call just above, so injection must
        // come first. attach must run before any search or onStart.
        presenter.attach(this, this)
        initBottomSheet()
        ivCross.onClick { dismiss() }
        // Each of these when expressions lists VIDEO, ALBUM and SONG with no else branch. As
        // expressions, they compile only while those three cover every PlaylistType value.
        tvAddTrackTitle.textResource =
            when (playlistType) {
                PlaylistType.VIDEO -> R.string.bottom_sheet_add_videos_label
                PlaylistType.ALBUM -> R.string.bottom_sheet_add_stories_label
                PlaylistType.SONG -> R.string.bottom_sheet_add_songs_label
            }
        etSearch.hintResource =
            when (playlistType) {
                PlaylistType.VIDEO -> R.string.playlist_video_search_hint
                PlaylistType.ALBUM -> R.string.playlist_story_search_hint
                PlaylistType.SONG -> R.string.playlist_songs_search_hint
            }
        ivProductsEmptyIcon.imageResource =
            when (playlistType) {
                PlaylistType.VIDEO -> R.drawable.ic_video_solid
                PlaylistType.ALBUM -> R.drawable.ic_album
                PlaylistType.SONG -> R.drawable.ic_note_filled
            }
        productsEmptyDescription.textResource =
            when (playlistType) {
                PlaylistType.VIDEO -> R.string.playlist_setting_no_video_msg
                PlaylistType.ALBUM -> R.string.playlist_setting_no_story_msg
                PlaylistType.SONG -> R.string.playlist_setting_no_songs_msg
            }
        etSearch.requestFocus()
        // Search one second after the last edit, once at least two non-blank characters are typed
        etSearch.textChangedListener {
            afterTextChanged {
                // Cancelling on every edit means only the last edit within one second leads to a
                // search. A cancelled java.util.Timer cannot schedule again, hence the new Timer
                // below.
                searchTimer.cancel()
                val query = it.toString()
                ivSearchCross.setVisible(query.length > 0)
                // Whitespace is ignored only for the length check. For example, "A b" counts two
                // characters and passes, and the presenter receives "a b" after trim and
                // lowercase.
                val cleanString = query.filter { char -> !char.isWhitespace() }
                if (cleanString.length >= 2) {
                    val searchTimer = Timer()
                    searchTimer.schedule(object : TimerTask() {
                        override fun run() {
                            // TimerTask runs on the Timer's own thread, so the query and the
                            // presenter call are posted back to the UI thread.
                            context.runOnUiThread {
                                lastQuery = query
                                presenter.search(query.trim().toLowerCase())
                            }
                        }
                    }, 1000)
                    // The local val shadows the field, so the field is reassigned explicitly.
                    // Otherwise a later edit or onStop would cancel only the old Timer.
                    this@ItemBinding.searchTimer = searchTimer
                }
            }
        }
        etSearch.setOnEditorActionListener { view, actionId, keyEvent ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH || actionId == EditorInfo.IME_ACTION_DONE ||
                keyEvent != null && keyEvent.action == KeyEvent.ACTION_DOWN && keyEvent.keyCode == KeyEvent.KEYCODE_ENTER
            ) {
                // Cancels any debounced search, so an explicit search is not repeated a second
                // later. The keyboard is hidden even when the query is too short to search.
                searchTimer.cancel()
                val query = (view as EditText).text.toString()
                val cleanString: String = query.filter { !it.isWhitespace() }
                if (cleanString.length >= 2) {
                    lastQuery = query
                    presenter.search(query.trim().toLowerCase())
                }
                val imm: InputMethodManager = context
                    .getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                imm.hideSoftInputFromWindow(etSearch.windowToken, 0)
                // Returning true consumes search, done and Enter key-down. Every other action
                // returns false and is left to default handling.
                return@setOnEditorActionListener true
            }
            false
        }
        ivSearchCross.onClick {
            val imm: InputMethodManager = context
                .getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            imm.hideSoftInputFromWindow(etSearch.windowToken, 0)
            // Clearing the text fires afterTextChanged with an empty query, which cancels the
            // timer, hides this cross icon and starts no search.
            etSearch.setText("")
            etSearch.clearFocus()
            btnAddToStory.requestFocus()
        }
        val dividerItemDecoration = DividerItemDecoration(context, LinearLayoutManager.VERTICAL)
        dividerItemDecoration.setDrawable(ContextCompat.getDrawable(context, R.drawable.separator)!!)
        rvProducts.layoutManager = LinearLayoutManager(context)
        rvProducts.adapter = BottomSheetAddProductAdapter(imageManager, {
            // A TrackSearchResult or AlbumSearchResult is handled; any other SearchResult type
            // throws IllegalArgumentException. Each change is handed back to the adapter by
            // reassigning its list property.
            when (it) {
                is TrackSearchResult -> {
                    // Re-adding an item removed earlier in this session cancels the pending
                    // removal instead of queuing an add. For example, remove track 7 and then add
                    // it back, and both pending lists end up without 7.
                    val index = removedTracks.indexOfFirst { item -> item.trackId == it.id }
                    if (index == -1) {
                        newTrackIds.add(it.id)
                    } else {
                        removedTracks.removeAt(index)
                    }
                    tracks.add(PlaylistTrack(-1, it.id))
                    (rvProducts.adapter as BottomSheetAddProductAdapter)
                        .playlistTracks = tracks
                }
                is AlbumSearchResult -> {
                    val index = removedAlbumIds.indexOfFirst { item -> item == it.id }
                    if (index == -1) {
                        newAlbumIds.add(it.id)
                    } else {
                        removedAlbumIds.removeAt(index)
                    }
                    albumIds.add(it.id)
                    (rvProducts.adapter as BottomSheetAddProductAdapter).albumIds = albumIds
                }
                else -> throw IllegalArgumentException("Type not supported")
            }
        }, {
            // Removing an item added in this session only cancels its pending add. Otherwise the
            // entry is queued for removal on the server.
            if (!newTrackIds.remove(it.trackId)) removedTracks.add(it)
            tracks.remove(it)
            (rvProducts.adapter as BottomSheetAddProductAdapter).playlistTracks = tracks
        }, {
            if (!newAlbumIds.remove(it)) removedAlbumIds.add(it)
            albumIds.remove(it)
            (rvProducts.adapter as BottomSheetAddProductAdapter).albumIds = albumIds
        }) { presenter.loadNextPage() }
        rvProducts.addItemDecoration(dividerItemDecoration)
        // The sheet opens in its empty state until the first search reports loading, results or an
        // error.
        resetStateViews()
    }

    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        val view = etSearch
        // On any touch-down outside the search field, the keyboard is hidden, comparing raw screen
        // coordinates with the field's screen bounds. The event is still dispatched normally
        // either way.
        if (view != null && ev.action == MotionEvent.ACTION_DOWN) {
            if (!view.getViewRect().contains(ev.rawX.toInt(), ev.rawY.toInt())) {
                val imm: InputMethodManager = context
                    .getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                imm.hideSoftInputFromWindow(etSearch.windowToken, 0)
            }
        }
        return super.dispatchTouchEvent(ev)
    }

    override fun onStart() {
        super.onStart()
        val bundle = Bundle().apply {
            putPairs(
                "playlist_id" to playlistId,
                "playlist_type" to playlistType.name
            )
        }
        // The playlist id and the enum name are passed as a Bundle on every start. onStop releases
        // the presenter, so each start and stop pair stays matched.
        presenter.readArguments(bundle)
    }

    override fun showAddError() {
        hasError = true
        // Rolls back the failed additions by dropping every track whose trackId is pending
        // addition and every pending album id. The pending add lists are then cleared.
        tracks.removeAll { it.trackId in newTrackIds }
        albumIds.removeAll(newAlbumIds)
        newTrackIds.clear()
        newAlbumIds.clear()
        if (isSelectionEmpty()) saveAndDismiss(hasError)
    }

    override fun showSearchError() {
        productsEmptyContainer.hideView()
        searchErrorContainer.showView()
        noSearchResultsTitle.text = context.getString(R.string.no_search_results_heading)
        avLoading.hideView()
        rvProducts.hideView()
    }

    override fun showAddSuccess() {
        newTrackIds.clear()
        newAlbumIds.clear()
        if (isSelectionEmpty()) saveAndDismiss(hasError)
    }

    override fun showRemoveError() {
        hasError = true
        // Rolls back failed removals by putting the removed entries back at the end of the lists,
        // not at their former positions.
        tracks.addAll(removedTracks)
        albumIds.addAll(removedAlbumIds)
        removedTracks.clear()
        removedAlbumIds.clear()
        if (isSelectionEmpty()) saveAndDismiss(hasError)
    }

    override fun showRemoveSuccess() {
        removedTracks.clear()
        removedAlbumIds.clear()
        // Example: an album playlist has 2 ids to add and 1 to remove. Add success leaves the
        // removal pending, so the dialog stays open. Remove success then empties all lists, and
        // saveAndDismiss runs with any earlier error flag.
        if (isSelectionEmpty()) saveAndDismiss(hasError)
    }

    override fun showSearchLoading() {
        productsEmptyContainer.hideView()
        searchErrorContainer.hideView()
        avLoading.showView()
        rvProducts.hideView()
    }

    override fun onStop() {
        super.onStop()
        searchTimer.cancel()
        presenter.onDestroy()
    }

    /**
     * Builds the view's bounds in screen coordinates. For example, a 200x50 view at screen
     * position (40, 300) gives Rect(40, 300, 240, 350).
     */
    private fun View.getViewRect(): Rect {
        val rect = Rect()
        val location = IntArray(2)
        this.getLocationOnScreen(location)
        rect.left = location[0]
        rect.top = location[1]
        rect.right = location[0] + this.width
        rect.bottom = location[1] + this.height
        return rect
    }

    fun resetStateViews() {
        productsEmptyContainer.showView()
        searchErrorContainer.hideView()
        avLoading.hideView()
        rvProducts.hideView()
    }

    /**
     * The adapter receives the current playlist contents before the new results, so it can mark
     * which results are already in the playlist. showLoading is passed through unchanged.
     */
    override fun showSearchResults(results: List<SearchResult>, showLoading: Boolean) {
        productsEmptyContainer.hideView()
        searchErrorContainer.hideView()
        avLoading.hideView()
        rvProducts.showView()
        (rvProducts.adapter as BottomSheetAddProductAdapter).apply {
            playlistTracks = tracks
            albumIds = this@ItemBinding.albumIds
            this.showLoading = showLoading
            searchResults = results
        }
    }

    // Pending changes are sent first; the dialog closes once the presenter has answered for all of them
    override fun dismiss() {
        // Only the list type matching playlistType is checked and sent. Add and remove requests go
        // out together, and the loading dialog stays up until their callbacks reach
        // saveAndDismiss.
        if (playlistType == PlaylistType.ALBUM) {
            if (newAlbumIds.isNotEmpty() || removedAlbumIds.isNotEmpty()) {
                hasChanges = true
                if (newAlbumIds.isNotEmpty()) presenter.addAlbums(newAlbumIds)
                if (removedAlbumIds.isNotEmpty()) presenter.removeAlbums(removedAlbumIds, tracks)
                LoadingDialogManager.show(context)
            } else saveAndDismiss(false)
        } else {
            if (newTrackIds.isNotEmpty() || removedTracks.isNotEmpty()) {
                hasChanges = true
                if (newTrackIds.isNotEmpty()) presenter.addTracksToPlaylist(newTrackIds)
                if (removedTracks.isNotEmpty()) {
                    // Both lists are mapped from the same removedTracks in the same order, so
                    // position i of each list refers to the same entry.
                    presenter.removeTracksFromPlaylist(
                        removedTracks.map { it.id },
                        removedTracks.map { it.trackId }
                    )
                }
                LoadingDialogManager.show(context)
            } else saveAndDismiss(false)
        }
    }
}
