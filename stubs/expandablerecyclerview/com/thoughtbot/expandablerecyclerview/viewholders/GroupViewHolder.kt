// Stand-in for com.thoughtbot:expandablerecyclerview: the header row of a group. A tap on it asks
// the adapter to expand or collapse the group; expand()/collapse() let the row animate.
package com.thoughtbot.expandablerecyclerview.viewholders

import android.view.View
import androidx.recyclerview.widget.RecyclerView

abstract class GroupViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView), View.OnClickListener {

    /** Answers whether the group at the flat position is expanded after the tap. */
    internal var onGroupClickListener: ((Int) -> Boolean)? = null

    init {
        itemView.setOnClickListener(this)
    }

    override fun onClick(v: View) {
        val position = bindingAdapterPosition
        if (position == RecyclerView.NO_POSITION) return
        val expanded = onGroupClickListener?.invoke(position) ?: return
        if (expanded) expand() else collapse()
    }

    open fun expand() {}

    open fun collapse() {}
}
