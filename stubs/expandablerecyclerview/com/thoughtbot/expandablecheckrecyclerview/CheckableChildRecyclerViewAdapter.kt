// Stand-in for com.thoughtbot:expandablecheckrecyclerview: an expandable adapter whose child rows
// can be checked. Checked states live in the CheckedExpandableGroups and are applied to each
// child row when it is bound.
package com.thoughtbot.expandablecheckrecyclerview

import android.os.Bundle
import android.view.ViewGroup
import com.thoughtbot.expandablecheckrecyclerview.models.CheckedExpandableGroup
import com.thoughtbot.expandablecheckrecyclerview.viewholders.CheckableChildViewHolder
import com.thoughtbot.expandablerecyclerview.ExpandableRecyclerViewAdapter
import com.thoughtbot.expandablerecyclerview.models.ExpandableGroup
import com.thoughtbot.expandablerecyclerview.viewholders.GroupViewHolder

/**
 * Has no setChildClickListener, so no OnCheckChildClickListener is told of taps as in the library.
 */
abstract class CheckableChildRecyclerViewAdapter<GVH : GroupViewHolder, CCVH : CheckableChildViewHolder>(
        groups: List<CheckedExpandableGroup>
) : ExpandableRecyclerViewAdapter<GVH, CCVH>(groups) {

    abstract fun onCreateCheckChildViewHolder(parent: ViewGroup, viewType: Int): CCVH

    abstract fun onBindCheckChildViewHolder(holder: CCVH, flatPosition: Int, group: CheckedExpandableGroup, childIndex: Int)

    override fun onCreateChildViewHolder(parent: ViewGroup, viewType: Int): CCVH =
            onCreateCheckChildViewHolder(parent, viewType).also { holder ->
                holder.onCheckChangedListener = { flatPosition, checked -> onChildCheckChanged(flatPosition, checked) }
            }

    override fun onBindChildViewHolder(holder: CCVH, flatPosition: Int, group: ExpandableGroup<*>, childIndex: Int) {
        val checkedGroup = group as CheckedExpandableGroup
        holder.onBindViewHolder(checkedGroup.isChildChecked(childIndex))
        onBindCheckChildViewHolder(holder, flatPosition, checkedGroup, childIndex)
    }

    /** Sets one child's checked state and rebinds it if it is shown. */
    fun checkChild(checked: Boolean, groupIndex: Int, childIndex: Int) {
        val group = groups[groupIndex] as CheckedExpandableGroup
        group.onChildClicked(childIndex, checked)
        notifyDataSetChanged()
    }

    fun clearChoices() {
        groups.forEach { (it as CheckedExpandableGroup).clearSelections() }
        notifyDataSetChanged()
    }

    /** Keeps the checked children of every group besides the expanded groups. */
    override fun onSaveState(outState: Bundle) {
        super.onSaveState(outState)
        groups.forEachIndexed { index, group ->
            outState.putBooleanArray(CHECKED_STATE_KEY + index, (group as CheckedExpandableGroup).selectedChildren.copyOf())
        }
    }

    override fun onRestoreState(savedState: Bundle) {
        groups.forEachIndexed { index, group ->
            savedState.getBooleanArray(CHECKED_STATE_KEY + index)?.let { saved ->
                val selected = (group as CheckedExpandableGroup).selectedChildren
                saved.copyInto(selected, endIndex = minOf(saved.size, selected.size))
            }
        }
        super.onRestoreState(savedState)
    }

    /**
     * Only records the new state in the group and rebinds nothing, whereas the library also
     * refreshes that group's child rows.
     */
    private fun onChildCheckChanged(flatPosition: Int, checked: Boolean) {
        var position = flatPosition
        groups.forEachIndexed { groupIndex, group ->
            position -= 1
            val children = if (isGroupExpanded(group)) group.itemCount else 0
            if (position in 0 until children) {
                (groups[groupIndex] as CheckedExpandableGroup).onChildClicked(position, checked)
                return
            }
            position -= children
        }
    }

    private companion object {
        const val CHECKED_STATE_KEY = "child_check_controller_checked_state_map_"
    }
}
