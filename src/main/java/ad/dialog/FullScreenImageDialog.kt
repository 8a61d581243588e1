/*
 * Shows one image, given as a string, in a transparent dialog. The injected ImageManager loads it
 * at the window width minus 16 dp on each side. When loading succeeds, the loader view is hidden;
 * when it fails, a toast appears and the dialog closes. Any touch dismisses the dialog.
 */
package ad.dialog

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.MotionEvent
import android.view.Window
import android.widget.ImageView
import app.core.common.image.ImageManager
import com.galraro.application.TunedApplication
import com.galraro.common.util.dpToPx
import com.galraro.common.util.getWindowWidth
import com.galraro.common.util.hide
import com.galraro.common.util.toast
import com.wang.avi.AVLoadingIndicatorView
import io.deedo.deedomusic.R
import javax.inject.Inject

class FullScreenImageDialog(context: Context, private val image: String) : Dialog(context) {

    @Inject lateinit var imageManager: ImageManager

    // Any touch closes the dialog
    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        dismiss()
        // The event is never passed to the super implementation, so no child view receives the
        // touch.
        return false
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // This has to run before setContentView, because a window feature cannot be requested once
        // content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        window?.setBackgroundDrawableResource(android.R.color.transparent)
        setContentView(R.layout.dialog_full_screen_image)

        (context.applicationContext as TunedApplication).buildInstanceComponent().inject(this)

        // For example, a 1080 px window with 16 dp equal to 48 px gives 1080 - 96 = 984 px.
        val width = context.getWindowWidth() - 2 * context.resources.dpToPx(16)
        val manager = imageManager
        manager.setContext(context)
        manager.load(image)
        manager.resize(width)
        manager.into(findViewById<ImageView>(R.id.ivProductImage)) { success ->
            if (success) {
                val progressView = findViewById<AVLoadingIndicatorView>(R.id.loader)
                progressView.hide()
            } else {
                context.toast(R.string.error_loading_images)
                dismiss()
            }
        }
    }

}
