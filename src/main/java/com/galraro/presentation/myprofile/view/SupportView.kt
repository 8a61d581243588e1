/*
 * Builds a support screen as a lifecycle-aware layout whose presenter and config are injected, and
 * which hands itself to the presenter as both view and router. Row taps call presenter methods.
 * The presenter answers through view callbacks, which reveal social rows, fill the customer number
 * or show and hide a loading dialog, and through router callbacks, which open a browser, in-app
 * content, a PDF viewer or a mail chooser. AppConfig picks which of each pair of alternative rows
 * is visible and where the FAQ leads.
 */
package com.galraro.presentation.myprofile.view

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.util.AttributeSet
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.pm.PackageInfoCompat
import app.lifecycle.LifecycleFrameLayout
import app.lifecycle.PresenterLifecycle
import app.account.presenter2.SupportPresenter
import ad.dialog.LoadingDialogManager
import com.galraro.application.TunedApplication
import com.galraro.application.config.AppConfig
import com.galraro.common.util.browse
import com.galraro.common.util.hide
import com.galraro.common.util.inflateLayout
import com.galraro.common.util.openUri
import com.galraro.common.util.putExtras
import com.galraro.common.util.setVisible
import com.galraro.common.util.show
import com.galraro.common.util.showToast
import com.galraro.common.util.startActivity
import com.galraro.common.util.toDocViewerUrl
import com.galraro.presentation.contents.view.ContentActivity
import com.galraro.presentation.webview.view.PDFWebViewActivity
import io.deedo.deedomusic.R
import javax.inject.Inject
import org.jetbrains.anko.sdk27.coroutines.onClick

class SupportView : LifecycleFrameLayout, SupportPresenter.SupportView, SupportPresenter.SupportRouter {

    @Inject
    lateinit var presenter: SupportPresenter

    @Inject
    lateinit var config: AppConfig

    constructor(context: Context) : this(context, null)

    /**
     * Order matters: the layout is inflated first so the findViewById calls below find their
     * views, and injection must finish before presenter or config is read, since both are lateinit
     * and would throw if read earlier.
     */
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        inflateLayout(R.layout.view_support)

        (context.applicationContext as TunedApplication)
                .buildInstanceComponent()
                .inject(this)

        // The same object is passed twice, once as the view and once as the router, so all
        // presenter results come back to this class.
        presenter.attach(this, this)

        // Version name and code are the installed package's.
        val packageInfo = context.packageManager.getPackageInfo(context.packageName, 0)
        // getLongVersionCode gives the version code as a Long on every API level, so the format
        // string receives a Long.
        findViewById<TextView>(R.id.textViewVersionDetails).text = context.getString(R.string.version_inline_title, packageInfo.versionName, PackageInfoCompat.getLongVersionCode(packageInfo))

        findViewById<FrameLayout>(R.id.buttonFAQs)
                .onClick { presenter.openHome() }
        findViewById<FrameLayout>(R.id.buttonContactSupport)
                .onClick { presenter.openUrl() }
        findViewById<FrameLayout>(R.id.buttonFacebook)
                .onClick { presenter.openPrivacy() }
        findViewById<FrameLayout>(R.id.buttonTwitter)
                .onClick { presenter.openWebsite() }
        findViewById<FrameLayout>(R.id.buttonInstagram)
                .onClick { presenter.openContact() }
        findViewById<FrameLayout>(R.id.buttonYoutube)
                .onClick { presenter.openSocial() }
        findViewById<FrameLayout>(R.id.buttonPrivacyTerms)
                .onClick { presenter.subscribeOnce() }
        // The combined row and the separate terms row trigger the same presenter call, so either
        // row leads to the same openTcs or showTcsError path.
        findViewById<FrameLayout>(R.id.buttonTerms)
                .onClick { presenter.subscribeOnce() }
        findViewById<FrameLayout>(R.id.buttonPrivacy)
                .onClick { presenter.openFaq() }
        findViewById<FrameLayout>(R.id.buttonImprint)
                .onClick { presenter.openLicences() }
        // FAQ and imprint layouts are mutually exclusive: exactly one is visible, chosen by
        // isImprintEnabled.
        findViewById<LinearLayout>(R.id.layoutFaq)
                .setVisible(!config.isImprintEnabled())
        findViewById<LinearLayout>(R.id.layoutImprint)
                .setVisible(config.isImprintEnabled())

        // Either one combined privacy/terms row or separate terms and privacy rows
        findViewById<LinearLayout>(R.id.layoutPrivacyTerms)
                .setVisible(!config.hasSeparateTermsAndPrivacy())
        findViewById<LinearLayout>(R.id.layoutTerms)
                .setVisible(config.hasSeparateTermsAndPrivacy())
        findViewById<LinearLayout>(R.id.layoutPrivacy)
                .setVisible(config.hasSeparateTermsAndPrivacy())

        // Registering the presenter here lets this layout's lifecycle events reach it; it runs
        // last, after attach and all view setup.
        lifecycleComponents.add(PresenterLifecycle(presenter))
    }


    /**
     * Each social callback shows the shared section plus one row, so several callbacks leave
     * several rows visible; showing an already visible section changes nothing.
     */
    override fun showSocialLinks() {
        findViewById<LinearLayout>(R.id.llSectionSocial)
                .show()
        findViewById<LinearLayout>(R.id.llRowYoutube)
                .show()
    }

    /**
     * showVersionError hides this same TextView, so whichever callback arrives decides whether the
     * line is filled or hidden.
     */
    override fun showBuildNumber(buildNumber: Int) {
        findViewById<TextView>(R.id.textViewCustomerNumber)
                .text = context.getString(R.string.customer_number_inline_title, buildNumber)
    }


    override fun showContact() {
        findViewById<LinearLayout>(R.id.llSectionSocial)
                .show()
        findViewById<LinearLayout>(R.id.llRowTwitter)
                .show()
    }

    override fun showFaq() {
        findViewById<LinearLayout>(R.id.llSectionSocial)
                .show()
        findViewById<LinearLayout>(R.id.llRowInstagram)
                .show()
    }

    override fun showPrivacy() {
        findViewById<LinearLayout>(R.id.llSectionSocial)
                .show()
        findViewById<LinearLayout>(R.id.llRowFacebook)
                .show()
    }

    /**
     * The dialog shown here is closed by either showTcs or showTcsError; hide takes no context, so
     * the manager keeps the dialog itself.
     */
    override fun showTcsLoading() {
        LoadingDialogManager.show(context)
    }

    override fun showTcs() {
        LoadingDialogManager.hide()
    }

    override fun showVersionError() {
        findViewById<TextView>(R.id.textViewCustomerNumber)
                .hide()
    }

    override fun showTcsError() {
        LoadingDialogManager.hide()
        context.showToast(R.string.terms_conditions_open_error)
    }

    /**
     * After resume both containers are redrawn and remeasured, so rows whose visibility changed
     * while paused get laid out again.
     */
    override fun dispatchResume() {
        super.dispatchResume()
        findViewById<LinearLayout>(R.id.layoutContent)
                .invalidate()
        findViewById<LinearLayout>(R.id.layoutContent)
                .requestLayout()
        findViewById<LinearLayout>(R.id.layoutFaq)
                .invalidate()
        findViewById<LinearLayout>(R.id.layoutFaq)
                .requestLayout()
    }

    override fun openTcs(uri: String) {
        context.startActivity(PDFWebViewActivity::class, false) {
            putExtras("url_key" to uri.toDocViewerUrl(),
                    "title_key" to context.getString(R.string.privacy_terms_title))
        }
    }

    override fun goHome() {

        // With an external FAQ the URL string is opened in a browser; otherwise ContentActivity is
        // told by content_key which content, here "faqs", to show.
        if (config.useExternalFaq()) {
            val sourceUrl = context.getString(R.string.ufc_faq_url)
            context.browse(sourceUrl)
        } else {

            context.startActivity(ContentActivity::class) {
                putExtras("content_key" to "faqs")
            }

        }

    }

    override fun openFaqPage() {
        val sourceUrl = context.getString(R.string.privacy_url)
        context.browse(sourceUrl)
    }

    override fun openUrlPage(email: String) {

        // With an external FAQ enabled the email argument is ignored and the FAQ URL opens
        // instead.
        if (config.useExternalFaq()) {
            val sourceUrl = context.getString(R.string.ufc_faq_url)
            context.browse(sourceUrl)
        } else {

            var intent = Intent(Intent.ACTION_SENDTO)
            intent.data = Uri.parse("mailto:" + Uri.encode(email) +
                    "?subject=" + Uri.encode(context.getString(R.string.support_mailto_subject)) +
                    "&body=" + Uri.encode(context.getString(R.string.support_mailto_body)))
            // ACTION_SENDTO with a mailto URI limits matches to mail apps, and the chooser lets
            // the user pick one each time.
            context.startActivity(
                    Intent.createChooser(
                            intent,
                            context.getString(R.string.support_mailto_intent_chooser)))
        }

    }

    override fun openLicencesPage() {
        val sourceUrl = context.getString(R.string.sony_imprint_url)
        context.browse(sourceUrl)
    }

    /**
     * A page not opened in the app is passed to openUri as external, which decides how the page is
     * opened.
     */
    override fun navigateToSocialPage(url: String, useInApp: Boolean) {
        // useInApp true passes external false, and useInApp false passes external true.
        val sourceUrl = Uri.parse(url)
        context.openUri(sourceUrl, !useInApp)
    }

}
