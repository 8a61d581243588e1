// Stand-in for com.thoughtbot:expandablerecyclerview (not served by the registry): a titled group
// of child items that an ExpandableRecyclerViewAdapter shows under one header row.
package com.thoughtbot.expandablerecyclerview.models

open class ExpandableGroup<T>(val title: String?, val items: List<T>) {

    val itemCount: Int
        get() = items.size

    override fun toString(): String = "ExpandableGroup{title='$title', items=$items}"
}
