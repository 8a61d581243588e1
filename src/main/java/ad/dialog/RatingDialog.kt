/*
 * Shows a rating prompt whose buttons are wired through an injected WelcomePresenter, and the
 * dialog itself is attached to that presenter as both its view and its router. onCreate injects
 * dependencies, attaches the presenter and registers it with a PresenterLifecycle. The Rate and
 * Later clicks go to the presenter, which holds this dialog as router for goBack (open the
 * configured rating URL) and openNext (open the profile screen).
 */
package ad.dialog

import android.content.Context
import android.os.Bundle
import android.widget.Button
import android.widget.ImageButton
import android.widget.TextView
import com.galraro.application.TunedApplication
import com.galraro.application.config.AppConfig
import com.galraro.common.util.browse
import com.galraro.common.util.put
import com.galraro.common.util.startActivity
import app.lifecycle.PresenterLifecycle
import com.galraro.presentation.myprofile.view.MyProfileActivity
import presenter.WelcomePresenter
import presenter.WelcomePresenter.WelcomeRouter
import presenter.WelcomePresenter.WelcomeView
import io.deedo.deedomusic.R

class RatingDialog(dialogContext: Context) : BaseDialog(dialogContext), WelcomeView, WelcomeRouter {
    override fun goBack() {
        context.browse(config.ratingUrl)
    }
    override fun openNext() {
        // Opens the profile screen with selected_tab set to 2; MyProfileActivity decides which tab
        // that index means.
        context.startActivity(MyProfileActivity::class) { put("selected_tab" to 2) }
    }

    /**
     * Both properties are filled by the inject call in onCreate; reading either one earlier throws
     * UninitializedPropertyAccessException.
     */
    lateinit var presenter: WelcomePresenter
    lateinit var config: AppConfig

    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        setContentView(io.deedo.deedomusic.R.layout.dialog_rating)

        (context.applicationContext as TunedApplication).buildInstanceComponent().inject(this)
        // This has to come after inject, because presenter is lateinit and stays unset until then.
        presenter.attach(this, this)
        components.add(PresenterLifecycle(presenter))


        findViewById<TextView>(R.id.ratingTitle).text =
                context.getString(
                        R.string.rating_dialog_title,
                        context.getString(R.string.app_name))

        findViewById<ImageButton>(R.id.ibClose).setOnClickListener {
            dismiss()
        }

        findViewById<Button>(R.id.btRate).setOnClickListener {
            presenter.goBack()
        }

        findViewById<TextView>(R.id.tvLater).setOnClickListener {
            presenter.openNext()
        }
    }
}
