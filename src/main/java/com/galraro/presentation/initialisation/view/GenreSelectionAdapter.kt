/*
 * Shows tags in a grid as square images with a title and a selection mark, and lets the user tap
 * to toggle up to maxSelection of them. setTags replaces the list and redraws everything. Each
 * holder's tap handler looks up the tag at its current position, adds or removes its id in
 * selectedIds, fades the mark and calls onSelectionChanged. The selection is kept as ids, apart
 * from the tag list, so setTags leaves it as it is and getSelectedTags keeps only ids whose tag is
 * in the current list.
 */
package com.galraro.presentation.initialisation.view

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.core.common.image.ImageManager
import com.galraro.common.util.dpToPx
import com.galraro.common.util.fadeIn
import com.galraro.common.util.fadeOut
import com.galraro.common.util.getWindowWidth
import com.galraro.common.util.inflate
import com.galraro.common.util.valueForSystemLanguage
import com.galraro.data.tag.model.Tag
import io.deedo.deedomusic.R
import kotlinx.android.synthetic.main.item_selectable_genre.view.*
import org.jetbrains.anko.sdk27.coroutines.onClick

class GenreSelectionAdapter(
    private val imageManager: ImageManager,
    private val spanCount: Int,
    private val maxSelection: Int,
    private val spacing: Int,
    private val padding: Int,
    private val onSelectionChanged: (() -> Unit)?
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    private var tags: MutableList<Tag> = mutableListOf()
    private var selectedIds: MutableList<Int> = mutableListOf()

    /**
     * Side of a square cell in px: the window width, less the padding on both sides, less the
     * (spanCount - 1) gaps, shared evenly. For example, with a 1080px window, padding and spacing
     * of 48px and 24px after dp conversion, and spanCount 3, this gives (1080 - 96 - 48) / 3 =
     * 312.
     */
    private fun itemWidth(view: View): Int {
        val width = view.context.getWindowWidth()
        val available = width - 2 * view.resources.dpToPx(padding)
        val span = view.resources.dpToPx(spacing)
        return (((available - span * (spanCount - 1)).toFloat()) / spanCount).toInt()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return GenreViewHolder(
            parent.inflate(R.layout.item_selectable_genre, false), onSelectionChanged
        )
    }

    override fun getItemCount() = tags.size

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val tag = tags[position]
        val size = itemWidth(holder.itemView)
        holder.itemView.ivImage.layoutParams.width = size
        holder.itemView.ivImage.layoutParams.height = size
        holder.itemView.tvTitle.text = tag.displayName.valueForSystemLanguage(holder.itemView.context)
        // The mark's visibility is set from selectedIds on every bind, so a reused view shows the
        // state of its new tag and not the state of the old one.
        holder.itemView.ivSelected.alpha = 1f
        holder.itemView.ivSelected.visibility =
            if (selectedIds.contains(tag.id)) View.VISIBLE else View.INVISIBLE
        tag.images?.valueForSystemLanguage(holder.itemView.context)?.let {
            imageManager.clear(holder.itemView)
            imageManager.load(it)
            // The image is resized to the same side as the cell.
            imageManager.resize(itemWidth(holder.itemView))
            imageManager.into(holder.itemView.ivImage)
        }

    }

    inner class GenreViewHolder(itemView: View, onSelectionChanged: (() -> Unit)?) :
        RecyclerView.ViewHolder(itemView) {
        init {
            itemView.onClick {
                // A tap on a selected tag always deselects it. A tap on an unselected tag does
                // nothing once maxSelection ids are held, and then no callback fires.
                val tag = tags[adapterPosition]
                if (selectedIds.contains(tag.id)) {
                    selectedIds.remove(tag.id)
                    itemView.ivSelected.fadeOut()
                    onSelectionChanged?.invoke()
                } else if (selectedIds.size < maxSelection) {
                    selectedIds.add(tag.id)
                    itemView.ivSelected.fadeIn()
                    onSelectionChanged?.invoke()
                }
            }
        }
    }

    fun getTags(): List<Tag> = tags
    fun getMaxSelection() = maxSelection
    fun getSelectedCount() = selectedIds.size
    /**
     * Built fresh on each call, in tag-list order and not in selection order.
     */
    fun getSelectedTags() = mutableListOf<Tag>().apply {
        tags.forEach { tag ->
            if (selectedIds.contains(tag.id)) {
                add(tag)
            }
        }
    }

    fun setTags(value: List<Tag>) {
        tags.clear()
        tags.addAll(value)
        notifyDataSetChanged()
    }
}
