/*
 * A bottom-sheet dialog for choosing a playlist to receive the given track ids. It serves as both
 * view and router for an injected presenter. onCreate injects dependencies, attaches the presenter
 * and builds a two-column grid whose adapter sends playlist taps and load-more requests to the
 * presenter. onStart hands the track ids and video flag to the presenter, and onStop ends it. In
 * between, the presenter drives the list states, the loading dialog and the toasts, and may
 * request a collage cover or hand off to a playlist settings sheet.
 */
package app.bottomsheet.view

import android.content.Context
import android.content.ContextWrapper
import android.graphics.Bitmap
import android.os.Bundle
import androidx.recyclerview.widget.GridLayoutManager
import com.galraro.application.TunedApplication
import com.galraro.application.config.AppConfig
import com.galraro.common.BitmapDecoder
import com.galraro.common.util.getWindowHeight
import com.galraro.common.util.hide
import com.galraro.common.util.putPairs
import com.galraro.common.util.show
import com.galraro.common.util.toast
import com.galraro.data.playlist.model.Playlist
import app.core.common.image.ImageManager
import app.library.search.AddToPlaylistPresenter
import com.galraro.presentation.common.GridVerticalSpacingDecoration
import ad.dialog.LoadingDialogManager
import com.galraro.presentation.productlist.view.ProductListActivity
import io.deedo.deedomusic.R
import java.io.ByteArrayOutputStream
import javax.inject.Inject
import kotlinx.android.synthetic.main.dialog_bottom_sheet_add_to_playlist.*
import org.jetbrains.anko.dimen
import org.jetbrains.anko.sdk27.coroutines.onClick

/**
 * isVideo goes to the presenter and to the settings sheet as editVideo; isPlaylistMode only
 * becomes that sheet's saveQueue.
 */
class BottomSheetAddToPlaylist(context: Context,
                               private val trackIds: List<Int>,
                               private val isVideo: Boolean = false,
                               private val isPlaylistMode: Boolean = false) : ExpandableBottomSheetDialog(context),
        AddToPlaylistPresenter.AddToPlaylistView,
        AddToPlaylistPresenter.AddToPlaylistRouter {

    @Inject lateinit var presenter: AddToPlaylistPresenter
    @Inject lateinit var imageManager: ImageManager
    @Inject lateinit var config: AppConfig

    override fun showCollage(playlistId: Int, defaultUrl: String, filters: List<String>) {
        val imagesSize = context.dimen(R.dimen.header_art_size)
        var imgUrl = ""

        imageManager.attachContext(context.applicationContext)
        imageManager.setDefaultUrl(defaultUrl)
        imageManager.prepareCollage(imagesSize, paths = filters.toTypedArray())
        // onUrlReady stores into imgUrl, which onFileReady reads at upload time, so the upload
        // carries whatever URL was reported before the file callback ran, or the initial value if
        // none was.
        imageManager.onUrlReady { imgUrl = it }
        imageManager.onFileReady {
            // The file is decoded at the header art size and re-encoded as JPEG at quality 90; if
            // decoding yields null, nothing is written and an empty byte array is uploaded.
            val decoded = BitmapDecoder.decode(it.path, imagesSize)
            val stream = ByteArrayOutputStream()
            decoded?.compress(Bitmap.CompressFormat.JPEG, 90, stream)
            val compressed = stream.toByteArray()

            presenter.uploadCover(playlistId, compressed, it.path, imgUrl)
        }
    }

    /**
     * Each of the four list-state methods shows exactly one of rvPlaylists, avLoading,
     * llMyPlaylistError and tvMyPlaylistEmpty and hides the other three.
     */
    override fun showEmpty() {
        rvPlaylists.hide()
        avLoading.hide()
        llMyPlaylistError.hide()
        tvMyPlaylistEmpty.show()
    }

    override fun showLoading() {
        LoadingDialogManager.show(context)
    }

    override fun showPlaylists(playlists: List<Playlist>, showLoading: Boolean) {
        rvPlaylists.show()
        avLoading.hide()
        llMyPlaylistError.hide()
        tvMyPlaylistEmpty.hide()
        (rvPlaylists.adapter as BottomSheetAddToPlaylistAdapter).apply {
            this.playlists = playlists
            loadingVisible = showLoading
        }
    }

    override fun showPlaylistsError() {
        rvPlaylists.hide()
        avLoading.hide()
        llMyPlaylistError.show()
        tvMyPlaylistEmpty.hide()
    }

    override fun clearList() {
        rvPlaylists.hide()
        avLoading.show()
        llMyPlaylistError.hide()
        tvMyPlaylistEmpty.hide()
    }

    override fun showNotModified() {
        LoadingDialogManager.hide()
        context.toast(R.string.playlist_not_modified)
    }

    /**
     * Only this outcome dismisses the sheet; showNotModified and showAddError leave it open so the
     * user can pick again.
     */
    override fun hideLoading() {
        LoadingDialogManager.hide()
        context.toast(R.string.playlist_modified)
        dismiss()
    }

    override fun showAddError() {
        LoadingDialogManager.hide()
        context.toast(R.string.generic_error_message)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_bottom_sheet_add_to_playlist)

        (context.applicationContext as TunedApplication).buildInstanceComponent().inject(this)

        presenter.attachView(this, this)

        val human = context.getWindowHeight()
        // The sheet's minimum height is three quarters of the window height, for example 2000 px
        // gives 1500.
        val min = human * 3 / 4

        initBottomSheet(min)

        flAdd.onClick {
            presenter.finish()
        }

        btMyPlaylistRetry.onClick { presenter.reload() }
        val spanCount = 2 // 2 columns
        val layoutManager = GridLayoutManager(context, spanCount)
        // Positions whose view type is 2 span both columns; all other items take one column each.
        layoutManager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
            override fun getSpanSize(position: Int): Int {
                // items of view type 2 take the whole row
                return if ((rvPlaylists.adapter as? BottomSheetAddToPlaylistAdapter)?.getItemViewType(position) == 2) {
                    spanCount
                } else {
                    1
                }
            }
        }
        rvPlaylists.layoutManager = layoutManager
        rvPlaylists.addItemDecoration(GridVerticalSpacingDecoration())
        // A tap sends the playlist's id and track count to the presenter; the second callback asks
        // it for the next page.
        rvPlaylists.adapter = BottomSheetAddToPlaylistAdapter(imageManager, config, { p ->
                presenter.selectPlaylist(p.id, p.trackCount)
        }, {
            presenter.loadMorePlaylists()
        })
    }

    override fun onStart() {
        super.onStart()

        val bundle = Bundle().apply { putPairs("track_ids" to trackIds, "is_video" to isVideo) }
        // onStart runs on every show, so the presenter gets a fresh bundle each time, matched by
        // onDestroy in onStop.
        presenter.onCreate(bundle)
    }

    override fun onStop() {
        super.onStop()

        presenter.onDestroy()
    }

    override fun finishWithTrackIds(trackIds: List<Int>) {
        // When a new playlist is saved, it is selected with a track count of 0. If the dialog's
        // context wraps a ProductListActivity, that activity is told about the new playlist.
        PlaylistSettingSheet(
                context,
                trackIds,
                onPlaylistSaved = { playlist, _ ->
                    presenter.selectPlaylist(playlist.id, 0)
                    ((context as? ContextWrapper)?.baseContext as? ProductListActivity)?.onPlaylistCreated(true, playlist)
                },
                saveQueue = isPlaylistMode,
                editVideo = isVideo
        ).show()
    }

}
