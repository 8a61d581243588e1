/*
 * A dialog for a lost connection that cannot be cancelled. The presenter shows or hides the
 * go-offline button through showNoConnection and hideNoConnection, and closes the dialog through
 * showContent or navigateNext. The try-again button only dismisses the dialog and runs the
 * optional callback.
 */
package ad.dialog

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.Button
import app.lifecycle.PresenterLifecycle
import com.galraro.application.TunedApplication
import com.galraro.common.util.startActivity
import com.galraro.common.util.viewGone
import com.galraro.common.util.viewShow
import com.galraro.presentation.mydownloads.view.MyDownloadsActivity
import io.deedo.deedomusic.R
import presenter.LossOfNetworkPresenter
import javax.inject.Inject

/**
 * Shown when a request finds no connection. A user whose settings allow offline use can go
 * offline (for an hour) and listen to the downloads; "try again" hands back to the screen.
 */
class LossOfNetworkDialog(
    dialogContext: Context,
    private val onTryAgain: (() -> Unit)? = null
) : BaseDialog(dialogContext),
    LossOfNetworkPresenter.LossOfNetworkView,
    LossOfNetworkPresenter.LossOfNetworkRouter {

    @Inject
    lateinit var presenter: LossOfNetworkPresenter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_loss_of_network)
        // Back presses and outside taps cannot close the dialog, so only the buttons or the
        // presenter can.
        setCancelable(false)

        (context.applicationContext as TunedApplication).buildInstanceComponent().inject(this)
        // Injection must run first: presenter is lateinit, and reading it before inject throws.
        presenter.attach(this, this)
        components += PresenterLifecycle(presenter)

        // The go-offline button passes the choice to presenter.onRetry() and does nothing else
        // itself.
        findViewById<Button>(R.id.btGoOffline).setOnClickListener { presenter.onRetry() }
        findViewById<Button>(R.id.btTryAgain).setOnClickListener {
            // The dialog is dismissed before the callback runs, so the screen retries with the
            // dialog gone. A null callback just closes it.
            dismiss()
            onTryAgain?.invoke()
        }
    }

    override fun showNoConnection() {
        findViewById<Button>(R.id.btGoOffline).viewShow()
    }

    override fun hideNoConnection() {
        findViewById<Button>(R.id.btGoOffline).viewGone()
    }

    override fun showContent() {
        dismiss()
    }

    override fun navigateNext() {
        dismiss()
        context.startActivity(MyDownloadsActivity::class, false) {
            // With both flags set, an existing MyDownloadsActivity in the task is reused and the
            // activities above it are cleared, so no second copy is stacked.
            flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP
        }
    }
}
