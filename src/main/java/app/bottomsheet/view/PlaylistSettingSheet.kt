/*
 * Runs a bottom sheet that creates a playlist, saves a queue as one, or renames an existing one.
 * The mode depends on saveQueue and on whether playlistId is null. The sheet is both view and
 * router for PlaylistSettingsPresenter: onCreate injects dependencies and attaches the sheet,
 * onStart passes the presenter a Bundle of track and playlist ids, and onStop calls
 * presenter.onDestroy. The action button sends the typed name to the presenter, which answers
 * through showLoading, showError or a router method; the router methods may invoke a caller
 * callback and then dismiss the sheet.
 */
package app.bottomsheet.view

import android.content.Context
import android.os.Bundle
import android.view.View
import android.view.WindowManager
import com.galraro.application.TunedApplication
import com.galraro.application.config.AppConfig
import com.galraro.common.Analytics
import com.galraro.common.util.getTextValue
import com.galraro.common.util.hideView
import com.galraro.common.util.put
import com.galraro.common.util.requestKeyboardFocus
import com.galraro.common.util.showToast
import com.galraro.common.util.showView
import com.galraro.common.util.valueForSystemLanguage
import com.galraro.data.playlist.model.Playlist
import io.deedo.deedomusic.R
import app.library.search.PlaylistSettingsPresenter
import app.library.search.PlaylistSettingsPresenter.PlaylistSettingsRouter
import app.library.search.PlaylistSettingsPresenter.PlaylistSettingsView
import javax.inject.Inject
import kotlinx.android.synthetic.main.dialog_bottom_sheet_playlist_setting.*
import org.jetbrains.anko.sdk27.coroutines.onClick
import org.jetbrains.anko.sdk27.coroutines.textChangedListener

class PlaylistSettingSheet(
	context: Context,
	private val trackIds: List<Int>? = null,
	val playlistId: Int? = null,
	private val playlistName: String? = null,
	private val saveQueue: Boolean = false,
	private val editVideo: Boolean = false,
	private val onPlaylistSelected: ((Playlist) -> Unit)? = null,
	private val onPlaylistSaved: ((Playlist, List<Int>) -> Unit)? = null,
	private val onResult: ((playlistId: Int, playlistName: String) -> Unit)? = null
) : ExpandableBottomSheetDialog(context), PlaylistSettingsView, PlaylistSettingsRouter {
	@Inject
	lateinit var presenter: PlaylistSettingsPresenter
	@Inject
	lateinit var config: AppConfig
	@Inject
	lateinit var analytics: Analytics

	/**
	 * Puts back the label that onCreate chose, because showLoading cleared it, so these three
	 * branches must match onCreate's mode checks.
	 */
	override fun showError() {
		if (saveQueue) {
			buttonAction.text = context.getString(R.string.save_title)
		} else if (playlistId == null) {
			buttonAction.text = context.getString(R.string.playlist_setting_button_create)
		} else {
			buttonAction.text = context.getString(R.string.playlist_setting_button_save)
		}
		progressBar.hideView()

		context.showToast(R.string.generic_error_message)
	}

	/**
	 * Empties the label so that only the progress bar shows on the button while the presenter
	 * works.
	 */
	override fun showLoading() {
		buttonAction.text = ""
		progressBar.showView()
	}

	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)
		setContentView(R.layout.dialog_bottom_sheet_playlist_setting)
		// Opens the keyboard with the sheet and pans the window so the text field stays in view.
		window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN or WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE)

		(context.applicationContext as TunedApplication).buildInstanceComponent().inject(this@PlaylistSettingSheet)
		// Injection must come before this line, since presenter is lateinit and reading it earlier
		// throws.
		presenter.attachView(this, this)

		initBottomSheet()

		ivCross.onClick { dismiss() }

		editTextTitle.textChangedListener {
			afterTextChanged {
				// Only fully empty text dims the button; whitespace-only text shows full opacity
				// but is still rejected by the blank check on click.
				buttonAction.alpha = if (it.toString().isEmpty()) 0.5f else 1.0f
			}
		}

		buttonAction.onClick {
			if (editTextTitle.getTextValue().isBlank()) return@onClick

			val playlistName = editTextTitle.getTextValue()
			// Creation sends a video flag that is true only when the video radio button is
			// checked; rename sends just the name, so the presenter must take the id from the
			// onStart bundle.
			if (playlistId == null)
				presenter.createPlaylist(playlistName, rgpPlaylistType.checkedRadioButtonId == rbtVideo.id)
			else
				presenter.renamePlaylist(playlistName)

		}

		// The type choice is shown only when creating and only if the config enables video
		// playlists.
		rgpPlaylistType.visibility = if (playlistId == null) {
			if (config.isVideoPlaylistEnabled()) View.VISIBLE else View.GONE
		} else
			View.GONE

		// For example, editVideo true with video playlists disabled falls back to audio.
		val checkedButton = if (editVideo) {
			if (config.isVideoPlaylistEnabled()) rbtVideo else rbtAudio
		} else
			rbtAudio
		checkedButton.isChecked = true

		// When track ids are given, the type stays at the pre-checked button and the group is
		// dimmed.
		trackIds?.let {
			rgpPlaylistType.alpha = .5f
			rbtAudio.isEnabled = false
			rbtVideo.isEnabled = false
		}

		if (saveQueue) {
			titleText.setText(R.string.save_queue_title)
			editTextTitle.setHint(R.string.playlist_name_hint)
			buttonAction.setText(R.string.save_title)
			buttonAction.alpha = 0.5f
		} else if (playlistId == null) {
			titleText.setText(R.string.create_playlist_title)
			editTextTitle.setHint(R.string.playlist_setting_hint)
			buttonAction.setText(R.string.playlist_setting_button_create)
			buttonAction.alpha = 0.5f
		} else {
			titleText.setText(if (editVideo) R.string.edit_video_playlist_title else R.string.edit_playlist_title)
			editTextTitle.hint = playlistName
			buttonAction.setText(R.string.playlist_setting_button_save)
			buttonAction.alpha = 1.0f
		}

		editTextTitle.requestKeyboardFocus()
	}

	override fun onStart() {
		super.onStart()
		// A key is left out of the Bundle when its value is null.
		val args = Bundle()

		trackIds?.let {
			args.put("track_ids" to it)
		}

		if (playlistId != null) {
			args.put("playlist_id" to playlistId)
		}

		presenter.onCreate(args)
	}

	override fun onStop() {
		super.onStop()
		// Paired with onStart, so the presenter is started and stopped on each start/stop cycle.
		presenter.onDestroy()
	}

	override fun openAddTracks(playlist: Playlist, trackIds: List<Int>) {
		onPlaylistSaved?.invoke(playlist, trackIds)
		// Logged as a playlist creation, with an empty string when no localized name is found.
		analytics.logPlaylistCreate(playlist.name.valueForSystemLanguage(context) ?: "", playlist.id)
		dismiss()
	}

	override fun openPlaylist(playlist: Playlist) {
		onPlaylistSelected?.invoke(playlist)
		analytics.logPlaylistCreate(playlist.name.valueForSystemLanguage(context) ?: "", playlist.id)
		dismiss()
	}

	override fun returnRenamed(playlistId: Int, playlistName: String?) {
		// A null name skips the callback, but the sheet is still dismissed.
		if (playlistName != null)
			onResult?.invoke(playlistId, playlistName)

		dismiss()
	}
}
