// Stand-in for com.thoughtbot:expandablerecyclerview: a RecyclerView adapter over groups, each
// shown as a header row followed, while the group is expanded, by one row per child. Positions
// given to the bind methods are flat positions in that list. Groups start collapsed.
package com.thoughtbot.expandablerecyclerview

import android.os.Bundle
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.thoughtbot.expandablerecyclerview.models.ExpandableGroup
import com.thoughtbot.expandablerecyclerview.viewholders.ChildViewHolder
import com.thoughtbot.expandablerecyclerview.viewholders.GroupViewHolder

abstract class ExpandableRecyclerViewAdapter<GVH : GroupViewHolder, CVH : ChildViewHolder>(
        groups: List<ExpandableGroup<*>>
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    val groups: List<ExpandableGroup<*>> = groups

    private val expanded = BooleanArray(groups.size)

    abstract fun onCreateGroupViewHolder(parent: ViewGroup, viewType: Int): GVH

    abstract fun onCreateChildViewHolder(parent: ViewGroup, viewType: Int): CVH

    abstract fun onBindChildViewHolder(holder: CVH, flatPosition: Int, group: ExpandableGroup<*>, childIndex: Int)

    abstract fun onBindGroupViewHolder(holder: GVH, flatPosition: Int, group: ExpandableGroup<*>)

    override fun getItemCount(): Int =
            groups.indices.sumOf { 1 + if (expanded[it]) groups[it].itemCount else 0 }

    override fun getItemViewType(position: Int): Int =
            if (locate(position).second < 0) GROUP_VIEW_TYPE else CHILD_VIEW_TYPE

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
            if (viewType == GROUP_VIEW_TYPE) {
                onCreateGroupViewHolder(parent, viewType).also { holder ->
                    holder.onGroupClickListener = { flatPosition -> toggleGroup(flatPosition) }
                }
            } else {
                onCreateChildViewHolder(parent, viewType)
            }

    @Suppress("UNCHECKED_CAST")
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val (groupIndex, childIndex) = locate(position)
        if (childIndex < 0) {
            onBindGroupViewHolder(holder as GVH, position, groups[groupIndex])
        } else {
            onBindChildViewHolder(holder as CVH, position, groups[groupIndex], childIndex)
        }
    }

    /** Whether the group whose header or child is at this flat position is expanded. */
    fun isGroupExpanded(flatPosition: Int): Boolean = expanded[locate(flatPosition).first]

    fun isGroupExpanded(group: ExpandableGroup<*>): Boolean {
        val index = groups.indexOf(group)
        return index >= 0 && expanded[index]
    }

    /** Expands or collapses the group at this flat position; returns whether it is now expanded. */
    fun toggleGroup(flatPosition: Int): Boolean {
        val groupIndex = locate(flatPosition).first
        val headerPosition = headerPosition(groupIndex)
        val childCount = groups[groupIndex].itemCount
        expanded[groupIndex] = !expanded[groupIndex]
        if (expanded[groupIndex]) {
            notifyItemRangeInserted(headerPosition + 1, childCount)
        } else {
            notifyItemRangeRemoved(headerPosition + 1, childCount)
        }
        notifyItemChanged(headerPosition)
        return expanded[groupIndex]
    }

    fun toggleGroup(group: ExpandableGroup<*>): Boolean {
        val index = groups.indexOf(group)
        return index >= 0 && toggleGroup(headerPosition(index))
    }

    /** Keeps which groups are expanded, for a screen that is recreated. */
    open fun onSaveState(outState: Bundle) {
        outState.putBooleanArray(EXPANDED_STATE_KEY, expanded.copyOf())
    }

    open fun onRestoreState(savedState: Bundle) {
        savedState.getBooleanArray(EXPANDED_STATE_KEY)?.let { saved ->
            saved.copyInto(expanded, endIndex = minOf(saved.size, expanded.size))
            notifyDataSetChanged()
        }
    }

    private fun headerPosition(groupIndex: Int): Int =
            (0 until groupIndex).sumOf { 1 + if (expanded[it]) groups[it].itemCount else 0 }

    /** The group index and child index (-1 for the header row) at a flat position. */
    private fun locate(flatPosition: Int): Pair<Int, Int> {
        var position = flatPosition
        for (index in groups.indices) {
            if (position == 0) return index to -1
            position -= 1
            val children = if (expanded[index]) groups[index].itemCount else 0
            if (position < children) return index to position
            position -= children
        }
        throw IndexOutOfBoundsException("flat position $flatPosition out of range")
    }

    companion object {
        const val CHILD_VIEW_TYPE = 1
        const val GROUP_VIEW_TYPE = 2
        private const val EXPANDED_STATE_KEY = "expandable_recyclerview_adapter_expand_state_map"
    }
}
