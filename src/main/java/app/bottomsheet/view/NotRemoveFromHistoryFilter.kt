/*
 * Predicate that keeps every MenuAction except REMOVE_FROM_HISTORY.
 */
package app.bottomsheet.view

import app.library.model.MenuAction

object NotRemoveFromHistoryFilter {

    val notRemoveFromHistory = { action: MenuAction ->  action != MenuAction.REMOVE_FROM_HISTORY }

}
