/*
 * Predicate that keeps a MenuAction only if it is not among
 * BottomSheetProductPresenter.downloadActions.
 */
package app.bottomsheet.view

import app.library.model.MenuAction
import app.library.search.BottomSheetProductPresenter

object NotInFirstListFilter {
    val notInFirstList = { action: MenuAction -> !BottomSheetProductPresenter.downloadActions.contains(action) }
}
