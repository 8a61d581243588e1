/*
 * Base for the app's dialogs: it drops the title bar before creation, and each time a layout
 * resource is set it applies the dialog animation, the bg_dialog background and a content-height
 * window that is 80% of the window width.
 */
package ad.dialog

import android.content.Context
import android.os.Bundle
import android.view.ViewGroup
import android.view.Window
import androidx.core.content.ContextCompat
import app.lifecycle.LifecycleDialog
import com.galraro.common.util.getWindowWidth
import io.deedo.deedomusic.R

abstract class BaseDialog(dialogContext: Context, themeResId: Int = 0) : LifecycleDialog(dialogContext, themeResId) {

    /**
     * This is recomputed on every read, so a 1080 px window gives 864.
     */
    val dialogWidth: Int get() = (context.getWindowWidth() * 0.80).toInt()

    override fun onCreate(savedInstanceState: Bundle?) {
        window?.requestFeature(Window.FEATURE_NO_TITLE)
        super.onCreate(savedInstanceState)
    }

    override fun setContentView(layoutResID: Int) {
        super.setContentView(layoutResID)
        window?.attributes?.windowAnimations = R.style.DialogAnimation
        window?.setLayout(dialogWidth, ViewGroup.LayoutParams.WRAP_CONTENT)
        window?.setBackgroundDrawable(ContextCompat.getDrawable(context, R.drawable.bg_dialog))
    }

}
