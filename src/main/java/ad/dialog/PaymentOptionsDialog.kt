/*
 * Offers two payment choices in a BaseDialog, each bound to a callback supplied by the caller.
 * Clicking either option runs its callback and then dismisses the dialog, while the close button
 * only dismisses it. Translations are injected after setContentView, and a translated label, when
 * one exists, replaces the default text of the other-methods option.
 */
package ad.dialog

import android.content.Context
import android.os.Bundle
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView
import com.galraro.application.TunedApplication
import com.galraro.common.util.onLayoutFinish
import com.galraro.data.translation.TranslationLookup
import io.deedo.deedomusic.R
import javax.inject.Inject
import org.jetbrains.anko.imageResource
import org.jetbrains.anko.sdk27.coroutines.onClick

class PaymentOptionsDialog(dialogContext: Context, val onPayWithGoogle: () -> Unit, val onPayWithOthers: () -> Unit) : BaseDialog(dialogContext) {

    @Inject lateinit var translations: TranslationLookup

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.dialog_payment_options)

        (context.applicationContext as TunedApplication).buildInstanceComponent().inject(this)

        // Stretch the background image to the measured height of the dialog
        findViewById<FrameLayout>(R.id.dialogRoot).onLayoutFinish {
            val background = findViewById<ImageView>(R.id.dialogBackground)
            val layoutParams = background.layoutParams as FrameLayout.LayoutParams
            // This edits the existing LayoutParams object in place rather than assigning a new one
            // to the view.
            layoutParams.height = findViewById<FrameLayout>(R.id.dialogRoot).height
            findViewById<ImageView>(R.id.dialogBackground).imageResource = R.drawable.bg_page
        }

        // A null lookup result leaves the layout's own text in place.
        translations.translate(context, "other_payment_methods_button")?.let {
            findViewById<TextView>(R.id.tvPayWithOthers).text = it
        }

        findViewById<ImageButton>(R.id.buttonClose).onClick { dismiss() }
        // The callback runs before dismiss, so it executes while the dialog is still showing.
        findViewById<FrameLayout>(R.id.flPayWithGoogle).onClick { onPayWithGoogle(); dismiss() }
        findViewById<FrameLayout>(R.id.flPayWithOthers).onClick { onPayWithOthers(); dismiss() }
    }

}
