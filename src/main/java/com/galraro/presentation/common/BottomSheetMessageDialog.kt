/*
 * Shows an expandable bottom sheet from a caller-supplied layout, which must hold views with ids
 * llBottomSheet and ivClose or onCreate throws. onCreate sets the content, reads the real display
 * height and gives the sheet's container that height as both its layout height and peek height, so
 * the sheet opens at full size. When the real display height differs from the window height, an
 * outer ancestor gets a negative bottom margin. The show callback runs at the end of onCreate, and
 * the dismiss callback runs on any dismissal, including a tap on the close icon.
 */
package com.galraro.presentation.common

import android.content.Context
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.util.DisplayMetrics
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import app.bottomsheet.view.ExpandableBottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.galraro.common.util.dpToPx
import com.galraro.common.util.getWindowHeight
import com.galraro.common.util.showSolidNavigation
import io.deedo.deedomusic.R
import org.jetbrains.anko.sdk27.coroutines.onClick
import org.jetbrains.anko.windowManager

class BottomSheetMessageDialog(
        context: Context,
        private val layoutResId: Int,
        private val onShowCallback: (() -> Unit)? = null,
        val onDismissCallback: (() -> Unit)? = null
) : ExpandableBottomSheetDialog(context) {
    private var isFullScreen = false
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(layoutResId)

        initBottomSheet()

        val bottomSheetLL = findViewById<LinearLayout>(R.id.llBottomSheet)!!

        val ivClose = findViewById<ImageView>(R.id.ivClose)!!

        window?.let { showSolidNavigation(it) }

        val displayMetrics = DisplayMetrics()
        // API 30 and later read the metrics from the context's display; older versions fall back
        // to the window manager's default display.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            context.display?.getRealMetrics(displayMetrics)
        } else {
            @Suppress("DEPRECATION")
            context.windowManager.defaultDisplay.getRealMetrics(displayMetrics)
        }
        val screenHeight = displayMetrics.heightPixels

        // Equal heights count as full screen, and then no margin is changed.
        if (screenHeight == getWindowHeight(context)) isFullScreen = true
        // Shift the sheet container down when the window is not full screen
        if (!isFullScreen) ((bottomSheetLL.parent!!.parent!!.parent as View).layoutParams as FrameLayout.LayoutParams).bottomMargin = -context.resources.dpToPx(48)

        (bottomSheetLL.parent as View).apply {
            setBackgroundColor(Color.TRANSPARENT)

            val screenHeight = displayMetrics.heightPixels

            this.layoutParams.height = screenHeight

            BottomSheetBehavior.from(this).apply {
                setPeekHeight(displayMetrics.heightPixels)
            }
        }

        onShowCallback?.invoke()
        ivClose.onClick {
            dismiss()
        }
        setOnDismissListener {
            onDismissCallback?.invoke()
        }
    }
}
