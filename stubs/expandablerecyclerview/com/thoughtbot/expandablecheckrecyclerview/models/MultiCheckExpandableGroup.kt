// Stand-in for com.thoughtbot:expandablecheckrecyclerview: a group in which any number of
// children can be checked at once.
package com.thoughtbot.expandablecheckrecyclerview.models

open class MultiCheckExpandableGroup(title: String?, items: List<*>?) : CheckedExpandableGroup(title, items) {

    override fun onChildClicked(childIndex: Int, checked: Boolean) {
        if (checked) checkChild(childIndex) else unCheckChild(childIndex)
    }
}
