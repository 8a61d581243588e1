/*
 * Shows a list of pages as fixed-size banners in a RecyclerView, using one of two row layouts
 * picked by stationLayout when each holder is created. Data enters through the pages setter, which
 * stores a nullable list where null marks a placeholder row. Binding fills titles and loads images
 * through ImageManager by calling with, load, resize and into in that order. Station rows also
 * register callbacks keyed by position that outside code gets through the getters and calls to
 * update the star and play controls, and the last playback state is kept per page so it can be
 * shown again.
 */
package com.galraro.presentation.main.view

import android.content.Context
import android.support.v4.media.session.PlaybackStateCompat
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.core.common.image.ImageManager
import com.galraro.common.util.getWindowWidth
import com.galraro.common.util.gone
import com.galraro.common.util.inflate
import com.galraro.common.util.valueForSystemLanguage
import com.galraro.common.util.visible
import com.galraro.data.page.model.Page
import io.deedo.deedomusic.R
import kotlinx.android.synthetic.main.item_page.view.*
import kotlinx.android.synthetic.main.item_page_station.view.*
import org.jetbrains.anko.backgroundColorResource
import org.jetbrains.anko.backgroundResource
import org.jetbrains.anko.imageResource
import org.jetbrains.anko.sdk27.coroutines.onClick
import java.util.ArrayList
import kotlin.math.ceil

class PageAdapter(
    private val context: Context,
    private val imageManager: ImageManager,
    private var stationLayout: Boolean = false,
    private val bannerWidth: Int,
    private var bannerHeight: Int,
    private val itemSpacing: Int,
    private val imageStyle: Int,
    private val onClickListener: (Page) -> Unit,
    private val itemActionListener: ((action: Int, page: Page) -> Unit)? = null
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * A null entry is a placeholder row that shows only the default image.
     */
    private val pageItems: MutableList<Page?> = ArrayList()
    /**
     * Keyed by adapter position and replaced each time a station row is bound at that position;
     * each callback changes the view it was bound with.
     */
    private val starListeners = mutableMapOf<Int, (Boolean) -> Unit>()
    /**
     * Filled the same way as starListeners; calling an entry records the state for its page and
     * switches the play, pause and buffering views.
     */
    private val progressListeners = mutableMapOf<Int, (Int) -> Unit>()
    // Last playback state pushed for each page, so a rebound view shows it again.
    private val progressStates = mutableMapOf<Page, Int>()

    /**
     * viewType is not used, so every holder made while stationLayout stays the same has the same
     * layout.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return if (stationLayout) {
            StationPageViewHolder(
                parent.inflate(R.layout.item_page_station, false),
                onClickListener,
                itemActionListener
            )
        } else {
            PageViewHolder(
                parent.inflate(R.layout.item_page, false),
                onClickListener
            )
        }
    }

    override fun getItemCount(): Int = pageItems.size

    /**
     * Binding works only on itemView and picks its branch from the current stationLayout, not from
     * the holder's class.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (stationLayout) {
            bindStationPageItem(holder.itemView, position)
        } else {
            bindPageItem(holder.itemView, position)
        }
    }

    /**
     * Returns the adapter's own map seen as read-only, so later binds show up in it.
     */
    fun getStarListeners(): Map<Int, (Boolean) -> Unit> {
        return starListeners
    }

    fun getProgressListeners(): Map<Int, (Int) -> Unit> {
        return progressListeners
    }

    fun getBannerHeight(): Int {
        return bannerHeight
    }

    fun getBannerWidth(): Int {
        return bannerWidth
    }

    inner class PageViewHolder(
        itemView: View,
        onClickListener: (Page) -> Unit
    ) : RecyclerView.ViewHolder(itemView) {
        init {
            itemView.onClick {
                // adapterPosition can be NO_POSITION (-1) while the list changes; getOrNull then
                // gives null and the click is dropped, as it is for a placeholder row.
                pageItems.getOrNull(adapterPosition)?.let { page ->
                    onClickListener(page)
                }
            }
            // The size is set once when the holder is created, from the banner values current at
            // that moment.
            itemView.bannerRoot.layoutParams.width = getBannerWidth()
            itemView.bannerRoot.layoutParams.height = getBannerHeight()
        }
    }

    inner class StationPageViewHolder(
        itemView: View,
        onClickListener: (Page) -> Unit,
        onItemAction: ((action: Int, page: Page) -> Unit)?
    ) : RecyclerView.ViewHolder(itemView) {
        init {
            itemView.onClick { pageItems.getOrNull(adapterPosition)?.let(onClickListener) }
            // Each control reports its own action code: 1 star, 2 view station, 3 play, 4 pause
            itemView.ivStar.onClick {
                pageItems.getOrNull(adapterPosition)?.let { page ->
                    onItemAction?.invoke(1, page)
                }
            }
            itemView.tvViewStation.onClick {
                pageItems.getOrNull(adapterPosition)?.let { page ->
                    onItemAction?.invoke(2, page)
                }
            }
            itemView.ivPlay.onClick {
                pageItems.getOrNull(adapterPosition)?.let { page ->
                    onItemAction?.invoke(3, page)
                }
            }
            itemView.ivPause.onClick {
                pageItems.getOrNull(adapterPosition)?.let { page ->
                    onItemAction?.invoke(4, page)
                }
            }
            // The size is fixed at creation, as in PageViewHolder.
            itemView.stationBannerRoot.layoutParams.width = getBannerWidth()
            itemView.stationBannerRoot.layoutParams.height = getBannerHeight()
        }
    }

    /**
     * The getter returns the internal list, with its placeholders included, and the setter sends
     * no change notification itself.
     */
    var pages: List<Page?>
        get() = pageItems
        set(value) {
        pageItems.clear()
        // An empty list turns into calculateFillCount() null placeholders, so the row is not
        // blank.
        if (value.isEmpty()) {
            // Fill the visible width with placeholder items
            val fillCount: Int = calculateFillCount()
            (0 until fillCount).forEach {
                pageItems.add(null)
            }
        } else {
            pageItems.addAll(value)
        }
    }

    /**
     * Only stores the value: holders that already exist keep their size, while later binds resize
     * images to the new height.
     */
    fun setBannerHeight(height: Int) {
        bannerHeight = height
    }

    /**
     * Affects only holders created and rows bound after the call.
     */
    fun setStationLayout(value: Boolean) {
        stationLayout = value
    }

    private fun bindPageItem(view: View, position: Int) {
        // Cleared first so a recycled view does not keep the old title when the page has no title
        // for the system language.
        view.pageName.text = ""
        pageItems[position]?.let { page ->
            page.title.valueForSystemLanguage(view.context)?.let {
                view.pageName.text = it
            }
            // The placeholder is set before the load starts, so a recycled view never shows the
            // previous page's image while the new one loads.
            view.pageImage.imageResource = R.drawable.placeholder_station
            if (imageStyle == 0) {
                view.pageImage.backgroundColorResource = R.color.placeholder_background
            } else {
                view.pageImage.backgroundResource = R.drawable.bg_page_item
            }
            page.image.valueForSystemLanguage(view.context)?.let {
                // These calls are made one after another on one shared ImageManager, so their
                // order must stay with, load, resize, into.
                imageManager.with(view)
                imageManager.load(it)
                imageManager.resize(bannerWidth, bannerHeight)
                imageManager.into(view.pageImage, imageStyle)
            }
        } ?: run {
            // A placeholder row gets the same default image and background as a page still
            // loading.
            view.pageImage.imageResource = R.drawable.placeholder_station
            if (imageStyle == 0) {
                view.pageImage.backgroundColorResource = R.color.placeholder_background
            } else {
                view.pageImage.backgroundResource = R.drawable.bg_page_item
            }
        }
    }

    private fun bindStationPageItem(view: View, position: Int) {
        pageItems[position]?.let { page ->
            view.flDetails.visible()
            view.tvStationTitle.text = ""
            view.tvStationSubtitle.text = ""

            page.title.valueForSystemLanguage(view.context)?.let {
                view.tvStationTitle.text = it
            }
            page.subtitle.valueForSystemLanguage(view.context)?.let {
                view.tvStationSubtitle.text = it
            }
            // Always reset to empty here; only a call to this position's star listener shows it
            // ticked.
            view.ivStar.imageResource = R.drawable.ic_star_empty
            view.stationPageImage.imageResource = R.drawable.placeholder_station
            if (imageStyle == 0) {
                view.stationPageImage.backgroundColorResource = R.color.placeholder_background
            } else {
                view.stationPageImage.backgroundResource = R.drawable.bg_page_item
            }

            page.image.valueForSystemLanguage(view.context)?.let {
                imageManager.with(view)
                imageManager.load(it)
                imageManager.resize(bannerWidth, bannerHeight)
                imageManager.into(view.stationPageImage, imageStyle)
            }
            starListeners[position] = { ticked ->
                view.ivStar.imageResource = if (ticked) R.drawable.ic_star_ticked else R.drawable.ic_star_empty
            }
            // The state is stored under the Page itself, so it stays with the page if the page
            // moves to another position. Buffering shows only the progress bar, playing shows only
            // pause, and any other state shows play.
            progressListeners[position] = { progressState ->
                progressStates[page] = progressState
                when (progressState) {
                    PlaybackStateCompat.STATE_BUFFERING -> {
                        view.ivPlay.gone()
                        view.ivPause.gone()
                        view.pbPlayBuffing.visible()
                    }
                    PlaybackStateCompat.STATE_PLAYING -> {
                        view.ivPlay.gone()
                        view.ivPause.visible()
                        view.pbPlayBuffing.gone()
                    }
                    else -> {
                        view.ivPlay.visible()
                        view.ivPause.gone()
                        view.pbPlayBuffing.gone()
                    }
                }
            }
            // A recycled view takes this page's last state; with none it shows play.
            progressListeners[position]?.invoke(progressStates[page] ?: PlaybackStateCompat.STATE_STOPPED)
        } ?: run {
            view.stationPageImage.imageResource = R.drawable.placeholder_station
            if (imageStyle == 0) {
                view.stationPageImage.backgroundColorResource = R.color.placeholder_background
            } else {
                view.stationPageImage.backgroundResource = R.drawable.bg_page_item
            }
            // Placeholder rows hide the title, subtitle and controls and keep only the image.
            view.flDetails.gone()
        }
    }

    /**
     * Counts how many banners plus gaps fit across the window, rounding up so the last one can be
     * cut off. For example, a window 1080 wide with spacing 16 and banner width 300 gives (1080 -
     * 16) / 316 ≈ 3.37, which rounds up to 4 placeholders.
     */
    private fun calculateFillCount(): Int {
        val windowWidth = getWindowWidth(context).toFloat()
        return ceil(((windowWidth - itemSpacing) / (bannerWidth + itemSpacing))).toInt()
    }
}
