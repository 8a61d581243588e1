// Stand-in for com.thoughtbot:expandablecheckrecyclerview: a child row with a Checkable. A tap
// toggles the Checkable and onClick reports its state to the adapter, which stores it in the
// group. Subclasses that toggle the Checkable themselves (e.g. a CheckBox's own click) call
// onClick afterwards to report it.
package com.thoughtbot.expandablecheckrecyclerview.viewholders

import android.view.View
import android.widget.Checkable
import androidx.recyclerview.widget.RecyclerView
import com.thoughtbot.expandablerecyclerview.viewholders.ChildViewHolder

abstract class CheckableChildViewHolder(itemView: View) : ChildViewHolder(itemView), View.OnClickListener {

    /** Receives the flat position and the new checked state. */
    internal var onCheckChangedListener: ((Int, Boolean) -> Unit)? = null

    init {
        itemView.setOnClickListener {
            getCheckable().toggle()
            onClick(it)
        }
    }

    abstract fun getCheckable(): Checkable

    fun onBindViewHolder(checked: Boolean) {
        getCheckable().isChecked = checked
    }

    override fun onClick(v: View) {
        val position = bindingAdapterPosition
        if (position == RecyclerView.NO_POSITION) return
        onCheckChangedListener?.invoke(position, getCheckable().isChecked)
    }
}
