/*
 * Shows a non-cancelable, full-screen update prompt. The dialog registers itself as the router of
 * an injected OfflinePresenter, and its update button calls presenter.navigateBack(). Its goBack()
 * callback passes config.storeUrl to browse. Injection has to finish before attach, and the
 * presenter is then added to components wrapped in PresenterLifecycle.
 */
package ad.dialog

import android.content.Context
import android.os.Bundle
import android.view.WindowManager
import android.widget.Button
import app.lifecycle.PresenterLifecycle
import presenter.OfflinePresenter
import presenter.OfflinePresenter.OfflineRouter
import com.galraro.application.TunedApplication
import com.galraro.application.config.AppConfig
import com.galraro.common.util.browse
import io.deedo.deedomusic.R
import javax.inject.Inject

class ForceUpdateDialog(dialogContext: Context) : BaseDialog(dialogContext), OfflineRouter {
    @Inject lateinit var presenter: OfflinePresenter
    @Inject lateinit var config: AppConfig

    override fun goBack() {
        context.browse(config.storeUrl)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.dialog_force_update)
        // With this set, neither the back key nor a touch outside the window can close the dialog.
        setCancelable(false)

        // Full-screen, undimmed window that draws behind the system bars
        window?.apply {
            clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
            addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            // This runs after setContentView, so it replaces the 80% width and the background that
            // BaseDialog has just applied.
            setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT)
            setBackgroundDrawableResource(android.R.color.transparent)
        }

        (context.applicationContext as TunedApplication)
            .buildInstanceComponent()
            .inject(this)

        presenter.attach(this)
        components += PresenterLifecycle(presenter)

        findViewById<Button>(R.id.buttonUpdate).setOnClickListener { presenter.navigateBack() }
    }
}
