/*
 * Shows the short subscription terms and returns the chosen cost id to the activity that started
 * it. onCreate injects dependencies, attaches itself to the TermsPresenter as both view and
 * router, and wires the confirm button and terms link to the presenter, which answers through the
 * callbacks here. The loading dialog opened by showLoading is closed again by showTermsDetail or
 * showError.
 */
package com.galraro.presentation.subscription.view

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.method.LinkMovementMethod
import app.lifecycle.LifecycleActivity
import app.lifecycle.PresenterLifecycle
import ad.dialog.LoadingDialogManager
import app.di.subscription.TermsPresenter
import com.galraro.application.TunedApplication
import com.galraro.common.util.getNavigationBarHeight
import com.galraro.common.util.parseHtml
import com.galraro.common.util.putExtras
import com.galraro.common.util.showTranslucentNavigation
import com.galraro.common.util.showToast
import com.galraro.common.util.startActivity
import com.galraro.common.util.toDocViewerUrl
import com.galraro.common.util.valueForSystemLanguage
import com.galraro.data.translation.TranslationLookup
import com.galraro.data.util.LocalisedString
import com.galraro.presentation.webview.view.PDFWebViewActivity
import io.deedo.deedomusic.R
import javax.inject.Inject
import kotlinx.android.synthetic.main.activity_subscribe_terms.*
import org.jetbrains.anko.bottomPadding
import org.jetbrains.anko.sdk27.coroutines.onClick

class SubscribeTermsActivity : LifecycleActivity(), TermsPresenter.TermsView, TermsPresenter.TermsRouter {

    @Inject
    lateinit var presenter: TermsPresenter

    @Inject
    lateinit var translations: TranslationLookup

    override fun showLink(msisdn: String) {
        tvMsisdn.text = msisdn
    }

    override fun showTermsDetail(fullTermsLink: List<LocalisedString>) {
        LoadingDialogManager.hide()
        // When no URL comes back, the dialog is still hidden but no viewer opens.
        fullTermsLink.valueForSystemLanguage(this)?.let { docUrl ->
            startActivity(PDFWebViewActivity::class, false) {
                putExtras("url_key" to docUrl.toDocViewerUrl(), "title_key" to getString(R.string.terms_conditions_title))
            }
        }
    }

    /**
     * The caller reads the id from the "package_costId" extra of a RESULT_OK result, and this
     * screen closes at once.
     */
    override fun navigateToPayment(costId: Int) {
        Intent().also {
            it.putExtra("package_costId", costId)
            setResult(Activity.RESULT_OK, it)
            finish()
        }
    }

    override fun showLoading() {
        LoadingDialogManager.show(this)
    }

    override fun showError() {
        LoadingDialogManager.hide()
        showToast(R.string.generic_error_message)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_subscribe_terms)
        showTranslucentNavigation(window)
        // Adds the navigation bar height to the layout's own bottom padding, keeping the bottom
        // content clear of the bar after the translucent navigation call.
        llRoot.bottomPadding = llRoot.paddingBottom + this.getNavigationBarHeight()

        (applicationContext as TunedApplication).buildInstanceComponent().inject(this@SubscribeTermsActivity)
        presenter.attach(this, this@SubscribeTermsActivity)

        btnConfirm.onClick {
            presenter.proceed()
        }
        // If no translation is found, the text stays empty; LinkMovementMethod on the next line
        // makes the links in the parsed HTML tappable.
        tvShortTermsAndConditions.text = translations.translate(this, "sub_terms")?.parseHtml()
        tvShortTermsAndConditions.movementMethod = LinkMovementMethod.getInstance()
        presenter.showTermsLink()

        tvTermsLink.onClick {
            presenter.loadTerms()
        }
        components += PresenterLifecycle(presenter)
    }
}
