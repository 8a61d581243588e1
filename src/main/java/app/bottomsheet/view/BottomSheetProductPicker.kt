/*
 * Shows an options sheet for a single product and turns the chosen option into a presenter call, a
 * host callback or a new screen. Settings written by the caller in the constructor lambda or
 * before show() are read once in onCreate, which injects the dependencies, fills the header and
 * hands the product and type to the presenter. The presenter then reports through the ProductView
 * methods, such as the collection state, download state, resolved type or a loaded product. Each
 * report updates a field and rebuilds the option list through showOptions. The ProductRouter
 * methods dismiss the sheet before opening another screen or sheet. pickerType, product,
 * collectionStatus, downloadAction and stationReady are the state every rebuild reads, and nothing
 * touches the views until created is set.
 */
package app.bottomsheet.view

import android.app.Activity
import android.content.ComponentName
import android.content.Context
import android.content.ContextWrapper
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.os.Bundle
import android.os.IBinder
import android.view.View
import android.widget.LinearLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import ad.dialog.LoadingDialogManager
import app.library.model.CollectionState
import app.library.model.ContentType
import app.library.model.MenuAction
import app.library.model.SyncState
import app.library.search.BottomSheetProductPresenter
import com.galraro.application.TunedApplication
import com.galraro.application.config.AppConfig
import com.galraro.common.Analytics
import com.galraro.common.BitmapDecoder
import com.galraro.common.util.bindServiceSticky
import com.galraro.common.util.toast
import com.galraro.common.util.valueForSystemLanguage
import com.galraro.data.album.model.Album
import com.galraro.data.album.model.Release
import com.galraro.data.artist.model.Artist
import com.galraro.data.dailymotion.model.DmVideo
import com.galraro.data.playlist.model.Playlist
import com.galraro.data.playlist.model.PlaylistTrack
import com.galraro.data.playlist.model.PlaylistType
import com.galraro.data.podcast.model.AuthorInfo
import com.galraro.data.podcast.model.Episode
import com.galraro.data.podcast.model.Podcast
import com.galraro.data.product.model.Product
import com.galraro.data.profile.model.Profile
import com.galraro.data.realm.model.ProductType
import com.galraro.data.station.model.Station
import com.galraro.data.track.model.Track
import com.galraro.data.util.LocalisedString
import com.galraro.presentation.album.view.AlbumActivity
import com.galraro.presentation.artist.view.ArtistActivity
import com.galraro.presentation.common.ServiceConnectionListener
import com.galraro.presentation.player.view.PlayerSettingActivity
import com.galraro.presentation.podcast.view.AuthorActivity
import com.galraro.presentation.podcast.view.PodcastActivity
import com.galraro.presentation.profile.view.ProfileActivity
import com.galraro.presentation.subscription.view.UpgradePremiumDialog
import com.galraro.presentation.videoplayer.view.VideoPlayerActivity
import com.galraro.service.music.MusicPlayerServiceImpl
import com.galraro.service.music.PlaybackService
import com.galraro.service.sync.BaseSyncService
import com.galraro.service.sync.SyncServiceImpl
import com.google.gson.Gson
import io.deedo.deedomusic.R
import java.io.ByteArrayOutputStream
import java.util.Locale
import javax.inject.Inject
import kotlinx.android.synthetic.main.dialog_bottom_sheet_product.*
import org.jetbrains.anko.dimen
import org.jetbrains.anko.sdk27.coroutines.onClick
import app.core.common.image.ImageManager

/**
 * The options sheet of one product (song, video, album, artist, mix, playlist, profile, podcast,
 * episode, Dailymotion video). The caller sets the type and the product, or only the product id,
 * in the init block or before show(); the sheet then shows the product, asks the presenter for its
 * collection, download and station state, and lists the actions that fit the type. An action is
 * handed to the caller's action handler when one is set, otherwise to the presenter.
 */
class BottomSheetProductPicker(
    context: Context,
    init: BottomSheetProductPicker.() -> Unit = {}
) : ExpandableBottomSheetDialog(context), BottomSheetProductPresenter.ProductView,
    BottomSheetProductPresenter.ProductRouter {

    // Filled by the inject call in onCreate, so reading any of these lateinit fields before the
    // sheet is shown throws UninitializedPropertyAccessException.
    @Inject lateinit var analytics: Analytics
    @Inject lateinit var config: AppConfig
    @Inject lateinit var gson: Gson
    @Inject lateinit var imageManager: ImageManager
    @Inject lateinit var presenter: BottomSheetProductPresenter

    //--------------------- configuration set by the caller ---------------------//

    var pickerType: ContentType? = null
    // productPickerType and contentType are aliases: each reads and writes pickerType, so
    // whichever is assigned last wins.
    var productPickerType: ContentType?
        get() = pickerType
        set(value) { pickerType = value }
    var contentType: ContentType?
        get() = pickerType
        set(value) { pickerType = value }

    // When still null at onCreate, the sheet shows its loading state and the header waits for
    // showProduct. showProduct and showPlaylist replace it later.
    var product: Product? = null

    /** Loads the product by id when no product is given. */
    var productId: Int = 0

    /** The playlist a PLAYLIST_SONG/PLAYLIST_VIDEO item is removed from. */
    var playlistId: Int = 0

    // Assigning this property directly does not rebuild the list, while setCollectionState and
    // setCollectionStatus do. Only IN_COLLECTION or NOT_IN_COLLECTION mark the restore bundle as
    // already knowing the state; NONE and PENDING_UPDATE do not.
    var collectionStatus: CollectionState = CollectionState.NONE

    /** Set by the My Downloads lists: the sheet offers to remove the download. */
    var removable: Boolean = false
    // A Kotlin property named isRemovable would get the JVM setter setRemovable, which removable
    // already owns, so the setter is renamed for Java callers.
    var isRemovable: Boolean
        get() = removable
        @JvmName("setIsRemovable") set(value) { removable = value }

    // Receives the product after a track is removed from a playlist or after its download is
    // removed; onRemoved reads and writes the same field.
    var removedCallback: ((Product) -> Unit)? = null
    var onRemoved: ((Product) -> Unit)?
        get() = removedCallback
        set(value) { removedCallback = value }

    // Called from setInCollection with the new state and the product, and only when a product is
    // set.
    var selectionCallback: ((Boolean, Product) -> Unit)? = null

    /** Runs when the playlist has been deleted; hosts that only reopen the list use onPlaylistDeleted. */
    private var deletedCallback: ((Any?) -> Unit)? = null
    // Runs right after deletedCallback, for hosts that need no argument.
    var onPlaylistDeleted: (() -> Unit)? = null

    /** Runs with the playlist after it was renamed, made public/private or had its contents edited. */
    var updatedPlaylist: ((Playlist) -> Unit)? = null

    /** Runs with the product after it was removed from the listening history. */
    private var productCallback: ((Product) -> Unit)? = null

    // Unless true, the REMOVE_FROM_HISTORY row is filtered out for every type.
    var inHistory: Boolean = false

    // The offline label appears only when this is true and the download row is REMOVE_DOWNLOAD.
    private var indicatorEnabled = false
    // Applied last to the built list; an option is kept when the filter returns true, and all are
    // kept when no filter is set.
    private var optionFilter: ((MenuAction) -> Boolean)? = null
    private var actionHandler: ((MenuAction) -> Boolean)? = null
    // Runs before the presenter handles DOWNLOAD, and only for that action.
    private var onDownloadClick: (() -> Unit)? = null
    private var readyCallback: (() -> Unit)? = null
    // Called at the start of every dismiss() call, including the sheet's own internal ones.
    private var dismissCallback: ((Boolean) -> Unit)? = null

    // These set functions share their JVM signature with the generated property setters, so
    // JvmName gives them distinct names; from Kotlin both forms still work.
    @JvmName("changePickerType")
    fun setPickerType(type: ContentType) { pickerType = type }

    @JvmName("changeContentType")
    fun setContentType(type: ContentType) { pickerType = type }

    @JvmName("changeProduct")
    fun setProduct(product: Product?) { this.product = product }

    // Same as assigning product, for use inside the constructor lambda.
    fun product(product: Product?) { this.product = product }

    @JvmName("changeProductId")
    fun setProductId(id: Int) { productId = id }

    // Goes through setCollectionState, so unlike assigning collectionStatus it also rebuilds the
    // list once the sheet exists.
    @JvmName("changeCollectionStatus")
    fun setCollectionStatus(state: CollectionState) { setCollectionState(state) }

    @JvmName("changeInHistory")
    fun setInHistory(inHistory: Boolean) { this.inHistory = inHistory }

    @JvmName("changeRemovedCallback")
    fun setRemovedCallback(callback: (Product) -> Unit) { removedCallback = callback }

    @JvmName("changeSelectionCallback")
    fun setSelectionCallback(callback: (Boolean, Product) -> Unit) { selectionCallback = callback }

    // deletedCallback and setDeletedCallback store the same callback, which receives the current
    // product, possibly null, typed as Any?.
    fun setDeletedCallback(callback: (Any?) -> Unit) { deletedCallback = callback }

    fun deletedCallback(callback: (Any?) -> Unit) { deletedCallback = callback }

    fun setPlaylistCallback(callback: (Playlist) -> Unit) { updatedPlaylist = callback }

    fun playlistCallback(callback: (Playlist) -> Unit) { updatedPlaylist = callback }

    fun setProductCallback(callback: (Product) -> Unit) { productCallback = callback }

    fun setIndicatorEnabled(enabled: Boolean) { indicatorEnabled = enabled }

    fun setOptionFilter(filter: (MenuAction) -> Boolean) { optionFilter = filter }

    /** The host's handler answers true for the actions it took; the sheet does the others. */
    fun setActionHandler(handler: (MenuAction) -> Boolean) { actionHandler = handler }

    fun setOnDownloadClick(callback: () -> Unit) { onDownloadClick = callback }

    /** Runs when the product header is tapped: the queue screens play the item. */
    fun setReadyCallback(callback: () -> Unit) { readyCallback = callback }

    /** Runs on dismiss, with true when the item was removed or deleted from the sheet. */
    fun setDismissCallback(callback: (Boolean) -> Unit) { dismissCallback = callback }

    //--------------------- state ---------------------//

    private var created = false
    // Passed to dismissCallback. It is set when a playlist is deleted, a track is removed, or a
    // removable download is removed.
    private var itemDeleted = false
    // Set only by setLoadState; decides between START_STATION and START_STATION_DISABLED for
    // artists.
    private var stationReady = false
    private var rating = 0

    /** DOWNLOAD, DOWNLOAD_IN_PROGRESS or REMOVE_DOWNLOAD; null while unknown or not offered. */
    private var downloadAction: MenuAction? = null

    /** The action the tracks are being fetched for, so the edit sheet knows songs from videos. */
    private var pendingAddAction: MenuAction? = null

    // Placed after every property initializer because Kotlin runs initializers and init blocks in
    // declaration order. A field with a default declared below would overwrite what the lambda had
    // set.
    init {
        init(this)
    }

    // The order matters: views exist after setContentView, fields exist after inject, and the type
    // must be known before the adapter colours and the presenter are set up.
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_bottom_sheet_product)

        (context.applicationContext as TunedApplication).buildInstanceComponent().inject(this)

        initBottomSheet(null)

        // Without a type the product's own kind decides it
        if (pickerType == null) pickerType = product?.let { typeOf(it) }

        // With nested scrolling off, the list moves with the expandable sheet instead of scrolling
        // on its own.
        rvOptions.layoutManager = LinearLayoutManager(context, LinearLayout.VERTICAL, false)
        rvOptions.isNestedScrollingEnabled = false
        // Over the full-screen video players the sheet is dark, with light icons and labels.
        val onVideoPlayer = pickerType == ContentType.VIDEO_PLAYER || pickerType == ContentType.VIDEO_QUEUE ||
            pickerType == ContentType.DM_VIDEO_PLAYER
        // Only the three video player types get the dark background; the adapter is told the same
        // through useLightTint.
        if (onVideoPlayer) {
            llBottomSheet.setBackgroundColor(ContextCompat.getColor(context, R.color.page_background))
            tvProductName.setTextColor(Color.WHITE)
        }
        // Every row tap goes through onOptionClicked, which lets the host's handler act first.
        rvOptions.adapter = BottomSheetOptionsAdapter(config, useLightTint = onVideoPlayer) { onOptionClicked(it) }

        // Without a readyCallback, tapping the header does nothing and the sheet stays open.
        llProductHeader.onClick {
            readyCallback?.let {
                it.invoke()
                dismiss()
            }
        }

        // Set before the presenter starts, so views it updates from initialize or restoreState are
        // ready. Before this, showOptions and showDownloadState only store state.
        created = true
        // Reached with null only when no type was given and typeOf did not recognise the product,
        // or no product was given at all.
        val type = pickerType ?: throw IllegalStateException("The picker needs a type or a product")
        presenter.initialize(this, this, product, type)

        // A known collection state is not asked again.
        val bundle = Bundle().apply {
            // Falls back to productId when no product object was handed over, so the presenter can
            // load it by id.
            putInt("product_id", product?.id ?: productId)
            putInt("playlist_id", playlistId)
            putBoolean("have_collection_status",
                collectionStatus == CollectionState.IN_COLLECTION || collectionStatus == CollectionState.NOT_IN_COLLECTION)
        }
        // With a product, the header is drawn at once and the type is resolved. Without one, only
        // the loading spinner shows, which works because created is already true.
        product.let {
            if (it == null) {
                showLoading()
            } else {
                showHeader(it)
                presenter.resolveProductType()
            }
        }
        // Runs after initialize so the presenter has its view, router, product and type before it
        // reads the ids and the have_collection_status flag.
        presenter.restoreState(bundle)
    }

    // The callback runs before presenter.onDestroy. onDestroy is skipped when the sheet was
    // dismissed before onCreate ran, because the presenter was never initialised then.
    override fun dismiss() {
        dismissCallback?.invoke(itemDeleted)
        if (created) presenter.onDestroy()
        super.dismiss()
    }

    //--------------------- options ---------------------//

    private fun collectionAction(): MenuAction? = when (collectionStatus) {
        CollectionState.IN_COLLECTION -> MenuAction.REMOVE_FROM_COLLECTION
        CollectionState.NOT_IN_COLLECTION -> MenuAction.ADD_TO_COLLECTION
        CollectionState.PENDING_UPDATE -> MenuAction.ADD_TO_COLLECTION_DISABLED
        // NONE yields no collection row at all, since filterNotNull drops the null, until the
        // presenter reports a state.
        CollectionState.NONE -> null
    }

    // NONE and PENDING_UPDATE both give FOLLOW_DISABLED, so a profile always shows exactly one
    // follow row.
    private fun followAction(): MenuAction = when (collectionStatus) {
        CollectionState.IN_COLLECTION -> MenuAction.UNFOLLOW
        CollectionState.NOT_IN_COLLECTION -> MenuAction.FOLLOW
        else -> MenuAction.FOLLOW_DISABLED
    }

    // A removable sheet always offers REMOVE_DOWNLOAD, whatever the presenter reported. Otherwise
    // the row is the last reported download state, or nothing while it is null.
    private fun downloadActions(): List<MenuAction> = when {
        removable -> listOf(MenuAction.REMOVE_DOWNLOAD)
        else -> listOfNotNull(downloadAction)
    }

    /**
     * The actions of each product type, in the order shown. REMOVE_FROM_HISTORY is listed for all
     * types and dropped unless the product was opened from the history.
     */
    private fun buildOptions(type: ContentType): List<MenuAction> {
        // These casts are null when the product is of another kind; the checks below then treat
        // that as no video and not public.
        val track = product as? Track
        val playlist = product as? Playlist
        // Example: a SONG in the collection, with downloadAction DOWNLOAD and a track that has a
        // video, builds PLAY_NEXT, ADD_TO_QUEUE, ADD_TO_PLAYLIST, REMOVE_FROM_COLLECTION,
        // DOWNLOAD, GO_TO_ARTIST, GO_TO_ALBUM, PLAY_VIDEO, then REMOVE_FROM_HISTORY and SHARE
        // before filtering.
        val options: List<MenuAction?> = when (type) {
            ContentType.ALBUM -> listOf(collectionAction()) + downloadActions() + listOf(
                MenuAction.ADD_TO_QUEUE, MenuAction.ADD_TO_PLAYLIST, MenuAction.GO_TO_ARTIST)
            ContentType.MIX -> listOf(collectionAction()) + downloadActions() + listOf(MenuAction.CLEAR_VOTE)
            // Artists have no download row. The station row stays disabled until setLoadState
            // reports READY.
            ContentType.ARTIST -> listOf(collectionAction(),
                if (stationReady) MenuAction.START_STATION else MenuAction.START_STATION_DISABLED,
                MenuAction.CLEAR_VOTE)
            ContentType.PLAYLIST -> listOf(collectionAction()) + downloadActions() + listOf(MenuAction.ADD_TO_QUEUE)
            ContentType.PLAYLIST_PUBLIC -> listOf(collectionAction()) + downloadActions() + listOf(
                MenuAction.ADD_TO_QUEUE, MenuAction.GO_TO_DJ)
            // Owner playlists show no collection row, only management actions.
            ContentType.PLAYLIST_OWNER,
            ContentType.PLAYLIST_VERIFIED_OWNER,
            ContentType.PLAYLIST_VERIFIED_PUBLIC_OWNER -> downloadActions() + listOf(
                MenuAction.ADD_TO_QUEUE,
                when {
                    // A video playlist gets ADD_VIDEOS even in story mode, because this branch is
                    // tested first.
                    playlist?.isVideo == true -> MenuAction.ADD_VIDEOS
                    config.isStoryMode() -> MenuAction.ADD_STORIES
                    else -> MenuAction.ADD_SONGS
                },
                MenuAction.CHANGE_PLAYLIST_NAME,
                // Only verified owners may publish their playlists.
                if (type == ContentType.PLAYLIST_OWNER) null
                else if (playlist?.isPublic == true) MenuAction.MAKE_PRIVATE else MenuAction.MAKE_PUBLIC,
                MenuAction.REMOVE_PLAYLIST)
            // PLAYLIST_SONG adds REMOVE_FROM_PLAYLIST, and ALBUM_SONG drops GO_TO_ALBUM because
            // the user is already on that album.
            ContentType.SONG,
            ContentType.ARTIST_SONG,
            ContentType.ALBUM_SONG,
            ContentType.PLAYLIST_SONG -> listOf(MenuAction.PLAY_NEXT, MenuAction.ADD_TO_QUEUE,
                MenuAction.ADD_TO_PLAYLIST, collectionAction()) + downloadActions() + listOf(
                if (type == ContentType.PLAYLIST_SONG) MenuAction.REMOVE_FROM_PLAYLIST else null,
                MenuAction.GO_TO_ARTIST,
                if (type == ContentType.ALBUM_SONG) null else MenuAction.GO_TO_ALBUM,
                if (track?.video != null) MenuAction.PLAY_VIDEO else null)
            // The player variant leaves out the queue actions and adds PLAYER_SETTINGS.
            ContentType.SONG_PLAYER -> listOf(MenuAction.ADD_TO_PLAYLIST, collectionAction()) +
                downloadActions() + listOf(MenuAction.GO_TO_ARTIST, MenuAction.GO_TO_ALBUM,
                if (track?.video != null) MenuAction.PLAY_VIDEO else null, MenuAction.PLAYER_SETTINGS)
            // The queue list gets no download rows, and the queue filter below also applies to it.
            ContentType.SONG_QUEUE -> listOf(MenuAction.ADD_TO_PLAYLIST, collectionAction(),
                MenuAction.GO_TO_ARTIST, MenuAction.GO_TO_ALBUM)
            ContentType.VIDEO,
            ContentType.VIDEO_PLAYER,
            ContentType.VIDEO_QUEUE -> listOf(MenuAction.ADD_TO_PLAYLIST, collectionAction(), MenuAction.GO_TO_ARTIST)
            // Unlike VIDEO, this type can remove the item from the playlist given by playlistId.
            ContentType.PLAYLIST_VIDEO -> listOf(MenuAction.ADD_TO_PLAYLIST, collectionAction(),
                MenuAction.REMOVE_FROM_PLAYLIST, MenuAction.GO_TO_ARTIST)
            // These types list nothing of their own, so only the shared history and share rows can
            // remain.
            ContentType.DM_VIDEO,
            ContentType.DM_VIDEO_PLAYER -> emptyList()
            // Profiles show only the follow row from followAction.
            ContentType.PROFILE -> listOf(followAction())
            ContentType.PODCAST -> listOf(collectionAction()) + downloadActions() + listOf(MenuAction.GO_TO_AUTHOR)
            ContentType.EPISODE -> listOf(MenuAction.EPISODE_DESCRIPTION, MenuAction.GO_TO_PODCAST,
                MenuAction.GO_TO_AUTHOR)
            // Same as EPISODE, plus PLAYER_SETTINGS.
            ContentType.EPISODE_PLAYER -> listOf(MenuAction.EPISODE_DESCRIPTION, MenuAction.GO_TO_PODCAST,
                MenuAction.GO_TO_AUTHOR, MenuAction.PLAYER_SETTINGS)
        } + listOf(MenuAction.REMOVE_FROM_HISTORY,
            // The share sheet has no form for episodes
            if (config.isSharingEnabled() && type != ContentType.EPISODE && type != ContentType.EPISODE_PLAYER) MenuAction.SHARE else null)

        // The filters apply in order. The history filter applies only when inHistory is false, and
        // the queue filter only to SONG_QUEUE and VIDEO_QUEUE. The offline filter applies only
        // when the presenter reports the product offline and the sheet is not removable;
        // optionFilter comes last.
        return options.filterNotNull()
            .filter { inHistory || NotRemoveFromHistoryFilter.notRemoveFromHistory(it) }
            // The queue screens manage the queue and downloads themselves.
            .filter {
                (type != ContentType.SONG_QUEUE && type != ContentType.VIDEO_QUEUE) ||
                    NotInSecondListFilter.notInSecondList(it)
            }
            // Offline, nothing can be downloaded or removed from here.
            .filter { !presenter.isProductOffline() || removable || NotInFirstListFilter.notInFirstList(it) }
            .filter { optionFilter?.invoke(it) ?: true }
    }

    // Every state change ends here. Until a type is known and onCreate has run, it only returns,
    // and the stored state is used by the first later rebuild.
    private fun showOptions() {
        val type = pickerType ?: return
        if (!created) return
        (product as? Episode)?.let { MenuAction.EPISODE_DESCRIPTION.payload = it.description }
        (rvOptions.adapter as BottomSheetOptionsAdapter).options = buildOptions(type)
    }

    // A handler returning true takes over the action and closes the sheet; a false answer or no
    // handler lets the sheet's own branches run.
    private fun onOptionClicked(action: MenuAction) {
        if (actionHandler?.invoke(action) == true) {
            dismiss()
            return
        }
        when (action) {
            MenuAction.GO_TO_ARTIST,
            MenuAction.GO_TO_ALBUM,
            MenuAction.GO_TO_AUTHOR,
            MenuAction.GO_TO_PODCAST -> presenter.performAction(action)
            // Opens player settings and closes the sheet immediately, without the presenter.
            MenuAction.PLAYER_SETTINGS -> {
                context.startActivity(Intent(context, PlayerSettingActivity::class.java))
                dismiss()
            }
            // The presenter answers with showPlaylistDeleted or showPlaylistRemoveError.
            MenuAction.REMOVE_PLAYLIST -> presenter.deletePlaylist()
            // The sheet removes nothing itself: it hands the product to productCallback and
            // closes.
            MenuAction.REMOVE_FROM_HISTORY -> {
                product?.let { productCallback?.invoke(it) }
                dismiss()
            }
            // The host hears of the tap first; the presenter then starts the download flow.
            MenuAction.DOWNLOAD -> {
                onDownloadClick?.invoke()
                presenter.performAction(action)
            }
            // Recorded so showCollectionTracks can later choose between video, story and song
            // editing.
            MenuAction.ADD_SONGS, MenuAction.ADD_VIDEOS, MenuAction.ADD_STORIES -> {
                pendingAddAction = action
                presenter.performAction(action)
            }
            else -> presenter.performAction(action)
        }
    }

    //--------------------- header ---------------------//

    private fun typeOf(product: Product): ContentType? = when (product) {
        is Album, is Release -> ContentType.ALBUM
        is Station -> ContentType.MIX
        is Artist -> ContentType.ARTIST
        is Playlist -> ContentType.PLAYLIST
        is Track -> if (product.isVideo) ContentType.VIDEO else ContentType.SONG
        is Profile -> ContentType.PROFILE
        is Podcast -> ContentType.PODCAST
        is Episode -> ContentType.EPISODE
        is DmVideo -> ContentType.DM_VIDEO
        else -> null
    }

    // Missing names become an empty string. The station subtitle depends on the legacy stations
    // flag, and a playlist's subtitle names its creator when one is set.
    private fun nameAndDescription(product: Product): Pair<String, String?> = when (product) {
        is Album -> product.name to product.primaryRelease.getArtistString(context)
        is Release -> product.name to product.getArtistString(context)
        is Station -> (product.name.valueForSystemLanguage(context) ?: "") to
            context.getString(if (config.isLegacyStations()) R.string.legacy_station_description else R.string.station_description)
        is Artist -> product.getDisplayName(context) to context.getString(R.string.artist_label)
        is Playlist -> (product.name.valueForSystemLanguage(context) ?: "") to
            if (product.creatorName != null) context.getString(R.string.playlist_by_user, product.creatorName)
            else context.getString(R.string.playlist_label)
        is Track -> product.getDisplayName(context) to product.getArtistString(context)
        is Profile -> (product.name ?: "") to context.getString(R.string.profile_title)
        is Podcast -> product.title to product.getAuthorString(context)
        is Episode -> product.name to product.getAuthorString(context)
        is DmVideo -> product.title to product.artistName
        else -> "" to null
    }

    // Each kind always has a placeholder resource, while its URL may be null or empty.
    private fun imageOf(product: Product): Pair<String?, Int> = when (product) {
        is Album -> product.primaryRelease.image to R.drawable.placeholder_album
        is Release -> product.image to R.drawable.placeholder_album
        is Station -> product.coverImage.valueForSystemLanguage(context) to R.drawable.placeholder_station
        is Artist -> product.image to R.drawable.placeholder_artist
        is Playlist -> product.coverImage.valueForSystemLanguage(context) to R.drawable.placeholder_playlist
        is Track -> product.image to if (product.isVideo) R.drawable.placeholder_video else R.drawable.placeholder_song
        is Profile -> product.image to R.drawable.placeholder_profile
        is Podcast -> product.image to R.drawable.placeholder_podcast
        is Episode -> product.image to R.drawable.placeholder_podcast
        is DmVideo -> product.image to R.drawable.placeholder_video
        else -> null to R.drawable.placeholder_song
    }

    // The placeholder is set first, so a null or empty URL leaves it showing. The image manager
    // calls run in the order context, load, resize, target.
    private fun showHeader(product: Product) {
        val (name, description) = nameAndDescription(product)
        tvProductName.text = name
        tvProductDescription.text = description ?: ""
        val (imageUrl, placeholder) = imageOf(product)
        ivProductImage.setImageResource(placeholder)
        if (!imageUrl.isNullOrEmpty()) {
            imageManager.setContext(context)
            imageManager.load(imageUrl)
            imageManager.resize(context.dimen(R.dimen.header_art_size))
            imageManager.into(ivProductImage)
        }
    }

    // The action is stored even before onCreate, so the first options build already includes the
    // right download row.
    private fun showDownloadState(action: MenuAction?) {
        downloadAction = action
        if (!created) return
        // The progress bar shows only while the download is in progress.
        pbDownload.visibility = if (action == MenuAction.DOWNLOAD_IN_PROGRESS) View.VISIBLE else View.GONE
        tvOfflineIndicator.visibility =
            if (indicatorEnabled && action == MenuAction.REMOVE_DOWNLOAD) View.VISIBLE else View.GONE
        showOptions()
    }

    //--------------------- ProductView ---------------------//

    override fun refreshView() {
        // Rebuilds the list from the current fields; it has no effect until onCreate has run.
        showOptions()
    }

    // Any state other than READY switches the station row back to disabled.
    override fun setLoadState(state: SyncState) {
        stationReady = state == SyncState.READY
        showOptions()
    }

    override fun showNoNetwork() {
        context.toast(R.string.bottom_sheet_no_network_message)
    }

    /**
     * The number of votes of a playable product. Votes are cleared only for mixes and artists,
     * whose rows do not depend on it, so the sheet only keeps it.
     */
    override fun setRating(rating: Int) {
        this.rating = rating
    }

    // The new state reaches the list before the host's selectionCallback is told.
    override fun setInCollection(inCollection: Boolean) {
        setCollectionState(if (inCollection) CollectionState.IN_COLLECTION else CollectionState.NOT_IN_COLLECTION)
        product?.let { selectionCallback?.invoke(inCollection, it) }
    }

    override fun showCloudDownloadComplete() {
        context.toast(R.string.bottom_sheet_download_complete_message)
    }

    // Before onCreate this does nothing; onCreate calls it again once created is true.
    override fun showLoading() {
        if (created) pbLoading.visibility = View.VISIBLE
    }

    // The single place collection state changes after creation, so every update rebuilds the list.
    override fun setCollectionState(state: CollectionState) {
        collectionStatus = state
        showOptions()
    }

    override fun showError() {
        context.toast(R.string.generic_error_message)
    }

    override fun showEditName() {
        showRenameDialog()
    }

    // Hides the spinner shown by showLoading and rebuilds the list.
    override fun showContentReady() {
        pbLoading.visibility = View.GONE
        showOptions()
    }

    override fun showMixLoaded() {
        showOptions()
    }

    // Only shows the list; it does not rebuild it.
    override fun showMenu() {
        rvOptions.visibility = View.VISIBLE
    }

    // Clearing votes closes the sheet after the toast.
    override fun showVotesCleared() {
        context.toast(R.string.bottom_sheet_votes_cleared_message)
        dismiss()
    }

    // The product is not downloaded, so the row becomes DOWNLOAD.
    override fun showOnlineState() {
        showDownloadState(MenuAction.DOWNLOAD)
    }

    // itemDeleted is set before dismiss so dismissCallback gets true. deletedCallback gets the
    // product and then onPlaylistDeleted runs.
    override fun showPlaylistDeleted() {
        context.toast(R.string.bottom_sheet_playlist_deleted_message)
        itemDeleted = true
        deletedCallback?.invoke(product)
        onPlaylistDeleted?.invoke()
        dismiss()
    }

    // Only a playlist product reaches updatedPlaylist; for other kinds this does nothing.
    override fun showCoverRemoved() {
        (product as? Playlist)?.let { updatedPlaylist?.invoke(it) }
    }

    /**
     * Builds the playlist's collage cover from the given image filters and uploads it.
     */
    override fun updateImage(id: Int, key: String, albums: List<String>) {
        // Both the collage and the decoded bitmap use the header art size in pixels.
        val imagesSize = context.dimen(R.dimen.header_art_size)
        // Replaced when onUrlReady fires; the file callback uploads whatever value it holds when
        // that callback runs.
        var imgUrl = ""
        imageManager.attachContext(context.applicationContext)
        imageManager.setDefaultUrl(key)
        imageManager.prepareCollage(imagesSize, paths = albums.toTypedArray())
        imageManager.onUrlReady { imgUrl = it }
        imageManager.onFileReady {
            val stream = ByteArrayOutputStream()
            // JPEG at quality 90. When decode yields null, compress is skipped and the upload gets
            // an empty byte array.
            BitmapDecoder.decode(it.path, imagesSize)?.compress(Bitmap.CompressFormat.JPEG, 90, stream)
            presenter.uploadCoverImage(id, stream.toByteArray(), it.path, imgUrl)
        }
    }

    override fun showCloudLimitReached() {
        context.toast(R.string.bottom_sheet_download_limit_message)
    }

    /**
     * The product loaded by id: shown, then its type is resolved (a playlist becomes an owner
     * type for the current user's own playlists), which lists the options.
     */
    override fun showProduct(product: Product?) {
        // The spinner is hidden even when the product is null; the header then keeps its empty
        // layout.
        pbLoading.visibility = View.GONE
        if (product != null) {
            this.product = product
            showHeader(product)
            presenter.resolveProductType()
        }
    }

    override fun showDownloadError() {
        context.toast(R.string.bottom_sheet_download_error_message)
    }

    override fun showOfflineState() {
        showDownloadState(MenuAction.REMOVE_DOWNLOAD)
    }

    // Overrides the caller's type, for example PLAYLIST becoming an owner type, which changes the
    // rows offered.
    override fun showProductType(productType: ContentType) {
        pickerType = productType
        showOptions()
    }

    override fun showCloudError() {
        context.toast(R.string.generic_error_message)
    }

    // A product that cannot be loaded closes the sheet.
    override fun showProductError() {
        context.toast(R.string.bottom_sheet_product_error_message)
        dismiss()
    }

    // itemDeleted is set before dismiss so the host learns the item is gone; removedCallback gets
    // the product first.
    override fun showTrackRemoved() {
        context.toast(R.string.bottom_sheet_track_removed_message)
        itemDeleted = true
        product?.let { removedCallback?.invoke(it) }
        dismiss()
    }

    // Also hides the global loading dialog, which other flows may have opened.
    override fun showGenericError() {
        LoadingDialogManager.hide()
        context.toast(R.string.generic_error_message)
    }

    // The toast and dismiss at the end run right away, while the tracks reach the player only
    // after the service connects.
    override fun addTracksToQueue(tracks: List<Track>, playNext: Boolean, isOffline: Boolean) {
        tracks.forEach { it.isOffline = isOffline }
        context.bindServiceSticky(MusicPlayerServiceImpl::class, object : ServiceConnectionListener {
            override fun onServiceConnected(name: ComponentName, binder: IBinder) {
                val service = (binder as PlaybackService.PlaybackBinder).getService()
                // Example: with a queue present and playNext true, the tracks go right after the
                // current one; with playNext false they are appended.
                when {
                    // With nothing playing there is no queue to add to: the tracks start one.
                    service.getQueueInfo() == null -> service.playTracks(tracks)
                    playNext -> service.addTracksNext(tracks, null, false)
                    else -> service.enqueueTracks(tracks, null, false)
                }
                // The binding is one-shot: it is dropped as soon as the tracks are handed over.
                context.unbindService(this)
            }
        }, Context.BIND_AUTO_CREATE or Context.BIND_IMPORTANT)
        context.toast(if (playNext) R.string.bottom_sheet_play_next_message else R.string.bottom_sheet_added_queue_message)
        dismiss()
    }

    override fun showOfflineUnavailable() {
        showDownloadState(null)
    }

    override fun showShareDialog() {
        // The product is read before dismiss, and the share sheet is built on the host rather than
        // the dialog context.
        val product = product ?: return
        dismiss()
        BottomSheetSharePicker(hostContext(), product).show()
    }

    // The tracks travel to the video player as one JSON string under the tracks_string extra.
    override fun playTracks(tracks: List<Track>) {
        dismiss()
        context.startActivity(Intent(context, VideoPlayerActivity::class.java).apply {
            putExtra("tracks_string", gson.toJson(tracks))
        })
    }

    /** The product is saved for download; the download service fetches its files, under the id it was saved with. */
    override fun showCloudSyncComplete() {
        // The row switches to in progress before the sync service is bound, so a null product
        // still leaves it in that state.
        context.toast(R.string.bottom_sheet_downloading_label)
        showDownloadState(MenuAction.DOWNLOAD_IN_PROGRESS)
        val product = product ?: return
        context.bindServiceSticky(SyncServiceImpl::class, object : ServiceConnectionListener {
            override fun onServiceConnected(name: ComponentName, binder: IBinder) {
                val service = (binder as BaseSyncService.LocalBinder).getService()
                // An album syncs through its primary release's id, and a user station as
                // LOCAL_MIX. Any other product kind binds and unbinds without starting a sync.
                when (product) {
                    is Track -> service.startTrackSync(product.id)
                    is Album -> service.startProductSync(product.primaryRelease.id, ProductType.ALBUM)
                    is Release -> service.startProductSync(product.id, ProductType.ALBUM)
                    is Playlist -> service.startProductSync(product.id, ProductType.PLAYLIST)
                    is Station -> service.startProductSync(product.id,
                        if (product.type == Station.StationType.USER) ProductType.LOCAL_MIX else ProductType.STATION)
                    is Podcast -> service.startProductSync(product.id, ProductType.PODCAST)
                }
                context.unbindService(this)
            }
        }, Context.BIND_AUTO_CREATE or Context.BIND_IMPORTANT)
    }

    override fun showPlaylistRemoveError() {
        context.toast(R.string.bottom_sheet_playlist_remove_error_message)
    }

    // The host is told in both branches. A removable sheet closes with itemDeleted true, while
    // otherwise the row returns to DOWNLOAD.
    override fun showDownloadRemoved() {
        context.toast(R.string.bottom_sheet_download_removed_message)
        product?.let { removedCallback?.invoke(it) }
        if (removable) {
            itemDeleted = true
            dismiss()
        } else {
            showDownloadState(MenuAction.DOWNLOAD)
        }
    }

    // Replaces the product with the updated playlist, then redraws the header, tells the host and
    // rebuilds the list.
    override fun showPlaylist(playlist: Product) {
        product = playlist
        showHeader(playlist)
        (playlist as? Playlist)?.let { updatedPlaylist?.invoke(it) }
        showOptions()
    }

    override fun showAddedToCollection() {
        context.toast(R.string.bottom_sheet_added_collection_message)
    }

    override fun showRemovedFromCollection() {
        context.toast(R.string.bottom_sheet_removed_collection_message)
    }

    override fun showDownloadPermissionRequest() {
        context.toast(R.string.bottom_sheet_download_permission_message)
    }

    override fun showDownloadProgress() {
        showDownloadState(MenuAction.DOWNLOAD_IN_PROGRESS)
    }

    //--------------------- ProductRouter ---------------------//

    private fun open(activity: Class<out Activity>, fill: Intent.() -> Unit) {
        // Closes the sheet first, then starts the screen from the dialog's context.
        dismiss()
        context.startActivity(Intent(context, activity).apply(fill))
    }

    // The upgrade dialog needs the host activity, not the sheet's wrapped context.
    override fun showLogin() {
        dismiss()
        UpgradePremiumDialog(hostContext()).show()
    }

    override fun showArtistById(artistId: Int) {
        open(ArtistActivity::class.java) { ArtistIdExtra(artistId).putArtistId(this) }
    }

    override fun showPodcastById(podcastId: Int) {
        open(PodcastActivity::class.java) { PodcastIdExtra(podcastId).putPodcastId(this) }
    }

    // Unlike the other screens, the album id goes in as a plain album_id extra.
    override fun showAlbumById(albumId: Int) {
        open(AlbumActivity::class.java) { putExtra("album_id", albumId) }
    }

    override fun showProfileById(profileId: Int) {
        open(ProfileActivity::class.java) { ProfileIdExtra(profileId).putProfileId(this) }
    }

    override fun showAuthorInfo(authorInfo: AuthorInfo) {
        open(AuthorActivity::class.java) { AuthorIdExtra(authorInfo).putAuthorId(this) }
    }

    override fun showRenameDialog() {
        // Only playlists can be renamed; for other products this returns without closing the
        // sheet.
        val playlist = product as? Playlist ?: return
        dismiss()
        // On a result, the name becomes one LocalisedString in the device language, replacing any
        // other languages, before the host is told.
        PlaylistSettingSheet(
            hostContext(),
            playlistId = playlist.id,
            playlistName = playlist.name.valueForSystemLanguage(context),
            editVideo = playlist.isVideo,
            onResult = { _, name ->
                playlist.name = listOf(LocalisedString(Locale.getDefault().language, name))
                updatedPlaylist?.invoke(playlist)
            }
        ).show()
    }

    /**
     * Opens the edit sheet of the playlist with its current tracks. When its contents change, the
     * collage cover is rebuilt from the first tracks and the host is told.
     */
    override fun showCollectionTracks(tracks: List<Track>) {
        // Only playlists can be edited. oldIds holds the tracks before the edit so the collage
        // update can compare them with the ids returned.
        val playlist = product as? Playlist ?: return
        val oldIds = tracks.map { it.id }
        // ADD_STORIES edits as PlaylistType.ALBUM. Any other or missing pending action falls back
        // to SONG.
        val type = when (pendingAddAction) {
            MenuAction.ADD_VIDEOS -> PlaylistType.VIDEO
            MenuAction.ADD_STORIES -> PlaylistType.ALBUM
            else -> PlaylistType.SONG
        }
        // Cleared at once so a later call that no add action started does not reuse the old
        // choice.
        pendingAddAction = null
        ItemBinding(
            hostContext(),
            playlist.id,
            type,
            tracks.map { PlaylistTrack(it.playlistTrackId, it.id) }.toMutableList(),
            mutableListOf()
        ) { newIds ->
            presenter.updateCollage(oldIds, newIds)
            // Runs after the collage update is requested, so the host can refresh the playlist it
            // shows.
            updatedPlaylist?.invoke(playlist)
        }.show()
    }

    // Closes this sheet before opening the playlist picker on the host.
    override fun openAddToPlaylist(ids: List<Int>, isVideo: Boolean) {
        dismiss()
        BottomSheetAddToPlaylist(hostContext(), ids, isVideo).show()
    }

    // Acts only when the host found is an Activity; otherwise only the sheet closes.
    override fun goBackToParent() {
        dismiss()
        (hostContext() as? Activity)?.onBackPressed()
    }

    /**
     * The dialog's own context wraps the host in the sheet's theme; the sheets opened from here and
     * the host checks need the host itself.
     */
    private fun hostContext(): Context {
        // Example: a theme wrapper around an activity unwraps to that activity. A chain with no
        // activity falls back to the dialog's own context.
        var host: Context = context
        // The loop stops at an activity, at a context that is not a wrapper, or at a wrapper with
        // no base.
        while (host is ContextWrapper && host !is Activity && host.baseContext != null) host = host.baseContext
        return if (host is Activity) host else context
    }
}
