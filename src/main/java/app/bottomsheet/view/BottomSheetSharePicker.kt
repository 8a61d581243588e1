/*
 * Builds a bottom sheet that shares one product, either as a text link or as an Instagram story
 * sticker rendered from a layout. onCreate injects the dependencies, registers the sheet with the
 * presenter as both its view and its router, logs a share event for the product type, and wires
 * the two rows to presenter calls. The view and router overrides finish each path: openShareDialog
 * sends the link, while hideShareLoading renders a sticker file that openStickerShare then hands
 * to Instagram. Both finishing paths hide the global loading dialog and dismiss the sheet. The
 * background image file is built once and kept in cachedStickerFile for later intents.
 */
package app.bottomsheet.view

import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.os.Bundle
import android.view.View
import androidx.core.content.FileProvider
import ad.dialog.LoadingDialogManager
import app.library.search.ShareProductPresenter
import com.galraro.application.TunedApplication
import com.galraro.application.config.AppConfig
import com.galraro.common.Analytics
import com.galraro.common.util.share
import com.galraro.common.util.showToast
import com.galraro.common.util.valueForSystemLanguage
import com.galraro.common.util.viewShowWith
import com.galraro.data.album.model.Album
import com.galraro.data.album.model.Release
import com.galraro.data.artist.model.Artist
import com.galraro.data.dailymotion.model.DmVideo
import com.galraro.data.playlist.model.Playlist
import com.galraro.data.podcast.model.Podcast
import com.galraro.data.product.model.Product
import com.galraro.data.profile.model.Profile
import com.galraro.data.station.model.Station
import com.galraro.data.track.model.Track
import io.deedo.deedomusic.R
import kotlinx.android.synthetic.main.dialog_bottom_sheet_share.*
import kotlinx.android.synthetic.main.item_instagram_story_sticker.view.*
import org.jetbrains.anko.sdk27.coroutines.onClick
import org.jetbrains.anko.dimen
import app.core.common.image.ImageManager
import java.io.File
import javax.inject.Inject

/**
 * The product decides every title, image, placeholder and analytics event below, and the same set
 * of types is supported in each of them; any other Product subtype throws IllegalStateException.
 */
class BottomSheetSharePicker(
	context: Context,
	val product: Product,
	private val dismissCallback: (() -> Unit)? = null
) : ExpandableBottomSheetDialog(context), ShareProductPresenter.ShareProductView,
	ShareProductPresenter.ShareProductRouter {

	/**
	 * These lateinit fields are set only by the injection in onCreate, so reading any of them
	 * earlier throws UninitializedPropertyAccessException.
	 */
	@Inject lateinit var presenter: ShareProductPresenter
	@Inject lateinit var imageManager: ImageManager
	@Inject lateinit var analytics: Analytics
	@Inject lateinit var config: AppConfig

	/**
	 * Holds the background image file made by getBackgroundStickerFile; it stays null while the
	 * optional drawable is missing, and buildShareIntent reads it right after that call fills it.
	 */
	private var cachedStickerFile: File? = null

	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)
		setContentView(R.layout.dialog_bottom_sheet_share)

		(context.applicationContext as TunedApplication).buildInstanceComponent().inject(this)
		presenter.attachView(this, this)

		initBottomSheet(null)
		// Logs exactly one share event as the sheet opens; localized names that resolve to null
		// are logged as an empty string, and Track splits into video or song events by isVideo.
		when (product) {
			is Album -> analytics.logAlbumShare(product.name, product.id)
			is Release -> analytics.logAlbumShare(product.name, product.id)
			is Station -> analytics.logStationShare(product.name.valueForSystemLanguage(context) ?: "", product.id)
			is Artist -> analytics.logArtistShare(product.getDisplayName(context), product.id)
			is Playlist -> analytics.logPlaylistShare(product.name.valueForSystemLanguage(context) ?: "", product.id)
			is Track -> if (product.isVideo) {
				analytics.logVideoShare(product.getDisplayName(context), product.id)
			} else {
				analytics.logSongShare(product.getDisplayName(context), product.id)
			}
			is Profile -> analytics.logProfileShare(product.name ?: "", product.id)
			is Podcast -> analytics.logPodcastShare(product.title, product.id)
			is DmVideo -> analytics.logVideoShare(product.title, product.id)
			else -> throw IllegalStateException("This product type is not supported")
		}

		llMoreOptions.onClick {
			presenter.shareProduct(product)
		}
		llInstagramStory.onClick {
			presenter.resetShareLoading()
		}
	}

	override fun showShareLoading() {
		LoadingDialogManager.show(context)
	}

	override fun hideShareLoading() {
		// When Instagram cannot take the share, canShareToInstagram has already hidden the loader
		// and shown a toast, so nothing further happens here.
		if (canShareToInstagram()) {
			val imageUrl = when (product) {
				is Album -> product.primaryRelease.image
				is Release -> product.image
				is Station -> product.coverImage.valueForSystemLanguage(context)
				is Artist -> product.image
				is Playlist -> product.coverImage.valueForSystemLanguage(context)
				is Track -> product.image
				is Profile -> product.image
				is Podcast -> product.image
				is DmVideo -> product.image
				else -> throw IllegalStateException("This product type is not supported")
			}
			// This placeholder is drawn into the sticker whenever there is no image URL or no
			// bitmap.
			val placeholderRes = when (product) {
				is Album -> R.drawable.placeholder_album
				is Release -> R.drawable.placeholder_album
				is Station -> R.drawable.placeholder_station
				is Artist -> R.drawable.placeholder_artist
				is Playlist -> R.drawable.placeholder_playlist
				is Track -> if (!product.isVideo) R.drawable.placeholder_song else R.drawable.placeholder_video
				is Profile -> R.drawable.placeholder_profile
				is Podcast -> R.drawable.placeholder_podcast
				is DmVideo -> R.drawable.placeholder_video
				else -> throw IllegalStateException("This product type is not supported")
			}

			if (imageUrl != null) {
				// The image is resized to the story width minus padding on both sides, for example
				// 1000 px wide with 50 px padding gives 900 px.
				val imageWidth = context.dimen(R.dimen.instagram_story_width)
				val padding = context.dimen(R.dimen.instagram_story_image_padding)
				imageManager.setContext(context)
				imageManager.load(imageUrl)
				imageManager.resize(imageWidth - padding * 2)
				imageManager.getBitmap {
					presenter.shareSticker(createStickerFile(it, placeholderRes))
				}
			} else {
				presenter.shareSticker(createStickerFile(null, placeholderRes))
			}
		}
	}

	/**
	 * The drawable is looked up by name at runtime, so the resource is optional, and an id of 0
	 * means it is absent. It is decoded and written through the presenter only on the first call,
	 * and later calls return the cached file.
	 */
	private fun getBackgroundStickerFile(): File? {
		val backgroundStickerResId = context.resources.getIdentifier("instagram_story_bg", "drawable", context.packageName)
		if (backgroundStickerResId != 0) {
			if (cachedStickerFile == null) {
				cachedStickerFile = BitmapFactory.decodeResource(context.resources, backgroundStickerResId).let { bitmap ->
					presenter.createShareImage(bitmap)
				}
			}
			return cachedStickerFile
		}
		return null
	}

	/**
	 * Inflates the sticker layout with no parent, then fills in the optional logo, the image or
	 * placeholder, the name, and a description that is hidden when null. It draws the view into a
	 * bitmap, and the presenter turns that bitmap into the returned file.
	 */
	private fun createStickerFile(bitmap: Bitmap?, placeholderDrawableResId: Int): File {
		val (name, description) = getNameAndArtist()
		val view = layoutInflater.inflate(R.layout.item_instagram_story_sticker, null)
		context.resources.getIdentifier(
			"instagram_story_logo", "drawable", context.packageName
		).takeIf { it != 0 }?.let {
			view.ivInstagramLogo.setImageResource(it)
		}
		when (bitmap) {
			null -> view.ivInstagramImage.setImageResource(placeholderDrawableResId)
			else -> view.ivInstagramImage.setImageBitmap(bitmap)
		}

		view.tvName.text = name
		viewShowWith(view.tvDescription, description != null) {
			view.tvDescription.text = description
		}

		// The inflated view is never attached to a window, so it must be measured and laid out by
		// hand. UNSPECIFIED specs let it take its wrapped size, and without this the measured size
		// stays 0 and createBitmap throws for a zero width.
		view.measure(
			View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
			View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
		)
		view.layout(
			0,
			0,
			view.measuredWidth,
			view.measuredHeight
		)
		val newBitmap = Bitmap.createBitmap(view.measuredWidth, view.measuredHeight, Bitmap.Config.ARGB_8888)
		val c = Canvas(newBitmap)
		view.draw(c)

		return presenter.createStickerImage(newBitmap)
	}

	/**
	 * Hides the loader, builds a localized share title for the product type with the link, and
	 * closes the sheet.
	 */
	override fun openShareDialog(product: Product, link: String) {
		LoadingDialogManager.hide()
		context.share(when (product) {
			is Album -> context.getString(R.string.share_album_title, product.name)
			is Release -> context.getString(R.string.share_album_title, product.name)
			is Station -> context.getString(R.string.share_station_title, product.name.valueForSystemLanguage(context))
			is Artist -> context.getString(R.string.share_artist_title, product.getDisplayName(context))
			is Playlist -> context.getString(R.string.share_playlist_title, product.name.valueForSystemLanguage(context))
			is Track -> if (product.isVideo) {
				context.getString(R.string.share_video_title, product.getDisplayName(context))
			} else {
				context.getString(R.string.share_track_title, product.getDisplayName(context))
			}
			is Profile -> context.getString(R.string.share_profile_title, product.name)
			is Podcast -> context.getString(R.string.share_podcast_title, product.title)
			is DmVideo -> context.getString(R.string.share_video_title, product.title)
			else -> throw IllegalStateException("This product type does not support this api")
		}, link)
		dismiss()
	}

	/**
	 * A sticker file that does not exist on disk only produces a generic error toast; the sheet is
	 * dismissed in either case.
	 */
	override fun openStickerShare(stickerFile: File) {
		LoadingDialogManager.hide()
		if (stickerFile.exists()) {
			context.startActivity(buildShareIntent(stickerFile))
		} else {
			showToast(context, R.string.generic_error_message)
		}
		dismiss()
	}

	/**
	 * With a null file it builds the bare intent that canShareToInstagram resolves against. With a
	 * file, the sticker URI goes in as an extra and read access is granted to the Instagram
	 * package directly, because the intent's grant flag covers only its data URI and not extras.
	 */
	private fun buildShareIntent(file: File?): Intent {
		val intent = Intent("com.instagram.share.ADD_TO_STORY")
		intent.putExtra("source_application", context.packageName)
		if (file == null) {
			intent.type = "image/*"
			intent.putExtra("top_background_color", "#000000")
			intent.putExtra("bottom_background_color", "#000000")
		} else {
			// Without a background image, Instagram falls back to a solid black background
			if (getBackgroundStickerFile() == null) {
				intent.type = "image/*"
				intent.putExtra("top_background_color", "#000000")
				intent.putExtra("bottom_background_color", "#000000")
			} else {
				val backgroundAssetUri = FileProvider.getUriForFile(
					context, "${context.packageName}.fileprovider", cachedStickerFile!!
				)
				intent.flags = Intent.FLAG_GRANT_READ_URI_PERMISSION
				intent.setDataAndType(backgroundAssetUri, "image/*")
			}
			val stickerAssetUri = FileProvider.getUriForFile(
				context, "${context.packageName}.fileprovider", file
			)
			intent.putExtra("interactive_asset_uri", stickerAssetUri)
			context.grantUriPermission(
				"com.instagram.android", stickerAssetUri, Intent.FLAG_GRANT_READ_URI_PERMISSION
			)
		}
		return intent
	}

	/**
	 * Returns the sticker's title and subtitle, and a null subtitle hides the description line.
	 * For a Station, the lambda is invoked at once and picks a string by type and the legacy flag:
	 * ARTIST with legacy on gives legacy_station_artist_description, SINGLE_ARTIST ignores the
	 * flag, and unlisted types fall back to the preset strings.
	 */
	private fun getNameAndArtist(): Pair<String?, String?> {
		return when (product) {
			is Album -> product.name to product.primaryRelease.getArtistString(context)
			is Release -> product.name to product.getArtistString(context)
			is Station -> (product.name.valueForSystemLanguage(context) ?: "") to {
				context.getString(
					when (product.type) {
						Station.StationType.PRESET -> if (config.isLegacyStations()) R.string.legacy_station_description else R.string.station_description
						Station.StationType.ARTIST -> if (config.isLegacyStations()) R.string.legacy_station_artist_description else R.string.station_artist_description
						Station.StationType.SINGLE_ARTIST -> R.string.station_artist_shuffle_description
						Station.StationType.USER -> if (config.isLegacyStations()) R.string.legacy_station_user_description else R.string.station_user_description
						else -> {
							if (config.isLegacyStations()) R.string.legacy_station_description else R.string.station_description
						}
					}
				)
			}.invoke()
			is Artist -> product.getDisplayName(context) to context.getString(R.string.artist_label)
			is Playlist -> (product.name.valueForSystemLanguage(context) ?: "") to
					if (product.creatorName != null) context.getString(R.string.playlist_by_user, product.creatorName) else context.getString(R.string.playlist_label)
			is Track -> product.getDisplayName(context) to product.getArtistString(context)
			is Profile -> (product.name ?: "") to context.getString(R.string.profile_title)
			is Podcast -> product.title to product.getAuthorString(context)
			is DmVideo -> product.title to product.artistName
			else -> throw IllegalStateException("This product type is not supported")
		}
	}

	/**
	 * The callback runs before the real dismiss on every call here, including the ones made at the
	 * end of both share paths.
	 */
	override fun dismiss() {
		dismissCallback?.invoke()
		super.dismiss()
	}

	/**
	 * Instagram must be installed and an activity must resolve the story intent. A failure has
	 * side effects: it hides the loader and shows a toast before returning false.
	 */
	private fun canShareToInstagram(): Boolean {
		val isAppInstalled = isPackageInstalled("com.instagram.android")
		val canRespondToIntent = context.packageManager.resolveActivity(buildShareIntent(null), 0) != null
		return (isAppInstalled && canRespondToIntent).also {
			if (!it) {
				LoadingDialogManager.hide()
				showToast(context, R.string.instagram_not_available_message)
			}
		}
	}

	/**
	 * getPackageInfo throws NameNotFoundException for an unknown package, so only that exception
	 * means not installed.
	 */
	private fun isPackageInstalled(packageName: String): Boolean {
		return try {
			with(context.packageManager) { getPackageInfo(packageName, 0) }
			true
		} catch (e: PackageManager.NameNotFoundException) {
			false
		}
	}
}
