/*
 * Renders a server-defined content page as a vertical stack of views, and acts as both the view
 * and the router of ContentsPresenter. showContent walks the page's items and builds a heading,
 * image, paragraph, ad, spacer, separator or product shelf for each one. It records each built
 * view and each item type by position, then hands the content to the presenter. The presenter then
 * drives each shelf by position through showShelfLoading, updateShelf, showShelfError and
 * showShelfEmpty. These find the shelf's loading, list and error children by tag, and dim or
 * restore the see-all control on the heading above. Navigation calls start activities, bind the
 * playback service, open links or show the product sheet.
 */
package com.galraro.presentation.contents.view

import android.content.ComponentName
import android.content.Context
import android.graphics.Color
import android.graphics.PorterDuff
import android.net.Uri
import android.os.Bundle
import android.os.IBinder
import android.text.method.LinkMovementMethod
import android.util.AttributeSet
import android.view.ContextThemeWrapper
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.core.common.image.ImageManager
import app.contents.presenter.ContentsPresenter
import ad.dialog.LoadingDialogManager
import app.lifecycle.LifecycleFrameLayout
import app.lifecycle.PresenterLifecycle
import app.library.model.ContentType as PickerType
import app.bottomsheet.view.BottomSheetProductPicker
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.AdView
import com.google.gson.Gson
import com.galraro.application.TunedApplication
import com.galraro.application.config.AppConfig
import com.galraro.common.FontManager
import com.galraro.common.Logger
import com.galraro.common.util.*
import com.galraro.data.album.model.Album
import com.galraro.data.album.model.Release
import com.galraro.data.artist.model.Artist
import com.galraro.data.dailymotion.model.DmPlaylist
import com.galraro.data.page.model.Content
import com.galraro.data.playlist.model.Playlist
import com.galraro.data.podcast.model.Podcast
import com.galraro.data.product.model.Product
import com.galraro.data.profile.model.Profile
import com.galraro.data.station.model.Station
import com.galraro.data.tag.model.Tag
import com.galraro.data.track.model.Track
import com.galraro.presentation.album.view.AlbumActivity
import com.galraro.presentation.album.view.AlbumHorizontalGridAdapter
import com.galraro.presentation.artist.view.ArtistActivity
import com.galraro.presentation.artist.view.HPArtistActivity
import com.galraro.presentation.common.ContentSelectionListener
import com.galraro.presentation.common.FadingEdgeRecyclerView
import com.galraro.presentation.common.GridHorizontalSpacingDecoration
import com.galraro.presentation.common.GridVerticalSpacingDecoration
import com.galraro.presentation.common.HorizontalListSpacingDecoration
import com.galraro.presentation.common.PaddedListSpacingDecoration
import com.galraro.presentation.common.ServiceConnectionListener
import com.galraro.presentation.common.DividerItemDecoration as ShelfDividerDecoration
import com.galraro.presentation.common.VerticalTextView
import com.galraro.presentation.dailymotion.view.DmPlaylistActivity
import com.galraro.presentation.playlist.view.PlaylistActivity
import com.galraro.presentation.podcast.view.PodcastActivity
import com.galraro.presentation.productlist.view.PaddedProductListAdapter
import com.galraro.presentation.productlist.view.ProductListAdapter
import com.galraro.presentation.productlist.view.ProductListActivity
import com.galraro.presentation.productlist.view.ProductListBaseAdapter
import com.galraro.presentation.productlist.view.ProductListHorizontalAdapter
import com.galraro.presentation.productlist.view.ProductListShelfAdapter
import com.galraro.presentation.profile.view.ProfileActivity
import com.galraro.presentation.station.view.StationActivity
import com.galraro.presentation.subscription.view.UpgradePremiumDialog
import com.galraro.presentation.tag.view.TagActivity
import com.galraro.presentation.videoplayer.view.VideoPlayerActivity
import com.galraro.presentation.view.HorizontalSeparator
import com.galraro.service.music.MusicPlayerServiceImpl
import com.galraro.service.music.PlaybackService
import com.wang.avi.AVLoadingIndicatorView
import com.wang.avi.indicators.LineScalePartyIndicator
import io.deedo.deedomusic.R
import javax.inject.Inject
import kotlin.math.roundToInt
import kotlinx.android.synthetic.main.view_content.view.*
import org.jetbrains.anko.*
import org.jetbrains.anko.custom.ankoView
import org.jetbrains.anko.sdk27.coroutines.onClick

class ContentView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    LifecycleFrameLayout(context, attrs), ContentsPresenter.ContentsView, ContentsPresenter.ContentsRouter
{
    // Used only to serialize the video list into the video player's intent extra.
    @Inject
    lateinit var gson: Gson

    // Attached to this view in init. Heading clicks, shelf footers, shelf retry buttons and the
    // page-level retry all call back into it.
    @Inject
    lateinit var presenter: ContentsPresenter
    // Shared with every shelf adapter built in buildShelf. It is also used directly for IMAGE
    // items, where each load is resized to the computed view size.
    @Inject
    lateinit var imageManager: ImageManager
    // Feature switches read while building and updating the page: the activity feed, the see-all
    // controls and their style, video filtering, and which artist screen to open.
    @Inject
    lateinit var config: AppConfig

    // Stays null until the first showContent copies the page's flag. The pause and resume hooks
    // forward to the feed view only when this is exactly true and the feature is enabled.
    var showActivityFeed: Boolean? = null

    // Told about each page in showContent, before the layout for that page is rebuilt.
    var contentLoadedListener: ContentSelectionListener? = null

    // Holds the last error alert so that dispatchPause can dismiss it.
    private var dialog: AlertDialog? = null

    // Pixel size read once at construction. It is reused as side padding, image inset, heading
    // margin, list padding offset and fading-edge length.
    private val rowSpacing = dimen(R.dimen.horizontal_row_spacing)

    // Maps a position in the current page's filtered item list to the top-level view built for it.
    // Some items build nothing: unsupported types, PLAYLIST_TRACKS without a numeric PlaylistId,
    // and BANNER_AD without an AdId. These have no entry, and the shelf methods skip them through
    // their safe calls.
    private val shelfViews = mutableMapOf<Int, View>()
    // Has an entry for every position of the filtered list, whether or not a view was built. The
    // heading lookups walk it backwards to step over spacers and separators.
    private val itemTypes = mutableMapOf<Int, Content.Item.Type>()

    init
    {
        // Must run before anything touches the synthetic child views, such as the retry button set
        // up below.
        inflateLayout(R.layout.view_content)
        // inject dependencies
        (context.applicationContext as TunedApplication).buildInstanceComponent().inject(this)
        // Injection has to finish first, because presenter is lateinit and reading it earlier
        // throws.
        presenter.attach(this, this)
        // The page-level retry, shown by showContentError, reloads the whole page rather than a
        // single shelf.
        dynamicContentErrorRetryButton.onClick { presenter.reloadContent() }

        lifecycleComponents.add(PresenterLifecycle(presenter))
    }

    override fun dispatchPause()
    {
        super.dispatchPause()
        // Hides the shared loading dialog and any error alert, so neither stays on screen over a
        // paused page.
        LoadingDialogManager.hide()
        dialog?.dismiss()
        // Uses the same condition as dispatchResume, so the feed view only gets a pause when it
        // would also get a resume.
        if (config.isActivityFeedEnabled() && showActivityFeed == true) {
            activityFeedView.dispatchPause()
        }
    }

    override fun dispatchResume()
    {
        super.dispatchResume()
        if (config.isActivityFeedEnabled() && showActivityFeed == true) {
            activityFeedView.dispatchResume()
        }
    }

    override fun dispatchDestroy()
    {
        super.dispatchDestroy()
        // Drops the stored view references, so the destroyed layout is no longer held through the
        // maps.
        shelfViews.clear()
        itemTypes.clear()
    }

    // Also reached from the product sheet callbacks after a playlist change or deletion, so the
    // page reflects the change.
    fun reloadContent()
    {
       presenter.reloadContent()
    }

    fun openContentByKey(contentTitle: String, contentKey: String)
    {
        presenter.shareContent(contentTitle, contentKey)
    }

    override fun showContentLoading()
    {
        // Hides the page, the error block and the feed while the spinner shows. showContent and
        // showContentError each hide the spinner again.
        dynamicContentContainer.viewGone()
        dynamicContentError.viewGone()
        dynamicContentProgressBar.viewShow()
        activityFeedView.viewGone()
    }

    // Starts one past i and steps over SPACING and SEPARATOR items, returning the first other
    // position, or null past the end. Example: with types [HEADING, SPACING, SEPARATOR,
    // TRENDING_ALBUMS] and i = 0, it tests 1 and 2, stops at 3 and returns 3. With i = 3, the
    // index reaches 4, which equals the size, so null comes back.
    private fun nextVisibleItemIndex(i: Int, items: List<Content.Item>): Int?
    {
        var index = i
        do {
            index += 1
        } while (index < items.size && (items[index].type == Content.Item.Type.SPACING || items[index].type == Content.Item.Type.SEPARATOR))
        return if (index < items.size) index else null
    }

    // Works on the itemTypes map rather than a list, stepping down from i - 1 past SPACING and
    // SEPARATOR entries. A missing key reads as null, which counts as visible and stops the walk.
    // Example: with {0: HEADING, 1: SPACING, 2: TAGGED_ARTISTS} and i = 2, it skips 1 and returns
    // 0. With i = 0, the start is -1, so null is returned.
    private fun previousVisibleItemIndex(i: Int, items: Map<Int, Content.Item.Type>): Int?
    {
        var index = i-1
        while (index >=0 && (items[index] == Content.Item.Type.SPACING || items[index] == Content.Item.Type.SEPARATOR))
        {
            index -= 1
        }
        return if (index >= 0) index else null
    }

    // Rebuilds the whole page from scratch on each call, so a second call replaces the old layout
    // and resets both maps.
    override fun showContent(content: Content)
    {
        // The old item views are removed first, so the new build below never mixes with them.
        dynamicContentContainer.removeAllViews()

        contentLoadedListener?.onContentSelected(content)

        dynamicContentContainer.viewShow()
        dynamicContentError.viewGone()
        dynamicContentProgressBar.viewGone()

        //process feed params
        showActivityFeed = content.showActivityFeed
        // The feed appears only when the feature is enabled and the page asks for it. The first
        // lambda reserves bottom padding equal to the collapsed player height. The second passes
        // the feed its arguments and resumes it.
        activityFeedView.viewShowWith(config.isActivityFeedEnabled() && showActivityFeed == true, {
            dynamicContentRoot.setPadding(0, 0, 0, dimen(R.dimen.collapsed_player_height))
        }, {
            val view = activityFeedView
            val b = Bundle()

            b.putPairs(
                "feed_id" to "me",
                "show_header" to true,
                "show_min_list" to true,
                "hide_empty_icon" to true,
                "show_follow_main_profile" to true,
                "show_disclosure" to true
            )

            // Arguments are dispatched before the resume call, so the feed already holds them when
            // it resumes.
            view.dispatchArguments(b)
            activityFeedView.dispatchResume()
        })

        // Cleared before the build because the new page's positions reuse the same keys as the old
        // page.
        shelfViews.clear()
        itemTypes.clear()

        // Build the content layout
        dynamicContentContainer.verticalLayout {
            // Items without a type are dropped first. Every index below, in both maps and in
            // presenter calls, is therefore a position in this filtered list, not in
            // content.items. Example: items typed [HEADING, null, IMAGE] give the IMAGE index 1.
            val items = content.items.filter { it.type != null }
            items.forEachIndexed { itemIndex, item ->
                itemTypes[itemIndex] = item.type!!
                // Each branch builds at most one top-level view and stores it under itemIndex.
                // Unsupported types are only logged.
                when (item.type) {
                    Content.Item.Type.HEADING -> {
                        shelfViews[itemIndex] = linearLayout {
                            orientation = LinearLayout.HORIZONTAL
                            // The side padding of rowSpacing lines the heading up with inset
                            // images and paragraphs.
                            setPadding(rowSpacing, 0, rowSpacing, 0)

                            applyBackgroundFromOptions(item.options, this)

                            val headingText = item.text?.valueForSystemLanguage(context) ?: ""
                            // DisplayTitle defaults to true when absent. Any value other than
                            // "true" (case ignored) hides the text but keeps the empty text view,
                            // which still takes the spare width and pushes the arrow to the end.
                            val showText = item.options?.get("DisplayTitle")?.toBoolean() ?: true

                            textView {
                                setTextAppearance(context, R.style.SectionHeaderTextAppearance)
                                if (showText) {
                                    text = headingText
                                }
                                setPadding(0, 0, resources.dp(8), 0)
                            }.lparams(0, wrapContent, 1F)

                            // The see-all control depends on the next visible item, so spacers and
                            // separators between a heading and its shelf are skipped. With no
                            // later visible item, nextIndex falls back to items.size, and the size
                            // check below fails.
                            val nextIndex = nextVisibleItemIndex(itemIndex, items) ?: items.size
                            // canSeeAll comes from the following item's type, and the config
                            // switch can turn all see-all controls off.
                            if (items.size > nextIndex && items[nextIndex].type?.canSeeAll == true && config.isSeeAllEnabled()) {
                                val seeAllItem = items[nextIndex]
                                // The text variant and the arrow variant get different tags. The
                                // shelf methods look up both, so whichever one exists gets dimmed
                                // or restored.
                                if (config.showSeeAllAsText()) {
                                    textView {
                                        setSeeAllText(config)
                                        tag = "seeall_textview"
                                        setTextAppearance(context, R.style.SeeAllTextAppearance)
                                        setAllCaps(true)
                                    }.lparams(wrapContent, wrapContent) {
                                        gravity = Gravity.BOTTOM
                                    }
                                } else {
                                    imageView {
                                        tag = "seeall_imageview"
                                        setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_right_arrow))
                                        setColorFilter(ContextCompat.getColor(context, R.color.see_all_navigation_color), PorterDuff.Mode.SRC_IN)
                                    }.lparams(context.dimen(R.dimen.disclosure_indicator_size), context.dimen(R.dimen.disclosure_indicator_size)) {
                                        gravity = Gravity.CENTER_VERTICAL
                                    }
                                }
                                // The listener is set on the whole heading row, not only on the
                                // label or arrow. It opens the following shelf item, with the
                                // heading text as the title. The shelf methods later toggle this
                                // row's isClickable.
                                onClick { presenter.openContentItem(seeAllItem, headingText) }
                            } else {
                                // Without a see-all, a Route option still gives the heading an
                                // arrow and makes the row open that route. This arrow has no tag,
                                // so shelf loading states never dim it.
                                val route = item.options?.get("Route")
                                if (!route.isNullOrEmpty()) {
                                    imageView {
                                        setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_right_arrow))
                                        setColorFilter(ContextCompat.getColor(context, R.color.see_all_navigation_color), PorterDuff.Mode.SRC_IN)
                                    }.lparams(context.dimen(R.dimen.disclosure_indicator_size), context.dimen(R.dimen.disclosure_indicator_size)) {
                                        gravity = Gravity.CENTER_VERTICAL
                                    }
                                    onClick { routeFromUri(route) }
                                }
                            }
                        }.lparams(matchParent, wrapContent)
                    }
                    // The image URL is the item's localized text, and its size comes from the
                    // window width and the Ratio option.
                    Content.Item.Type.IMAGE, Content.Item.Type.IMAGE_BY_SUB_PACKAGE -> {
                        val route = item.options?.get("Route")
                        val imageDisplay = ContentDisplayWidth.fromValue(item.options?.get("ImageDisplay"))
                        val imageWidth = when (imageDisplay) {
                            // FULLWIDTH spans the window. INSET removes rowSpacing from each side,
                            // and the same amount becomes the left and right margins below.
                            ContentDisplayWidth.FULLWIDTH -> context.windowWidth
                            ContentDisplayWidth.INSET -> context.windowWidth - rowSpacing * 2
                        }
                        // Height is the width times Ratio, which defaults to 0.25 when absent or
                        // not a float. Example: INSET on a 1080 px window with rowSpacing 32 gives
                        // a width of 1016. Ratio 0.5 then gives a height of 508; without Ratio the
                        // height is 254.
                        val imageHeight = (imageWidth.toFloat() * (item.options?.get("Ratio")?.toFloatOrNull() ?: 0.25F)).toInt()
                        shelfViews[itemIndex] = imageView {
                            scaleType = ImageView.ScaleType.CENTER_CROP
                            // Only a non-empty Route makes the image tappable.
                            if (!route.isNullOrEmpty()) {
                                onClick { routeFromUri(route) }
                            }
                            // The item's text must be non-null here, or the !! throws. A null
                            // localized value leaves the image blank, with no load started.
                            item.text!!.valueForSystemLanguage(context)?.let { imageUrl ->
                                imageManager.run {
                                    // Clears any earlier request bound to this view before the new
                                    // load. The image is then resized to the exact layout size, so
                                    // the decoded bitmap matches the view.
                                    cancelRequest(this@imageView)
                                    load(imageUrl)
                                    resize(imageWidth, imageHeight)
                                    into(this@imageView)
                                }
                            }
                        }.lparams(imageWidth, imageHeight) {
                            if (imageDisplay == ContentDisplayWidth.INSET) {
                                leftMargin = rowSpacing
                                rightMargin = rowSpacing
                            }
                        }
                    }
                    Content.Item.Type.PARAGRAPH -> {
                        // PARAGRAPH also requires a text object, but a missing localized value
                        // becomes an empty paragraph.
                        val text = item.text!!.valueForSystemLanguage(context)
                        // Only &lt; and &gt; are unescaped, turning escaped markup into real tags
                        // before parsing; &amp; and other entities reach parseHtml unchanged.
                        // Example: "&lt;b&gt;Hi&lt;/b&gt;" becomes "<b>Hi</b>" and renders in
                        // bold.
                        val html = (text ?: "").replace("&lt;", "<").replace("&gt;", ">")
                        shelfViews[itemIndex] = textView(html.parseHtml()) {
                            applyBackgroundFromOptions(item.options, this)
                            // Makes the links produced from the HTML respond to taps.
                            movementMethod = LinkMovementMethod.getInstance()
                            setLinkTextColor(ContextCompat.getColor(context, R.color.primary))
                            setPadding(rowSpacing, 0, rowSpacing, 0)
                            setTextAppearance(context, R.style.BodyTextAppearance)
                            // Sets a 1.25 line spacing multiplier with no extra pixels added.
                            setLineSpacing(0F, 1.25F)
                        }
                    }
                    // All product shelves read the same option keys. DisplayType picks the layout,
                    // DisplaySubType the list mode and ListLimit the row limit. Heading supplies
                    // the vertical side label and the see-all title, and BgColour with BgAlpha set
                    // the shelf background.
                    Content.Item.Type.TRENDING_STATIONS,
                    Content.Item.Type.TAGGED_STATIONS,
                    Content.Item.Type.SUGGESTED_STATIONS,
                    Content.Item.Type.USER_STATIONS -> {
                        val displayType = item.options?.get("DisplayType")
                        val displaySubType = item.options?.get("DisplaySubType")
                        val listLimit = item.options?.get("ListLimit")?.toIntOrNull()
                        val heading = item.options?.get("Heading")
                        val bgColour = item.options?.get("BgColour")
                        val bgAlpha = item.options?.get("BgAlpha")
                        val layoutType = ContentLayoutType.fromValue(displayType)
                        val listDisplayMode = ListDisplayMode.fromValue(displaySubType)
                        // The three trailing lambdas fill onProductClick, onSeeAll and
                        // onSeeAllDetail, in that order. The position itemIndex is what ties later
                        // presenter updates to this shelf.
                        shelfViews[itemIndex] = buildShelf(this, ContentType.STATION, itemIndex, layoutType, listDisplayMode, listLimit,
                            Bundle().apply {
                                putPairs("background_color" to bgColour, "background_alpha" to bgAlpha, "vertical_heading" to heading)
                            },
                            { product -> presenter.openProduct(product) },
                            { presenter.openContentItem(item, heading ?: "") },
                            { presenter.loadShelf(itemIndex) })
                    }
                    // Uses the same option handling as the station shelves, with ARTIST as the
                    // content type.
                    Content.Item.Type.TRENDING_ARTISTS,
                    Content.Item.Type.TAGGED_ARTISTS,
                    Content.Item.Type.RECOMMENDED_ARTISTS,
                    Content.Item.Type.USER_ARTISTS -> {
                        val displayType = item.options?.get("DisplayType")
                        val displaySubType = item.options?.get("DisplaySubType")
                        val listLimit = item.options?.get("ListLimit")?.toIntOrNull()
                        val heading = item.options?.get("Heading")
                        val bgColour = item.options?.get("BgColour")
                        val bgAlpha = item.options?.get("BgAlpha")
                        val layoutType = ContentLayoutType.fromValue(displayType)
                        val listDisplayMode = ListDisplayMode.fromValue(displaySubType)
                        shelfViews[itemIndex] = buildShelf(this, ContentType.ARTIST, itemIndex, layoutType, listDisplayMode, listLimit,
                            Bundle().apply {
                                putPairs("background_color" to bgColour, "background_alpha" to bgAlpha, "vertical_heading" to heading)
                            },
                            { product -> presenter.openProduct(product) },
                            { presenter.openContentItem(item, heading ?: "") },
                            { presenter.loadShelf(itemIndex) })
                    }
                    // Album shelves also accept the GRID layout. There, buildShelf switches to
                    // AlbumHorizontalGridAdapter and hands it onSeeAllDetail, which here is a
                    // loadShelf call for this position.
                    Content.Item.Type.TRENDING_ALBUMS,
                    Content.Item.Type.TAGGED_ALBUMS,
                    Content.Item.Type.NEW_RELEASES_ALBUMS,
                    Content.Item.Type.USER_ALBUMS -> {
                        val displayType = item.options?.get("DisplayType")
                        val displaySubType = item.options?.get("DisplaySubType")
                        val listLimit = item.options?.get("ListLimit")?.toIntOrNull()
                        val heading = item.options?.get("Heading")
                        val bgColour = item.options?.get("BgColour")
                        val bgAlpha = item.options?.get("BgAlpha")
                        val layoutType = ContentLayoutType.fromValue(displayType)
                        val listDisplayMode = ListDisplayMode.fromValue(displaySubType)
                        shelfViews[itemIndex] = buildShelf(this, ContentType.ALBUM, itemIndex, layoutType, listDisplayMode, listLimit,
                            Bundle().apply {
                                putPairs("background_color" to bgColour, "background_alpha" to bgAlpha, "vertical_heading" to heading)
                            },
                            { product -> presenter.openProduct(product) },
                            { presenter.openContentItem(item, heading ?: "") },
                            { presenter.loadShelf(itemIndex) })
                    }
                    // Playlists with the HORIZONTAL_GRID layout get a two-row horizontal grid in
                    // buildShelf.
                    Content.Item.Type.TRENDING_PLAYLISTS,
                    Content.Item.Type.TAGGED_PLAYLISTS -> {
                        val displayType = item.options?.get("DisplayType")
                        val displaySubType = item.options?.get("DisplaySubType")
                        val listLimit = item.options?.get("ListLimit")?.toIntOrNull()
                        val heading = item.options?.get("Heading")
                        val bgColour = item.options?.get("BgColour")
                        val bgAlpha = item.options?.get("BgAlpha")
                        val layoutType = ContentLayoutType.fromValue(displayType)
                        val listDisplayMode = ListDisplayMode.fromValue(displaySubType)
                        shelfViews[itemIndex] = buildShelf(this, ContentType.PLAYLIST, itemIndex, layoutType, listDisplayMode, listLimit,
                            Bundle().apply {
                                putPairs("background_color" to bgColour, "background_alpha" to bgAlpha, "vertical_heading" to heading)
                            },
                            { product -> presenter.openProduct(product) },
                            { presenter.openContentItem(item, heading ?: "") },
                            { presenter.loadShelf(itemIndex) })
                    }
                    // Built only when PlaylistId parses as an Int. Otherwise the item gets no
                    // view, and later shelf calls for its position find nothing.
                    Content.Item.Type.PLAYLIST_TRACKS -> {
                        val displayType = item.options?.get("DisplayType")
                        val displaySubType = item.options?.get("DisplaySubType")
                        item.options?.get("PlaylistId")?.toIntOrNull()?.let { playlistId ->
                            val listLimit = item.options?.get("ListLimit")?.toIntOrNull()
                            val heading = item.options?.get("Heading")
                            val bgColour = item.options?.get("BgColour")
                            val bgAlpha = item.options?.get("BgAlpha")
                            // Format becomes item_display_type, which buildShelf turns into a card
                            // style. That style sets the reserved height and the vertical heading
                            // size, and in VERTICAL_LIST it also picks the adapter.
                            val format = item.options?.get("Format")
                            val layoutType = ContentLayoutType.fromValue(displayType)
                            val listDisplayMode = ListDisplayMode.fromValue(displaySubType)
                            // playlistId goes both into the args and into the click handler, which
                            // passes it and the shelf position to openProduct.
                            shelfViews[itemIndex] = buildShelf(this, ContentType.SONG_VIDEO, itemIndex, layoutType, listDisplayMode, listLimit,
                                Bundle().apply {
                                    putPairs(
                                        "playlistId" to playlistId,
                                        "background_color" to bgColour,
                                        "background_alpha" to bgAlpha,
                                        "vertical_heading" to heading,
                                        "item_display_type" to format
                                    )
                                },
                                { product -> presenter.openProduct(product, playlistId, itemIndex) },
                                { presenter.openContentItem(item, heading ?: "") },
                                { presenter.loadShelf(itemIndex) })
                        }
                    }
                    // Named arguments replace the positional order used above, but the same three
                    // callbacks are set.
                    Content.Item.Type.USER_PODCASTS,
                    Content.Item.Type.TAGGED_PODCASTS -> {
                        val displayType = item.options?.get("DisplayType")
                        val displaySubType = item.options?.get("DisplaySubType")
                        val listLimit = item.options?.get("ListLimit")?.toIntOrNull()
                        val heading = item.options?.get("Heading")
                        val bgColour = item.options?.get("BgColour")
                        val bgAlpha = item.options?.get("BgAlpha")
                        val format = item.options?.get("Format")
                        val layoutType = ContentLayoutType.fromValue(displayType)
                        val listDisplayMode = ListDisplayMode.fromValue(displaySubType)
                        shelfViews[itemIndex] = buildShelf(this, ContentType.PODCAST, itemIndex, layoutType, listDisplayMode, listLimit,
                            Bundle().apply {
                                putPairs(
                                    "background_color" to bgColour,
                                    "background_alpha" to bgAlpha,
                                    "vertical_heading" to heading,
                                    "item_display_type" to format
                                )
                            },
                            onSeeAll = { presenter.openContentItem(item, heading ?: "") },
                            onSeeAllDetail = { presenter.loadShelf(itemIndex) },
                            onProductClick = { product -> presenter.openProduct(product) })
                    }
                    // Tag shelves take no DisplaySubType, so listDisplayMode stays STANDARD, and
                    // no onProductClick or onSeeAllDetail is passed. RouteToContent and
                    // DisplayTitle are parsed to booleans and read back in buildShelf for the tag
                    // cards.
                    Content.Item.Type.DISCOVER_BYTAG -> {
                        val displayType = item.options?.get("DisplayType")
                        val listLimit = item.options?.get("ListLimit")?.toIntOrNull()
                        val heading = item.options?.get("Heading")
                        val bgColour = item.options?.get("BgColour")
                        val bgAlpha = item.options?.get("BgAlpha")
                        val routeToContent = item.options?.get("RouteToContent")?.toBoolean()
                        val displayTitle = item.options?.get("DisplayTitle")?.toBoolean()
                        val format = item.options?.get("Format")
                        val layoutType = ContentLayoutType.fromValue(displayType)
                        shelfViews[itemIndex] = buildShelf(this, ContentType.TAG, itemIndex, layoutType,
                            maxRows = listLimit,
                            args = Bundle().apply {
                                putPairs(
                                    "background_color" to bgColour,
                                    "background_alpha" to bgAlpha,
                                    "vertical_heading" to heading,
                                    "route_to_content" to routeToContent,
                                    "display_title" to displayTitle,
                                    "item_display_type" to format
                                )
                            },
                            onSeeAll = { presenter.openContentItem(item, heading ?: "") })
                    }
                    // User shelves use PROFILE and otherwise match the station handling.
                    Content.Item.Type.TAGGED_USERS -> {
                        val displayType = item.options?.get("DisplayType")
                        val displaySubType = item.options?.get("DisplaySubType")
                        val listLimit = item.options?.get("ListLimit")?.toIntOrNull()
                        val heading = item.options?.get("Heading")
                        val bgColour = item.options?.get("BgColour")
                        val bgAlpha = item.options?.get("BgAlpha")
                        val layoutType = ContentLayoutType.fromValue(displayType)
                        val listDisplayMode = ListDisplayMode.fromValue(displaySubType)
                        shelfViews[itemIndex] = buildShelf(this, ContentType.PROFILE, itemIndex, layoutType, listDisplayMode, listLimit,
                            Bundle().apply {
                                putPairs("background_color" to bgColour, "background_alpha" to bgAlpha, "vertical_heading" to heading)
                            },
                            onSeeAll = { presenter.openContentItem(item, heading ?: "") },
                            onSeeAllDetail = { presenter.loadShelf(itemIndex) },
                            onProductClick = { product -> presenter.openProduct(product) })
                    }
                    // Dailymotion shelves have no DisplaySubType. buildShelf reserves landscape
                    // card height for them, and updateShelf later drops playlists that have no
                    // videos.
                    Content.Item.Type.DAILY_MOTION_PLAYLIST -> {
                        val displayType = item.options?.get("DisplayType")
                        val listLimit = item.options?.get("ListLimit")?.toIntOrNull()
                        val heading = item.options?.get("Heading")
                        val bgColour = item.options?.get("BgColour")
                        val bgAlpha = item.options?.get("BgAlpha")
                        val layoutType = ContentLayoutType.fromValue(displayType)
                        shelfViews[itemIndex] = buildShelf(this, ContentType.DAILY_MOTION_PLAYLIST, itemIndex, layoutType,
                            maxRows = listLimit,
                            args = Bundle().apply {
                                putPairs("background_color" to bgColour, "background_alpha" to bgAlpha, "vertical_heading" to heading)
                            },
                            onSeeAll = { presenter.openContentItem(item, heading ?: "") },
                            onSeeAllDetail = { presenter.loadShelf(itemIndex) })
                    }
                    // Without an AdId option, no ad view is created.
                    Content.Item.Type.BANNER_AD -> {
                        item.options?.get("AdId")?.let { adId ->
                            shelfViews[itemIndex] = ankoView({ AdView(context) }, 0) {
                                adSize = AdSize.BANNER
                                adUnitId = adId
                                adListener = object : AdListener() {
                                    override fun onAdFailedToLoad(errorCode: Int) {
                                        this@ankoView.viewGone()
                                    }
                                }
                                loadAd(AdRequest.Builder().build())
                            }
                        }
                    }
                    Content.Item.Type.SPACING -> {
                        // Spacing is in dp, with 0 when absent or not an integer. That gives a
                        // zero-height spacer, which still carries the background.
                        val spacing = item.options?.get("Spacing")?.toIntOrNull() ?: 0
                        shelfViews[itemIndex] = frameLayout {
                            applyBackgroundFromOptions(item.options, this)
                        }.lparams(matchParent, resources.dp(spacing))
                    }
                    Content.Item.Type.SEPARATOR -> {
                        // Separators, like spacers, are skipped when a heading looks for its shelf
                        // and when a shelf looks for its heading.
                        shelfViews[itemIndex] = ankoView({ HorizontalSeparator(context) }, 0) {
                        }.lparams(matchParent, wrapContent)
                    }
                    else -> {
                        // This position keeps its itemTypes entry but gets no view.
                        Logger.log("Unsupported Content Type: ${item.type}")
                    }
                }
            }
        }

        // Runs after the build, so if the presenter answers straight away with shelf calls, the
        // views and types for every position are already registered.
        presenter.loadContent(content)
    }

    override fun showContentError()
    {
        // Shows the page-level error block, whose retry button reloads the whole page.
        dynamicContentContainer.viewGone()
        dynamicContentProgressBar.viewGone()
        dynamicContentError.viewShow()
        activityFeedView.viewGone()
    }

    // index must be a shelf position. Only buildShelf frames carry all three tags, so the !!
    // lookups throw on any other view. A position with no view is ignored.
    override fun showShelfError(index: Int)
    {
        shelfViews[index]?.run {
            findViewWithTag<View>("shelf_loading_view")!!.viewGone()
            findViewWithTag<View>("shelf_recyclerview")!!.viewGone()
            // This error block comes from buildShelf, and its button calls refreshShelf for this
            // position.
            findViewWithTag<View>("shelf_error_view")!!.viewShow()
        }

        // If the closest visible item above is a heading, its see-all control is dimmed to 40
        // percent and the row stops taking clicks. updateShelf restores both.
        previousVisibleItemIndex(index, itemTypes)?.let {
            if (itemTypes[it] == Content.Item.Type.HEADING) {
                shelfViews[it]?.run {
                    (findViewWithTag<ImageView>("seeall_imageview") ?: findViewWithTag<View>("seeall_textview"))?.alpha = .4F
                    isClickable = false
                }
            }
        }
    }

    // Handles a failure that happens while the loading dialog is up. It replaces the dialog with a
    // generic error alert, kept in dialog so it can be dismissed on pause.
    override fun showShelvesLoadError()
    {
        LoadingDialogManager.hide()
        dialog = context.alert { setMessage(R.string.generic_error_message) }
    }

    // Has the same shelf-position precondition as showShelfError. The spinner replaces the list
    // and the error block, and the heading above is dimmed while loading.
    override fun showShelfLoading(index: Int)
    {
        shelfViews[index]?.run {
            findViewWithTag<View>("shelf_loading_view")!!.viewShow()
            findViewWithTag<View>("shelf_recyclerview")!!.viewGone()
            findViewWithTag<View>("shelf_error_view")!!.viewGone()
        }

        previousVisibleItemIndex(index, itemTypes)?.let {
            if (itemTypes[it] == Content.Item.Type.HEADING) {
                shelfViews[it]?.run {
                    (findViewWithTag<ImageView>("seeall_imageview") ?: findViewWithTag<View>("seeall_textview"))?.alpha = .4F
                    isClickable = false
                }
            }
        }
    }

    // Hides the shelf plus any spacers and separators right above it, and also the heading when
    // one precedes them. Example: with {0: PARAGRAPH, 1: HEADING, 2: SPACING, 3: USER_ALBUMS} and
    // index 3, the previous visible item is 1, a heading. startIndex then moves to 0, so positions
    // 1 to 3 are hidden while the paragraph stays.
    override fun showShelfEmpty(index: Int)
    {
        var startIndex = previousVisibleItemIndex(index, itemTypes) ?: -1
        // hide the heading above the shelf as well
        if (itemTypes[startIndex] == Content.Item.Type.HEADING) {
            // A heading at the very top has no visible item before it, so startIndex becomes -1
            // and the loop starts at position 0.
            startIndex = previousVisibleItemIndex(startIndex, itemTypes) ?: -1
        }
        // The range includes index itself, and positions with no view are skipped by the safe
        // call.
        for (i in startIndex + 1..index) {
            shelfViews[i]?.viewGone()
        }
    }

    // Has the same shelf-position precondition as the other shelf methods. shelfType picks how the
    // adapter is fed, and hasNextPage turns on the footer or loading item. Types not listed, such
    // as HEADING or IMAGE, throw IllegalStateException.
    override fun updateShelf(index: Int, shelfType: Content.Item.Type, items: List<Product>, hasNextPage: Boolean)
    {
        shelfViews[index]?.let { view ->
            // hide loading & error views, show shelf
            view.findViewWithTag<View>("shelf_loading_view")!!.viewGone()
            view.findViewWithTag<View>("shelf_error_view")!!.viewGone()
            val shelf = view.findViewWithTag<RecyclerView>("shelf_recyclerview")!!
            shelf.viewShow()

            // An album shelf may hold either adapter: LIST builds AlbumHorizontalGridAdapter, and the other
            // layouts build a ProductListBaseAdapter subclass or the fallback. AlbumHorizontalGridAdapter
            // signals more pages through showLoading instead of showFooter.
            when (shelfType) {
                Content.Item.Type.TRENDING_STATIONS,
                Content.Item.Type.TAGGED_STATIONS,
                Content.Item.Type.SUGGESTED_STATIONS,
                Content.Item.Type.USER_STATIONS,
                Content.Item.Type.TRENDING_ARTISTS,
                Content.Item.Type.TAGGED_ARTISTS,
                Content.Item.Type.RECOMMENDED_ARTISTS,
                Content.Item.Type.USER_ARTISTS,
                Content.Item.Type.TRENDING_PLAYLISTS,
                Content.Item.Type.TAGGED_PLAYLISTS,
                Content.Item.Type.USER_PODCASTS,
                Content.Item.Type.TAGGED_PODCASTS,
                Content.Item.Type.DISCOVER_BYTAG,
                Content.Item.Type.TAGGED_USERS -> (shelf.adapter as ProductListBaseAdapter).run {
                    // The footer flag also drives the span lookups of the horizontal grids in
                    // buildShelf, where the footer takes a whole column.
                    showFooter = hasNextPage
                    products = items
                }
                Content.Item.Type.TRENDING_ALBUMS,
                Content.Item.Type.TAGGED_ALBUMS,
                Content.Item.Type.NEW_RELEASES_ALBUMS,
                Content.Item.Type.USER_ALBUMS -> when (val adapter = shelf.adapter) {
                    is ProductListBaseAdapter -> {
                        adapter.showFooter = hasNextPage
                        adapter.products = items
                    }
                    is AlbumHorizontalGridAdapter -> {
                        adapter.showLoading = hasNextPage
                        @Suppress("UNCHECKED_CAST")
                        adapter.albums = items as List<Album>
                    }
                }
                // Video filtering is a config switch. When it is on, non-streamable tracks are
                // dropped, and an empty result hides this whole shelf frame. The heading above
                // stays and is re-enabled below.
                Content.Item.Type.PLAYLIST_TRACKS -> (shelf.adapter as ProductListBaseAdapter).run {
                    showFooter = hasNextPage
                    var shelfItems = items
                    if (config.shouldFilterVideos()) {
                        shelfItems = items.filterPlayableVideos { view.viewGone() }
                    }
                    products = shelfItems
                }
                // Every product here must be a DmPlaylist, or the cast throws. Playlists with a
                // videoCount of 0 are left out.
                Content.Item.Type.DAILY_MOTION_PLAYLIST -> (shelf.adapter as ProductListBaseAdapter).run {
                    showFooter = hasNextPage
                    products = items.filter { (it as DmPlaylist).videoCount > 0 }
                }
                else -> throw IllegalStateException("invalid shelf type: ${shelfType.name}")
            }
        }

        // Runs even when no shelf view exists at index, so the heading above is re-enabled in that
        // case too.
        previousVisibleItemIndex(index, itemTypes)?.let {
            if (itemTypes[it] == Content.Item.Type.HEADING) {
                shelfViews[it]?.run {
                    (findViewWithTag<ImageView>("seeall_imageview") ?: findViewWithTag<View>("seeall_textview"))?.alpha = 1F
                    isClickable = true
                }
            }
        }
    }

    // Both loading helpers show the same shared dialog. navigateToShare, showShelvesLoadError and
    // dispatchPause hide it.
    override fun showShareLoading() = LoadingDialogManager.show(context)

    override fun showTagContentLoading() = LoadingDialogManager.show(context)

    // The title comes from a formatted string that includes the content title. The title and the
    // link both go to anko's share helper.
    override fun navigateToShare(contentTitle: String, link: String)
    {
        LoadingDialogManager.hide()

        val title = context.getString(R.string.share_content_title, contentTitle)

        context.share(title, link)
    }

    // The video list is passed as JSON under tracks_string, together with the start position and
    // the playlist itself.
    override fun playVideoPlaylist(playlist: Playlist, videos: List<Track>, startIndex: Int) {
        context.startActivity(VideoPlayerActivity::class, false) {
            putExtras(
                    "tracks_string" to gson.toJson(videos),
                    "start_index" to startIndex,
                    "playlist_source" to playlist
            )
        }
    }

    // BIND_AUTO_CREATE starts the playback service if needed. The binder must be a
    // PlaybackService.PlaybackBinder, or the cast throws. Inside the object, this is the
    // connection itself, so unbindService releases exactly this binding.
    override fun playPlaylist(playlist: Playlist, tracks: List<Track>, startIndex: Int)
    {
        context.bindService(MusicPlayerServiceImpl::class, object : ServiceConnectionListener {
            override fun onServiceConnected(name: ComponentName, binder: IBinder) {
                (binder as PlaybackService.PlaybackBinder).getService().playTracks(tracks, playlist, startIndex)

                // unbind once playback has been handed over
                context.unbindService(this)
            }
        }, Context.BIND_AUTO_CREATE or Context.BIND_IMPORTANT)
    }

    override fun navigateToAlbum(album: Album)
    {
        context.startActivity(AlbumActivity::class, init = AlbumIntentExtras(album))
    }

    override fun navigateToAlbumById(albumId: Int)
    {
        context.startActivity(AlbumActivity::class, init = AlbumIdIntentExtras(albumId))
    }

    // Unlike navigateToAlbum, this plays the album's tracks through the service instead of opening
    // a screen.
    override fun showAlbum(album: Album, tracks: List<Track>)
    {
        context.bindService(MusicPlayerServiceImpl::class, object : ServiceConnectionListener {
            override fun onServiceConnected(name: ComponentName, binder: IBinder) {
                (binder as PlaybackService.PlaybackBinder).getService().playTracksFromAlbum(tracks, album)

                // unbind once playback has been handed over
                context.unbindService(this)
            }
        }, Context.BIND_AUTO_CREATE or Context.BIND_IMPORTANT)
    }

    override fun navigateToPlaylist(playlist: Playlist)
    {
        context.startActivity(PlaylistActivity::class, init = PlaylistIntentExtras(playlist))
    }

    override fun navigateToPlaylistById(playlistId: Int)
    {
        context.startActivity(PlaylistActivity::class, init = PlaylistIdIntentExtras(playlistId))
    }

    override fun navigateToDailymotionPlaylist(dmPlaylist: DmPlaylist)
    {
        context.startActivity(DmPlaylistActivity::class, init = DmPlaylistIntentExtras(dmPlaylist))
    }

    // previewBehaviour may be null. It travels as an extra together with the item and the header
    // text.
    override fun navigateToContentItem(productList: Content.Item, headerText: String, previewBehaviour: Int?)
    {
        context.startActivity(ProductListActivity::class, init = ContentListExtras(productList, headerText, previewBehaviour))
    }

    override fun navigateToStation(station: Station)
    {
        context.startActivity(StationActivity::class, init = StationIntentExtras(station))
    }

    // config.useHpArtistPage chooses between two artist screens, and both take the same extras.
    override fun navigateToArtist(artist: Artist)
    {
        val artistClass = if (config.useHpArtistPage()) {
            HPArtistActivity::class
        } else {
            ArtistActivity::class
        }
        context.startActivity(artistClass, init = ArtistIntentExtras(artist))
    }

    // The card style and the optional 2D-tile flag travel along with the tag.
    override fun navigateToTag(tag: Tag, itemDisplayType: ContentCardStyle, loadAs2dTiles: Boolean?)
    {
        context.startActivity(TagActivity::class, init = TagIntentExtras(tag, itemDisplayType, loadAs2dTiles))
    }

    override fun navigateToPodcast(podcast: Podcast)
    {
        context.startActivity(PodcastActivity::class, init = PodcastIntentExtras(podcast))
    }

    override fun navigateToContent(content: Content)
    {
        context.startActivity(ContentActivity::class, init = ContentIntentExtras(content))
    }

    override fun navigateToProfile(profile: Profile)
    {
        context.startActivity(ProfileActivity::class, init = ProfileIntentExtras(profile))
    }

    // Shows the premium upgrade dialog instead of playing the video.
    override fun showVideoUnavailable()
    {
        UpgradePremiumDialog(context).show()
    }

    // Builds the frame for one product shelf. It holds a RecyclerView tagged shelf_recyclerview,
    // plus an error block and a spinner that both start hidden. For the SHELF layout with a
    // heading, it adds a vertical label drawn over the list's start. The tags are the contract
    // with the show and update shelf methods, and index is baked into the retry button and the
    // footer callback.
    private fun buildShelf(
        parent: ViewGroup,
        contentType: ContentType,
        index: Int,
        displayStyle: ContentLayoutType = ContentLayoutType.SHELF,
        listDisplayMode: ListDisplayMode = ListDisplayMode.STANDARD,
        maxRows: Int? = null,
        args: Bundle? = null,
        onProductClick: ((Product) -> Unit)? = null,
        onSeeAll: () -> Unit,
        onSeeAllDetail: (() -> Unit)? = null
    ): FrameLayout = parent.frameLayout {
        // The card style is parsed from the Format option. It affects the reserved height, the
        // vertical label size and, for VERTICAL_LIST, the decorations and the adapter.
        val itemDisplayType = ContentCardStyle.fromValue(args?.getString("item_display_type"))

        // reserve the shelf height before items are loaded
        when (displayStyle) {
            // Only SHELF and HORIZONTAL_GRID reserve a height; GRID and VERTICAL_LIST start at
            // their natural height. Tag and Dailymotion shelves pass isPodcastSeries = true, and
            // Dailymotion is sized as landscape whatever Format says.
            ContentLayoutType.SHELF -> when (contentType) {
                ContentType.SONG_VIDEO, ContentType.PODCAST -> adjustMinHeight(context, itemDisplayType)
                ContentType.TAG -> adjustMinHeight(context, itemDisplayType, isPodcastSeries = true)
                ContentType.DAILY_MOTION_PLAYLIST -> adjustMinHeight(context, ContentCardStyle.LANDSCAPE, isPodcastSeries = true)
                else -> adjustMinHeight(context)
            }
            ContentLayoutType.HORIZONTAL_GRID -> when (contentType) {
                // Album horizontal grids use a fixed dimension instead of a computed minimum
                // height.
                ContentType.ALBUM -> minimumHeight = context.dimen(R.dimen.album_horizontal_shelf_height)
                ContentType.PLAYLIST -> adjustMinHeight(context, maxItemCountInColumn = 2)
                else -> adjustMinHeight(context)
            }
            else -> {
            }
        }

        // The background comes from the BgColour and BgAlpha options copied into args.
        applyBackground(args?.getString("background_color"), args?.getString("background_alpha"), this)

        val recyclerView = ankoView({ FadingEdgeRecyclerView(context) }, 0) {
            tag = "shelf_recyclerview"
            layoutManager = when (displayStyle) {
                ContentLayoutType.SHELF -> {
                    addItemDecoration(HorizontalListSpacingDecoration())
                    LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
                }
                ContentLayoutType.GRID -> {
                    // Nested scrolling is off, so the page scroll rather than the grid handles
                    // vertical drags.
                    isNestedScrollingEnabled = false
                    addItemDecoration(GridVerticalSpacingDecoration())
                    GridLayoutManager(context, 2)
                }
                ContentLayoutType.VERTICAL_LIST -> {
                    // LANDSCAPE_LARGE and SQUARE_LARGE cards get a one-column grid. Other styles
                    // get a linear list.
                    if (itemDisplayType != ContentCardStyle.LANDSCAPE_LARGE && itemDisplayType != ContentCardStyle.SQUARE_LARGE) {
                        if (listDisplayMode == ListDisplayMode.PADDED) {
                            addItemDecoration(PaddedListSpacingDecoration())
                            LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
                        } else if (contentType != ContentType.ALBUM && contentType != ContentType.TAG) {
                            val divider = ShelfDividerDecoration(context, DividerItemDecoration.VERTICAL)
                            // The !! expects the separator drawable to exist in the resources.
                            val drawable = ContextCompat.getDrawable(context, R.drawable.separator)!!
                            divider.setDrawable(drawable)
                            addItemDecoration(divider)
                            LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
                        } else {
                            addItemDecoration(HorizontalListSpacingDecoration())
                            LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
                        }
                    } else {
                        isNestedScrollingEnabled = false
                        addItemDecoration(GridVerticalSpacingDecoration(1))
                        GridLayoutManager(context, 1)
                    }
                }
                ContentLayoutType.HORIZONTAL_GRID -> when (contentType) {
                    ContentType.ALBUM -> {
                        // Uses three horizontal rows, and the span lookup makes the footer fill a
                        // whole column. Example: 9 albums plus a footer give 10 items, so position
                        // 9 gets span 3 and every other position gets span 1. This applies only
                        // when the adapter is a ProductListBaseAdapter with showFooter on.
                        addItemDecoration(GridHorizontalSpacingDecoration(3))
                        GridLayoutManager(context, 3, GridLayoutManager.HORIZONTAL, false).apply {
                            spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
                                override fun getSpanSize(position: Int): Int {
                                    val shelfAdapter = this@ankoView.adapter
                                    return if ((shelfAdapter as? ProductListBaseAdapter)?.showFooter == true &&
                                            position == shelfAdapter.itemCount - 1) 3 else 1
                                }
                            }
                        }
                    }
                    ContentType.PLAYLIST -> {
                        // Uses two rows with the same footer rule. Example: 6 playlists plus a
                        // footer make position 6 span 2.
                        addItemDecoration(GridHorizontalSpacingDecoration(2))
                        GridLayoutManager(context, 2, GridLayoutManager.HORIZONTAL, false).apply {
                            spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
                                override fun getSpanSize(position: Int): Int {
                                    val shelfAdapter = this@ankoView.adapter
                                    return if ((shelfAdapter as? ProductListBaseAdapter)?.showFooter == true &&
                                            position == shelfAdapter.itemCount - 1) 2 else 1
                                }
                            }
                        }
                    }
                    else -> {
                        addItemDecoration(HorizontalListSpacingDecoration())
                        LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
                    }
                }
            }

            // Unsupported layout and content combinations throw IllegalStateException inside this
            // block, and the catch below turns them into a tile adapter. Example: a TAG shelf with
            // LIST layout, or an ALBUM shelf with VERTICAL_LIST layout, ends up with
            // ProductTileAdapter.
            // Tag products go to the presenter with their card style, route-to-content and display
            // title options. The fallback style is LANDSCAPE on tag shelves and SQUARE elsewhere.
            // A tap opens the product, a long press opens the product sheet, and the footer loads
            // the shelf's next page.
            val routeToContent = args?.getBoolean("route_to_content")
            val displayTitle = args?.getBoolean("display_title", true) ?: true
            val tagCardStyle = ContentCardStyle.fromValue(args?.getString("item_display_type"),
                    if (contentType == ContentType.TAG) ContentCardStyle.LANDSCAPE else ContentCardStyle.SQUARE)
            val shelfSetup = ProductListConfigurerH(tagCardStyle, displayTitle, routeToContent, this@ContentView, args, maxRows,
                    { product -> pickerTypeOf(product)?.let { addToPlaylistDialog(product, it) } },
                    { presenter.loadShelf(index) }, index)
            adapter = try {
                when (displayStyle) {
                    ContentLayoutType.SHELF -> {
                        ProductListAdapter(imageManager, config, 2, shelfSetup)
                    }
                    ContentLayoutType.GRID -> when (contentType) {
                        // GRID album shelves use the album adapter. It gets maxRows, open and
                        // add-to-playlist handlers, and onSeeAllDetail; updateShelf later feeds it
                        // albums and showLoading.
                        ContentType.ALBUM -> AlbumHorizontalGridAdapter(imageManager, maxRows,
                                { album -> presenter.openProduct(album) },
                                { album -> addToPlaylistDialog(album, PickerType.ALBUM) }, onSeeAllDetail)
                        ContentType.PLAYLIST -> ProductListShelfAdapter(imageManager, config, shelfSetup)
                        else -> throw IllegalStateException("this shelf type does not support LIST display type")
                    }
                    ContentLayoutType.VERTICAL_LIST -> when (contentType) {
                        ContentType.STATION,
                        ContentType.ARTIST,
                        ContentType.PLAYLIST,
                        ContentType.SONG_VIDEO,
                        ContentType.PODCAST,
                        ContentType.PROFILE,
                        ContentType.DAILY_MOTION_PLAYLIST -> {
                            // Mirrors the decoration choice above. Large styles use
                            // ProductListAdapter in a one-column grid, PADDED mode uses the padded
                            // adapter, and the rest use the horizontal-row adapter.
                            if (itemDisplayType != ContentCardStyle.LANDSCAPE_LARGE && itemDisplayType != ContentCardStyle.SQUARE_LARGE) {
                                if (listDisplayMode == ListDisplayMode.PADDED) {
                                    PaddedProductListAdapter(imageManager, config, shelfSetup)
                                } else {
                                    ProductListHorizontalAdapter(imageManager, config, shelfSetup)
                                }
                            } else {
                                ProductListAdapter(imageManager, config, 1, shelfSetup)
                            }
                        }
                        else -> throw IllegalStateException("this shelf type does not support VERTICAL_LIST display type")
                    }
                    ContentLayoutType.HORIZONTAL_GRID -> {
                        ProductListShelfAdapter(imageManager, config, shelfSetup)
                    }
                }
            } catch (exception: IllegalStateException) {
                // fall back to the tile adapter for unsupported combinations
                ProductListShelfAdapter(imageManager, config, shelfSetup)
            }
        }.lparams(matchParent, wrapContent)

        // Revealed by showShelfError and hidden again by showShelfLoading and updateShelf.
        verticalLayout {
            tag = "shelf_error_view"
            gravity = Gravity.CENTER
            viewGone()

            textView {
                textColor = ContextCompat.getColor(context, R.color.text_color_primary)
                textSize = 14F
                typeface = FontManager.regular
                setText(R.string.generic_error_message)
            }.lparams(wrapContent)

            // The borderless coloured style is applied through a themed context. A tap asks the
            // presenter to refresh only this shelf.
            ankoView({ Button(ContextThemeWrapper(context, R.style.Widget_AppCompat_Button_Borderless_Colored), null, 0) }, 0) {
                text = context.getString(R.string.generic_error_button)
                onClick { presenter.refreshShelf(index) }
            }.lparams(wrapContent)
        }.lparams(matchParent, wrapContent) {
            gravity = Gravity.CENTER
        }

        // Revealed by showShelfLoading and shows an animated indicator in the primary colour.
        verticalLayout {
            tag = "shelf_loading_view"
            gravity = Gravity.CENTER
            viewGone()

            ankoView({ AVLoadingIndicatorView(context, null) }, 0) {
                setIndicator(LineScalePartyIndicator())
                setIndicatorColor(ContextCompat.getColor(context, R.color.primary))
            }.lparams(wrapContent, wrapContent)
        }.lparams(matchParent, wrapContent) {
            gravity = Gravity.CENTER
        }

        val verticalHeading: CharSequence? = args?.getString("vertical_heading")
        // The side label exists only for the SHELF layout with a non-empty Heading option.
        if (displayStyle == ContentLayoutType.SHELF && !verticalHeading.isNullOrEmpty()) {
            frameLayout {
                val headingView = ankoView({ VerticalTextView(context) }, 0) {
                    text = verticalHeading
                    textAppearance = R.style.SectionHeaderTextAppearance
                    setAllCaps(true)
                    maxLines = 1
                }.lparams(wrapContent, wrapContent) {
                    marginStart = rowSpacing
                    marginEnd = dimen(R.dimen.horizontal_row_spacing_half)
                }

                // The label's height follows the shelf's cards so the two stay aligned. TAG and
                // Dailymotion use the same isPodcastSeries sizing as the reserved height above.
                when (contentType) {
                    ContentType.ALBUM -> if (displayStyle == ContentLayoutType.HORIZONTAL_GRID) {
                        headingView.layoutParams.width = context.dimen(R.dimen.album_horizontal_shelf_height)
                    } else {
                        headingView.adjustHeight()
                    }
                    ContentType.SONG_VIDEO, ContentType.PODCAST -> headingView.adjustHeight(itemDisplayType)
                    ContentType.TAG -> headingView.adjustHeight(itemDisplayType, true)
                    ContentType.DAILY_MOTION_PLAYLIST -> headingView.adjustHeight(ContentCardStyle.LANDSCAPE, true)
                    else -> headingView.adjustHeight()
                }

                // shift the shelf so it starts after the heading
                measure(0, 0)
                // measure(0, 0) sizes the label frame with unspecified specs. The list is then
                // padded by that width minus rowSpacing, so the first card starts after the label.
                // Example: a 140 px frame with rowSpacing 32 gives 108 px of padding. Cards
                // scrolling left fade over rowSpacing pixels under the label.
                recyclerView.leftPadding = measuredWidth - rowSpacing
                recyclerView.setLeftFadingEdgeEnabled(true)
                recyclerView.setFadingEdgeLength(rowSpacing)
            }.lparams(wrapContent, matchParent)
        }

        // Set directly because the shelf callers store the frame without calling lparams on it.
        layoutParams = FrameLayout.LayoutParams(matchParent, matchParent)
    }

    internal fun routeFromUri(uri: String) {

        var parsedUri = Uri.parse(uri)

        if (parsedUri.scheme != "http" && parsedUri.scheme != "https") {
            // rewrite custom schemes to https on the route host
            parsedUri = Uri.parse(parsedUri.toString().replace(
                    parsedUri.scheme + "://",
                    "https://" + context.getString(R.string.route_host) + "/"))
        }

        // Opens in the browser when the host is set and differs from route_host, or when the first
        // path segment is not contents. Otherwise the second segment goes to loadTagContent.
        // Example: "contents/7" with no scheme has no host, so it loads "7"; a route_host URI with
        // the path "about" is browsed. A contents path with no second segment does nothing.
        if ((!parsedUri.host.isNullOrEmpty() && parsedUri.host != context.getString(R.string.route_host)) ||
                parsedUri.pathSegments.getOrNull(0) != "contents") {
            context.browse(parsedUri)
        } else {
            parsedUri.pathSegments.getOrNull(1)?.let { presenter.loadTagContent(it) }
        }
    }

    private fun applyBackground(colourString: String?, opacityString: String?, view: View) {
        if (!colourString.isNullOrEmpty()) {
            // BgAlpha is a percentage: 50 gives 127.5, which rounds to 128, and 100 gives 255. An
            // absent or non-numeric value means fully opaque 255. Values above 100 or below 0 are
            // clamped to 255 or 0 just after.
            var alpha: Int = opacityString?.toIntOrNull()?.let {
                (it * 2.55f).roundToInt()
            } ?: 255

            // limit value
            alpha = if (alpha < 0) 0 else if (alpha > 255) 255 else alpha

            // After clamping, the value formats as two hex digits; for example, 128 becomes "80".
            val alphaString = String.format("%02X", alpha and 0xFF)

            try {
                // The colour must be six hex digits without "#", because the alpha is prefixed.
                // Example: BgColour "FF0000" at 50 percent gives "#80FF0000". Invalid strings are
                // only logged and leave the background unchanged.
                view.backgroundColor = Color.parseColor("#$alphaString$colourString")
            } catch (iae: IllegalArgumentException) {
                Logger.log("color string #$alphaString$colourString is not valid")
            }
        }
    }

    // Used for headings, paragraphs and spacers, which read the item's options map directly rather
    // than a Bundle.
    private fun applyBackgroundFromOptions(options: Map<String, String>?, view: View) {
        applyBackground(options?.get("BgColour"), options?.get("BgAlpha"), view)
    }

    // The product sheet's type for a product of a shelf; tags and Dailymotion playlists have none.
    private fun pickerTypeOf(product: Product): PickerType? = when (product) {
        is Station -> PickerType.MIX
        is Artist -> PickerType.ARTIST
        is Album, is Release -> PickerType.ALBUM
        is Playlist -> PickerType.PLAYLIST
        is Track -> if (product.isVideo) PickerType.VIDEO else PickerType.SONG
        is Profile -> PickerType.PROFILE
        is Podcast -> PickerType.PODCAST
        else -> null
    }

    // The sheet's playlist and delete callbacks both reload the whole page, so the change shows
    // up.
    internal fun addToPlaylistDialog(product: Product, listType: PickerType)
    {
        BottomSheetProductPicker(context) {
            pickerType = listType
            product(product)
            playlistCallback { reloadContent() }
            deletedCallback { reloadContent() }
        }.show()
    }
}

// Drops the tracks that cannot be streamed; onEmpty runs when no track is left to show.
private fun List<Product>.filterPlayableVideos(onEmpty: () -> Unit): List<Product> =
    filter { it !is Track || it.allowStream }.also { if (it.isEmpty()) onEmpty() }
