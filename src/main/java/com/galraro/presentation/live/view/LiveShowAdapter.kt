/*
 * Lists live shows. A show whose start-to-end window contains the current time gets a large banner
 * layout, and every other show gets a compact calendar layout. The layout is worked out again from
 * the clock on each getItemViewType call, so a show changes layout only when it is rebound.
 * setShows replaces the list. setCurrentShowId marks one show for a highlight that fades from a
 * transparent primary colour to the page background over ten seconds, and animateHighlight lets
 * only the first matching bind after that call start the fade. Taps pass the show at the holder's
 * position to onClickListener.
 */
package com.galraro.presentation.live.view

import android.animation.ArgbEvaluator
import android.animation.ObjectAnimator
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import app.core.common.image.ImageManager
import com.galraro.common.util.dpToPx
import com.galraro.common.util.getWindowWidth
import com.galraro.common.util.inflate
import com.galraro.common.util.valueForSystemLanguage
import com.galraro.data.live.model.LiveShow
import io.deedo.deedomusic.R
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import kotlinx.android.synthetic.main.item_live_show.view.*
import kotlinx.android.synthetic.main.item_live_show_now.view.*
import org.jetbrains.anko.sdk27.coroutines.onClick

class LiveShowAdapter(
    private val imageManager: ImageManager,
    private val onClickListener: (LiveShow) -> Unit
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    private var shows: MutableList<LiveShow> = mutableListOf()
    /**
     * Set true by setCurrentShowId and cleared by fadeBackground, so rebinding the highlighted row
     * does not start the fade again.
     */
    private var animateHighlight: Boolean = true
    private var currentShowId: String = ""
    /**
     * Keeps the last fade so that a reused view bound to a different show can stop it.
     */
    private var highlightAnimator: ObjectAnimator? = null

    // View type 0: show airing now, view type 1: upcoming show
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            0 -> LiveShowViewHolder(
                parent.inflate(R.layout.item_live_show_now, false),
                onClickListener
            )
            1 -> LiveShowViewHolder(
                parent.inflate(R.layout.item_live_show, false),
                onClickListener
            )
            else -> throw IllegalStateException("view type not accepted")
        }
    }

    override fun getItemCount() = shows.size

    override fun getItemViewType(position: Int): Int {
        val show = shows[position]
        // Epoch fields are in seconds and are scaled to millis here, and both bounds are
        // inclusive. For example, start 1000 and end 2000 gives type 0 for any clock reading from
        // 1,000,000 to 2,000,000 ms.
        return if ((show.epochStart * 1_000L) <= System.currentTimeMillis() && (show.epochEnd * 1_000L) >= System.currentTimeMillis()) {
            0
        } else {
            1
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (getItemViewType(position)) {
            0 -> bindCurrentShow(holder.itemView, position)
            1 -> bindUpcomingShow(holder.itemView, position)
        }
    }

    private fun bindUpcomingShow(view: View, position: Int) {
        val show = shows[position]
        view.tvShowName.text = show.name.valueForSystemLanguage(view.context)
        view.tvShowDescription.text = show.description.valueForSystemLanguage(view.context)

        // Uses the default time zone, and the month and time below are formatted in the default
        // locale.
        val c = Calendar.getInstance()
        c.timeInMillis = show.epochStart * 1_000L

        view.tvCalenderMonth.text = SimpleDateFormat("MMMM", Locale.getDefault()).format(c.time)
        view.tvCalenderDay.text = c.get(Calendar.DAY_OF_MONTH).toString()
        view.tvCalenderTime.text = SimpleDateFormat("h:mm a", Locale.getDefault()).format(c.time)


        applyHighlight(show, view)
    }

    private fun bindCurrentShow(view: View, position: Int) {
        val show = shows[position]

        // The banner spans the window less 16dp on each side, and its height uses integer
        // division. For example, a width of 1000 gives a height of 562.
        val width = view.context.getWindowWidth() - 2 * view.resources.dpToPx(16)
        val height = width * 9 / 16 // keep 16:9 ratio

        view.ivCurrentShowCover.layoutParams.width = width
        view.ivCurrentShowCover.layoutParams.height = height
        // The placeholder replaces any drawable left in a reused view, so a show with no banner
        // for the language shows it rather than an earlier banner.
        view.ivCurrentShowCover.setImageResource(R.drawable.placeholder_live)
        view.ivCurrentShowCover.setBackgroundResource(R.drawable.bg_rect_product_item)

        show.bannerImage.valueForSystemLanguage(view.context)?.let {
            imageManager.clear(view)
            imageManager.load(it)
            imageManager.resize(width, height)
            imageManager.into(view.ivCurrentShowCover)
        }

        view.tvCurrentShowName.text = show.name.valueForSystemLanguage(view.context)
        view.tvCurrentShowDescription.text = show.description.valueForSystemLanguage(view.context)

        applyHighlight(show, view)
    }

    private fun fadeBackground(view: View, colorFrom: Int, colorTo: Int) {
        // Animates the view's backgroundColor property from colorFrom to colorTo, with
        // ArgbEvaluator blending each ARGB channel, over 10 seconds.
        highlightAnimator = ObjectAnimator.ofObject(view, "backgroundColor", ArgbEvaluator(), colorFrom, colorTo).apply {
            duration = 10_000
            start()
        }
        animateHighlight = false
    }

    private fun applyHighlight(show: LiveShow, view: View) {
        view.apply {
            if (currentShowId == show.id) {
                setBackgroundColor(ContextCompat.getColor(view.context, R.color.page_background))
                if (animateHighlight) {
                    fadeBackground(
                        view,
                        ContextCompat.getColor(view.context, R.color.primary_transparent),
                        ContextCompat.getColor(view.context, R.color.page_background)
                    )
                }
            } else {
                // The cancel is by identity against the animator's target, so a fade running on
                // some other row is left alone.
                if (highlightAnimator?.target === view) highlightAnimator?.cancel()
                setBackgroundColor(ContextCompat.getColor(view.context, R.color.page_background))
            }
        }
    }

    inner class LiveShowViewHolder(itemView: View, onClickListener: (LiveShow) -> Unit) :
        RecyclerView.ViewHolder(itemView) {
        init {
            itemView.onClick {
                // The position is read at tap time, so the show passed on is the one the holder
                // shows now.
                onClickListener(shows[adapterPosition])
            }
        }
    }

    fun getShows(): List<LiveShow> = shows

    fun setShows(value: List<LiveShow>) {
        shows.clear()
        shows.addAll(value)
        notifyDataSetChanged()
    }

    /**
     * Calls no notify method, so the highlight shows only when the matching row is next bound. The
     * flag reset lets that bind fade again.
     */
    fun setCurrentShowId(value: String) {
        currentShowId = value
        animateHighlight = true
    }
}
