/*
 * Shows a terms-and-conditions prompt that can't be cancelled and passes its button clicks to a
 * TermsConditionsPresenter. The presenter is attached with this dialog as view and router and is
 * given the url from the constructor. The presenter answers through these view and router methods:
 * navigateHome is the only place here that dismisses the dialog, the two show methods report
 * errors as toasts, and openUrl opens the terms in PDFWebViewActivity.
 */
package ad.dialog

import android.content.Context
import android.net.Uri
import android.os.Bundle
import android.widget.Button
import android.widget.TextView
import com.galraro.application.TunedApplication
import com.galraro.common.util.put
import com.galraro.common.util.showToast
import com.galraro.common.util.startActivity
import app.lifecycle.PresenterLifecycle
import presenter.TermsConditionsPresenter
import presenter.TermsConditionsPresenter.TermsConditionsRouter
import presenter.TermsConditionsPresenter.TermsConditionsView
import com.galraro.presentation.webview.view.PDFWebViewActivity
import io.deedo.deedomusic.R

class TermsDialog(dialogContext: Context, private val url: String)
    : BaseDialog(dialogContext), TermsConditionsView, TermsConditionsRouter {

    override fun navigateHome() {
        dismiss()
    }

    override fun showTermsRequired() {
        context.showToast(io.deedo.deedomusic.R.string.terms_conditions_agree_error)
    }

    override fun showTermsPage() {
        context.showToast(io.deedo.deedomusic.R.string.terms_conditions_open_error)
    }
    override fun openUrl(termsUri: Uri) {
        context.startActivity(PDFWebViewActivity::class, false) {
            put("url_key" to termsUri, "title_key" to context.getString(io.deedo.deedomusic.R.string.terms_conditions_title))
        }
    }

    lateinit var presenter: TermsConditionsPresenter

    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        setContentView(io.deedo.deedomusic.R.layout.dialog_terms_conditions)

        (context.applicationContext as TunedApplication).buildInstanceComponent().inject(this)
        presenter.attach(this, this)
        presenter.setUrl(url)

        // Back presses and outside touches won't dismiss the dialog, so the only way out is the
        // presenter calling navigateHome.
        setCancelable(false)

        findViewById<Button>(R.id.btAccept).setOnClickListener {
            presenter.checkTermsAccepted()
        }

        findViewById<TextView>(R.id.tvContinue).setOnClickListener {
            presenter.onContinue()
        }

        components.add(PresenterLifecycle(presenter))
    }
}
