/*
 * Shows tag filter groups as an expandable RecyclerView list in which each Tag child has a
 * checkbox, built on the expandable-check adapter base class. Group headers report each expand and
 * collapse to the optional selectionListener, along with a pixel height equal to one row's height
 * times the group's child count. Checked state lives in the library's group models:
 * setSelectedItems writes it by Tag equality, and getSelectedTags reads it back. A header must be
 * bound before it expands or collapses, because binding stores the child count that the height is
 * computed from.
 */
package com.galraro.presentation.uniqueproductlist.view

import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.Checkable
import android.widget.ImageView
import android.widget.TextView
import com.thoughtbot.expandablecheckrecyclerview.CheckableChildRecyclerViewAdapter
import com.thoughtbot.expandablecheckrecyclerview.models.CheckedExpandableGroup
import com.thoughtbot.expandablecheckrecyclerview.models.MultiCheckExpandableGroup
import com.thoughtbot.expandablecheckrecyclerview.viewholders.CheckableChildViewHolder
import com.thoughtbot.expandablerecyclerview.models.ExpandableGroup
import com.thoughtbot.expandablerecyclerview.viewholders.GroupViewHolder
import com.galraro.common.util.dpToPx
import com.galraro.common.util.inflate
import com.galraro.common.util.rotateX
import com.galraro.common.util.viewHide
import com.galraro.common.util.viewShow
import com.galraro.common.util.viewShowWith
import com.galraro.common.util.valueForSystemLanguage
import com.galraro.data.tag.model.Tag
import com.galraro.presentation.view.HorizontalSeparator
import io.deedo.deedomusic.R
import org.jetbrains.anko.sdk27.coroutines.onClick
import org.jetbrains.anko.dimen

/**
 * Expandable list of tag groups whose [Tag] children can be checked.
 */
class FilterAdapter(groups: List<MultiCheckExpandableGroup>, private val selectionListener: ((Boolean, Int, (() -> Unit)?) -> Unit)?)
    : CheckableChildRecyclerViewAdapter<FilterAdapter.FilterHeaderViewHolder, FilterAdapter.CheckableTagViewHolder>(groups) {
    /**
     * Collects checked children group by group, so results keep group order and then child order.
     * Every group must be a CheckedExpandableGroup holding only Tag items, or the casts throw
     * ClassCastException.
     */
    fun getSelectedTags(): List<Tag> {
        return groups.flatMap {
            val group = it as CheckedExpandableGroup
            (0 until group.itemCount)
                    .filter { itemIndex -> group.isChildChecked(itemIndex) }
                    .map { selectedItemIndex -> group.items[selectedItemIndex] as Tag }
        }
    }

    /**
     * Only the label is set here; this method does not touch the checkbox.
     */
    override fun onBindCheckChildViewHolder(holder: CheckableTagViewHolder, position: Int, group: CheckedExpandableGroup, childIndex: Int) {
        val item: Tag = group.items[childIndex] as Tag
        val tv = holder.itemView.findViewById<TextView>(R.id.tvName)
        tv.text = item.displayName.valueForSystemLanguage(holder.itemView.context)
    }

    override fun onCreateGroupViewHolder(parent: ViewGroup, viewType: Int): FilterHeaderViewHolder =
            FilterHeaderViewHolder(parent.inflate(R.layout.item_filter_header, false), selectionListener)

    override fun onCreateCheckChildViewHolder(parent: ViewGroup, viewType: Int): CheckableTagViewHolder =
            CheckableTagViewHolder(parent.inflate(R.layout.item_checkable_tag, false))

    override fun onBindGroupViewHolder(holder: FilterHeaderViewHolder, flatPosition: Int, group: ExpandableGroup<*>) {

        val tv = holder.itemView.findViewById<TextView>(R.id.tvTitle)

        tv.text = group.title
        // Passes the group's child count, not an adapter position; for example, 3 tags give an
        // expanded height of 3 × (filter_item_size + 8dp).
        holder.setPosition(group.itemCount)

        // hide the top horizontal line for the first group
        val horizontalTopLine = holder.itemView.findViewById<HorizontalSeparator>(R.id.topSeparator)
        // flatPosition 0 is the first row of the flattened list, which is the first group's
        // header.
        horizontalTopLine.viewShowWith(flatPosition != 0)

        val horizontalBottomLine = holder.itemView.findViewById<HorizontalSeparator>(R.id.bottomSeparator)
        // The bottom line follows the current expanded state each time a header is bound or
        // rebound.
        horizontalBottomLine.viewShowWith(isGroupExpanded(flatPosition))
    }


    /**
     * Each child of each group is checked when selectedItems contains an equal Tag and unchecked
     * otherwise, so an empty list clears every check.
     */
    fun setSelectedItems(selectedItems: List<Tag>) {
        groups.forEachIndexed { groupPosition, group ->
            val expandableGroup = group as CheckedExpandableGroup
            expandableGroup.items.forEachIndexed { childPosition, item ->
                val tag = item as Tag
                val isTagSelected = selectedItems.contains(tag)
                checkChild(isTagSelected, groupPosition, childPosition)
            }
        }
    }

    /**
     * Child view holder
     */
    inner class CheckableTagViewHolder(itemView: View) : CheckableChildViewHolder(itemView) {
        override fun getCheckable(): Checkable = itemView.findViewById<CheckBox>(R.id.checkbox)

        init {
            // A tap on the row is forwarded as a click on the checkbox, so the row and the
            // checkbox share one click path.
            itemView.onClick {
                this@CheckableTagViewHolder.itemView.findViewById<CheckBox>(R.id.checkbox).performClick()
            }

            // The checkbox's click handler passes the click to the base class onClick.
            itemView.findViewById<CheckBox>(R.id.checkbox).onClick {
                super.onClick(itemView)
            }

        }
    }

    /**
     * Header view holder
     */
    inner class FilterHeaderViewHolder(itemView: View, private val toggleListener: ((Boolean, Int, (() -> Unit)?) -> Unit)?) : GroupViewHolder(itemView) {

        private var position: Int = 0

        override fun collapse() {
            val iv = itemView.findViewById<ImageView>(R.id.ivExpandArrow)
            iv.rotateX(300, 0f)
            // Sets one child row's height to the filter_item_size dimension plus 8dp, converted to
            // pixels.
            val maxHeight = itemView.context.dimen(R.dimen.filter_item_size) + itemView.context.resources.dpToPx(8)
            // The bottom separator is hidden only if the listener invokes this callback; with a
            // null listener it stays visible after collapse.
            toggleListener?.invoke(false, maxHeight * position, { itemView.findViewById<HorizontalSeparator>(R.id.bottomSeparator).viewHide() })

        }

        override fun expand() {
            val iv = itemView.findViewById<ImageView>(R.id.ivExpandArrow)
            // Turns the arrow to 180f when expanded; collapse turns it back to 0f.
            iv.rotateX(300, 180f)

                    val maxHeight = itemView.context.dimen(R.dimen.filter_item_size) + itemView.context.resources.dpToPx(8)
            // Expanding passes no callback and shows the bottom separator right away.
            toggleListener?.invoke(true, maxHeight * position, null)

            val horizontalBottomLine = itemView.findViewById<HorizontalSeparator>(R.id.bottomSeparator)
            horizontalBottomLine.viewShow()
        }

        /**
         * Receives the group's child count from onBindGroupViewHolder; before that call it stays
         * 0, so both reported heights are 0.
         */
        fun setPosition(position: Int) {
            this.position = position
        }

    }
}
