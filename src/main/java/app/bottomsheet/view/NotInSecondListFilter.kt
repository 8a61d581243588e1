/*
 * Predicate keeping a MenuAction only when BottomSheetProductPresenter.queueItemActions lacks it.
 */
package app.bottomsheet.view

import app.library.model.MenuAction
import app.library.search.BottomSheetProductPresenter

object NotInSecondListFilter {
    val notInSecondList = { action: MenuAction -> !BottomSheetProductPresenter.queueItemActions.contains(action) }
}
