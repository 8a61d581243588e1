/*
 * Makes a full-window bottom sheet dialog whose sheet can slide up under the status bar, with a
 * statusBarBg view that grows to the status bar height as the sheet nears the top. Subclasses must
 * call initBottomSheet after setting a content view that holds llBottomSheet and statusBarBg,
 * because both views are looked up lazily and the first result, even null, is kept. A sheet
 * callback resizes the background while sliding and tracks dragging in sheetExpanded, and a layout
 * listener resizes it only when no drag is in progress.
 */
package app.bottomsheet.view

import android.content.Context
import android.graphics.Color
import android.view.View
import android.view.ViewGroup
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.view.WindowManager
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.galraro.common.util.getStatusBarHeight
import com.galraro.common.util.getWindowHeight
import io.deedo.deedomusic.R

open class ExpandableBottomSheetDialog(context: Context) : BottomSheetDialog(context) {

    private val statusBarBg by lazy { findViewById<View>(R.id.statusBarBg) }
    private val bottomSheetLayout by lazy { findViewById<View>(R.id.llBottomSheet) }

    /**
     * True from a drag until the next expanded or collapsed state; while true the layout listener
     * leaves statusBarBg to onSlide.
     */
    private var sheetExpanded = false

    /**
     * Height defaults to the window height; passing null keeps the sheet's current height.
     */
    protected fun initBottomSheet(height: Int? = getWindowHeight(context)) {
        window?.run {
            // The window draws its own status bar background and fills the screen in both
            // directions.
            clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
            addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            setLayout(MATCH_PARENT, MATCH_PARENT)
        }
        (bottomSheetLayout?.parent as View?)?.run {
            // Let the sheet container reach under the status bar
            ((parent.parent as View)
                .layoutParams as ViewGroup.MarginLayoutParams)
                .topMargin = -getStatusBarHeight(this@ExpandableBottomSheetDialog.context)

            setBackgroundColor(Color.TRANSPARENT)
            height?.let { height ->
                bottomSheetLayout!!.layoutParams.height = height
                // The parent container, the view the behavior below is attached to, gets the same
                // height as llBottomSheet.
                layoutParams.height = height
            }

            BottomSheetBehavior.from(this)
                .apply {
                    // A peek height equal to the window height means the collapsed state already
                    // shows the sheet at full size.
                    setPeekHeight(getWindowHeight(this@ExpandableBottomSheetDialog.context))
                    setBottomSheetCallback(object : BottomSheetBehavior.BottomSheetCallback() {
                        override fun onSlide(bottomSheet: View, slideOffset: Float) {
                            statusBarBg?.layoutParams?.apply {
                                // The parent's top is its offset from the dialog top; with a 24
                                // status bar, top 10 gives 14, top 30 gives -6 clamped to 0, top
                                // -5 gives 29 capped to 24.
                                val potentialStatusBarHeight = getStatusBarHeight(this@ExpandableBottomSheetDialog.context) - this@run.top
                                this.height = minOf(potentialStatusBarHeight, getStatusBarHeight(this@ExpandableBottomSheetDialog.context)).coerceAtLeast(0)
                            }
                            statusBarBg?.requestLayout()
                        }

                        override fun onStateChanged(bottomSheet: View, newState: Int) {
                            when (newState) {
                                BottomSheetBehavior.STATE_EXPANDED,
                                BottomSheetBehavior.STATE_COLLAPSED -> sheetExpanded = false
                                BottomSheetBehavior.STATE_DRAGGING  -> sheetExpanded = true
                                // Swiping the sheet out of view cancels the dialog, so any cancel
                                // listener runs.
                                BottomSheetBehavior.STATE_HIDDEN    -> cancel()
                                BottomSheetBehavior.STATE_SETTLING  -> { /* do nothing */ }
                            }
                        }
                    })
                }

            addOnLayoutChangeListener { _, _, _, _, _, _, _, _, _ ->
                if (!sheetExpanded) {
                    // Show the status bar background only while the sheet reaches under the status bar
                    statusBarBg?.layoutParams?.apply {
                        // With window height 800 and status bar 24, a container taller than 776
                        // gets the full 24 background, otherwise 0.
                        val height = if (this@run.measuredHeight > (getWindowHeight(this@ExpandableBottomSheetDialog.context) - getStatusBarHeight(this@ExpandableBottomSheetDialog.context))) {
                            getStatusBarHeight(this@ExpandableBottomSheetDialog.context)
                        } else 0
                        // Laid out again only when the height changes; otherwise each layout asks for the next.
                        if (this.height != height) {
                            this.height = height
                            statusBarBg?.requestLayout()
                        }
                    }
                }
            }
        }
    }

}
