// Stand-in for com.thoughtbot:expandablecheckrecyclerview: a group whose children can each be
// checked; it keeps one checked flag per child.
package com.thoughtbot.expandablecheckrecyclerview.models

import com.thoughtbot.expandablerecyclerview.models.ExpandableGroup

abstract class CheckedExpandableGroup(title: String?, items: List<*>?) : ExpandableGroup<Any?>(title, items.orEmpty()) {

    val selectedChildren = BooleanArray(itemCount)

    fun isChildChecked(childIndex: Int): Boolean = selectedChildren[childIndex]

    fun checkChild(childIndex: Int) {
        selectedChildren[childIndex] = true
    }

    fun unCheckChild(childIndex: Int) {
        selectedChildren[childIndex] = false
    }

    fun clearSelections() {
        selectedChildren.fill(false)
    }

    /** Records a tap on a child that left it checked or unchecked. */
    abstract fun onChildClicked(childIndex: Int, checked: Boolean)
}
