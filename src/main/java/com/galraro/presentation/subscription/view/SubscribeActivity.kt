/*
 * Shows the list of subscription package costs, lets the user pick one to buy and hosts the
 * unsubscribe action. The activity is both view and router for PackageSubscribePresenter: clicks
 * are forwarded to presenter calls, and the presenter reports back through the show and navigate
 * methods. Checkout, consent and terms screens are started for a result under fixed request codes.
 * onActivityResult matches those codes, reads the returned cost id and, when it is valid, shows
 * the loading dialog and calls presenter.purchase. Injection has to run before presenter.attach
 * because both injected fields are lateinit.
 */
package com.galraro.presentation.subscription.view

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.ViewGroup
import androidx.core.app.ActivityCompat
import androidx.core.view.ViewCompat
import androidx.recyclerview.widget.LinearLayoutManager
import app.lifecycle.LifecycleActivity
import app.lifecycle.PresenterLifecycle
import ad.dialog.LoadingDialogManager
import app.di.subscription.PackageSubscribePresenter
import app.di.subscription.SubscribeStep
import com.galraro.application.TunedApplication
import com.galraro.common.util.createAlertDialog
import com.galraro.common.util.getNavigationBarHeight
import com.galraro.common.util.getStatusBarHeight
import com.galraro.common.util.parseHtml
import com.galraro.common.util.putExtras
import com.galraro.common.util.resetStackHistory
import com.galraro.common.util.showToast
import com.galraro.common.util.showTranslucentNavigation
import com.galraro.common.util.startActivity
import com.galraro.common.util.startActivityForResult
import com.galraro.common.util.toDocViewerUrl
import com.galraro.common.util.viewHide
import com.galraro.common.util.viewHideWith
import com.galraro.common.util.viewShow
import com.galraro.common.util.viewShowWith
import com.galraro.data.packages.model.response.ConsentGateway
import com.galraro.data.packages.model.response.PackageCost
import com.galraro.data.translation.TranslationLookup
import com.galraro.presentation.common.SpacingItemDecoration
import com.galraro.presentation.main.view.LandingActivity
import com.galraro.presentation.otp.view.ConsentWebViewActivity
import com.galraro.presentation.otp.view.PackageAdapter
import com.galraro.presentation.webview.view.PDFWebViewActivity
import io.deedo.deedomusic.R
import javax.inject.Inject
import kotlinx.android.synthetic.main.activity_subscribe.*
import org.jetbrains.anko.sdk27.coroutines.onCheckedChange
import org.jetbrains.anko.sdk27.coroutines.onClick
import org.jetbrains.anko.textResource

class SubscribeActivity : LifecycleActivity(), PackageSubscribePresenter.PackageView, PackageSubscribePresenter.PackageRouter {

    /**
     * Filled by the component built in onCreate; reading it before inject runs throws
     * UninitializedPropertyAccessException.
     */
    @Inject lateinit var presenter: PackageSubscribePresenter
    @Inject lateinit var translations: TranslationLookup

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_subscribe)
        // Consumes the system window insets so the layout is not padded by them; the margins set
        // below take their place.
        ViewCompat.setOnApplyWindowInsetsListener(layoutSubPackages) { _, windowInsetsCompat ->
            windowInsetsCompat.consumeSystemWindowInsets()
        }
        window.showTranslucentNavigation()
        (llContent.layoutParams as ViewGroup.MarginLayoutParams).bottomMargin = getNavigationBarHeight()
        (applicationContext as TunedApplication).buildInstanceComponent().inject(this)

        presenter.attach(this, this)
        (llContent.layoutParams as ViewGroup.MarginLayoutParams).topMargin = getStatusBarHeight()
        recyclerViewPackages.layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        recyclerViewPackages.addItemDecoration(SpacingItemDecoration())
        // A single adapter instance is created here, and showPackages and hidePurchaseLoading cast
        // back to it; each item click goes to presenter.selectPackage.
        recyclerViewPackages.adapter = PackageAdapter(this) { presenter.selectPackage(it) }
        buttonPackageRetry.onClick {
            presenter.loadPackagesWithView()
        }
        buttonUnsubscribe.onClick {
            createAlertDialog {
                setMessage(R.string.unsub_confirmation_message)
                // Only the Yes button calls loadRefresh; No just dismisses the dialog.
                setPositiveButton(R.string.dialog_yes) { _, _ -> presenter.loadRefresh() }
                setNegativeButton(R.string.dialog_no, null)
            }
        }

        textViewTermsAndCondition.onClick {
            presenter.loadTcs()
        }
        textViewTitle.text = translations.translate(this, "subscribe_title")
        textViewPackageError.text = translations.translate(this, "subscribe_error")
        // The terms text is translated HTML; if the lookup returns null, the text is set to null.
        textViewTermsAndCondition.text = translations.translate(this,"welcome_terms")?.parseHtml()
        // Wraps the presenter, already attached above, in PresenterLifecycle and adds it to
        // components.
        components.add(PresenterLifecycle(presenter))
    }

    override fun showPackagesLoading() {
        progressBarPackages.viewShow()
        // Hides the error layout so the retry button never shows alongside the spinner.
        layoutPackageError.viewHideWith()
    }

    /**
     * A null description keeps the translated title set in onCreate, and a null
     * currentSubscription leaves that view as it was.
     */
    override fun showSubscribeInfo(description: String?, currentSubscription: String?) {
        description?.let {
            textViewTitle.text = it
        }
        currentSubscription?.let {
            textViewCurrentSubscription.viewShow()
            textViewCurrentSubscription.text = it
        }
        pbPackageDescription.viewHideWith()
        textViewDescription.viewShow()
        textViewDescription.text = translations.translate(this, "subscribe_cancel")
        progressBarPackages.viewHideWith()
        layoutUnsubscribeContainer.viewShow()
    }

    /**
     * CLEAR_TOP with SINGLE_TOP reuses a LandingActivity already in the stack rather than stacking
     * a new one; any incoming intent data is forwarded to it.
     */
    private fun openLanding() {
        startActivity<LandingActivity> {
            flags = (Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP)
            intent.data?.let { data = it }
        }.also { resetStackHistory() }
    }

    /**
     * Finishes this activity and every activity below it in the task that shares its affinity.
     */
    override fun close() {
        ActivityCompat.finishAffinity(this)
    }

    /**
     * Opens the process screen in POLLING state with the transaction and cost id, forwarding any
     * intent data.
     */
    override fun navigateToSuccess(costId: Int, transactionId: String) {
        startActivity<SubscribeProcessActivity>{
            putExtras(Pair("sub_process_state", SubscribeStep.POLLING.name),
                Pair("sub_process_transaction_id", transactionId),
                Pair("sub_process_cost_id", costId))
            intent.data?.let { data = it }
        }
    }

    override fun navigateToCheckout(key: String?, costId: Int, singlePayment: Boolean) {
        // The result for request code 12222 is handled in onActivityResult.
        startActivityForResult<SubscribeOtpActivity>(12222) {
            putExtras(Pair("sub_product_key", key),
                Pair("sub_product_cost_id", costId),
                Pair("sub_product_is_single_payment", singlePayment))
        }
    }

    override fun navigateToConsent(costId: Int, consentGateway: ConsentGateway) {
        // The consent, success and failure URLs are passed on; the result comes back under 12333.
        startActivityForResult<ConsentWebViewActivity>(12333) {
            putExtras(Pair("selected_package_costId", costId),
                Pair("consent_gateway_url", consentGateway.consentUrl),
                Pair("consent_gateway_success_url", consentGateway.successUrl),
                Pair("consent_gateway_failure_url", consentGateway.failureUrl)
            )
        }
    }

    override fun navigateToTcs(uri: String) {
        startActivity<PDFWebViewActivity>{
            putExtras(Pair("url_key", uri.toDocViewerUrl()),
                Pair("title_key", getString(R.string.terms_conditions_title)))
        }
    }

    override fun navigateToSubTerms(costId: Int) {
        // The result comes back under 12444 and, if accepted, triggers a purchase.
        startActivityForResult<SubscribeTermsActivity>(12444) {
            putExtras(Pair("sub_product_cost_id", costId)
            )
        }
    }

    override fun showPackages(packageCosts: List<PackageCost>, showPrice: Boolean, showAutoPayment: Boolean) {
        progressBarPackages.viewHideWith()
        (recyclerViewPackages.adapter as PackageAdapter).let {
            it.showPrice = showPrice
            it.fallbackText = translations.translate(this, "singlecost_subscribe_button")
            it.packages = packageCosts
        }
        // The switch listener is set inside the viewShowWith block, and each toggle passes
        // isChecked to setSkipPayment.
        llAutoPayment.viewShowWith(showAutoPayment) {
            swAutoPayment.onCheckedChange { _, isChecked ->
                presenter.setSkipPayment(isChecked)
            }
        }
    }

    override fun showPackageDescription(description: String?) {
        pbPackageDescription.viewHideWith()
        textViewDescription.viewShow()
        // The description is used as a translation key, falling back to "subscribe_description".
        // CRLF pairs become <br/> before HTML parsing, so "a\r\nb" yields "a<br/>b" and keeps its
        // line break.
        textViewDescription.text = translations.translate(this, description ?: "subscribe_description")?.replace("\r\n","<br/>")?.parseHtml()
    }

    override fun showPackagesError() {
        progressBarPackages.viewHideWith()
        layoutPackageError.viewShow()
    }

    /**
     * A purchase error is shown on SubscribeProcessActivity in ERROR state, not on this screen.
     */
    override fun showPurchaseError() {
        startActivity<SubscribeProcessActivity>{
            putExtras(Pair("sub_process_state", SubscribeStep.ERROR.name)
            )
        }
    }

    override fun showConsentError() {
        showToast(R.string.consent_error)
    }


    override fun showRefreshLoading() {
        // Clearing the label leaves the button blank while its progress bar shows.
        buttonUnsubscribe.text = ""
        progressBarUnsubscribe.viewShow()
    }

    override fun onRefreshSuccess() {
        buttonUnsubscribe.textResource = R.string.unsubscribe_title
        progressBarUnsubscribe.viewHide()
        createAlertDialog {
            setMessage(R.string.unsubscribe_success)
            setPositiveButton(R.string.dialog_ok) { _, _ -> presenter.goBack() }
            // The dialog cannot be cancelled, so leaving goes only through OK, which calls
            // presenter.goBack.
            setCancelable(false)
        }
    }

    override fun showRefreshError() {
        buttonUnsubscribe.textResource = R.string.unsubscribe_title
        progressBarUnsubscribe.viewHide()
        createAlertDialog {
            setMessage(R.string.unsubscribe_error)
            // OK here only dismisses; the user can try unsubscribing again.
            setPositiveButton(R.string.dialog_ok) { _, _ -> }
        }

    }

    override fun showWebviewConsent() {
        showToast(R.string.consent_wifi_error)
    }

    override fun hidePurchaseLoading() {

        LoadingDialogManager.hide()
        (recyclerViewPackages.adapter as PackageAdapter).progressPending = true
        (recyclerViewPackages.adapter as PackageAdapter).notifyDataSetChanged()
    }

    override fun showTcsLoading() {
        // The terms loading state uses the shared LoadingDialogManager dialog, also used for
        // purchases.
        LoadingDialogManager.show(this)
    }

    override fun hideTcsLoading() {
        LoadingDialogManager.hide()
    }

    override fun showTcsError() {
        // The dialog is hidden before the toast, so an error never leaves it on screen.
        LoadingDialogManager.hide()
        showToast(R.string.terms_conditions_open_error)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Each branch needs both the request code and the expected result code; any other pair is
        // ignored.
        if (requestCode == 12345 && resultCode == Activity.RESULT_CANCELED) {
            onBackPressed()
        } else if (requestCode == 12333 && resultCode == Activity.RESULT_OK) {
            // Null data or a missing or false consent_success flag all fall to the consent error
            // toast.
            if(data?.getBooleanExtra("consent_success", false) == true){
                // -1 is the default for a missing cost id; in that case nothing is purchased and
                // no message is shown.
                val costId = data.getIntExtra("package_costId", -1)
                if(costId != -1) {
                    LoadingDialogManager.show(this)
                    presenter.purchase(costId)
                }
            } else {
                showConsentError()
            }
        } else if (requestCode == 12222 && resultCode == Activity.RESULT_OK) {
            if(data != null){
                val costId = data.getIntExtra("package_costId", -1)
                val transactionId = data.getStringExtra("transaction_id")
                // Both values are needed: cost id 5 with an empty transaction id is dropped
                // silently.
                if (costId != -1 && !transactionId.isNullOrEmpty()) {
                    navigateToSuccess(costId, transactionId)
                }
            }
        }
        else if (requestCode == 12444 && resultCode == Activity.RESULT_OK ) {
            if(data != null){
                val costId = data.getIntExtra("package_costId", -1)
                // The loading dialog opened here is closed when the presenter calls
                // hidePurchaseLoading.
                if (costId != -1) {
                    LoadingDialogManager.show(this)
                    presenter.purchase(costId)
                }
            }
        }
    }

    override fun onBackPressed() {
        // When started as part of the start process, back goes to the landing screen instead of
        // popping this one.
        if(intent.getBooleanExtra("is_in_start_process", false)){
            openLanding()
        } else super.onBackPressed()
    }
}
