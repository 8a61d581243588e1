/*
 * Runs a paywall screen that lists subscription packages, lets the user pick one and buys it
 * through RevenueCat's Purchases, then passes the bought SKU to the presenter. onCreate injects
 * dependencies, attaches the presenter as both view and router, fills the texts from translation
 * keys and wires the plan list and the retry and subscribe buttons. The presenter switches the
 * plan area between four exclusive states (progress, packages, empty, error) through the view
 * callbacks. selectedPlan is shared state: showPackages seeds it, the adapter's tap callback
 * overwrites it, and both the purchase and the retry dialog read it.
 */
package com.galraro.presentation.subscription.view

import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import app.core.common.image.ImageManager
import app.lifecycle.LifecycleActivity
import app.lifecycle.PresenterLifecycle
import app.di.subscription.PaywallPresenter
import ad.dialog.SubscriptionDialog
import com.android.billingclient.api.Purchase
import com.revenuecat.purchases.Package
import com.revenuecat.purchases.PurchaserInfo
import com.revenuecat.purchases.Purchases
import com.revenuecat.purchases.PurchasesError
import com.revenuecat.purchases.PurchasesErrorCode
import com.revenuecat.purchases.interfaces.MakePurchaseListener
import com.galraro.application.TunedApplication
import com.galraro.application.config.AppConfig
import com.galraro.common.util.createAlertDialog
import com.galraro.common.util.getNavigationBarHeight
import com.galraro.common.util.getStatusBarHeight
import com.galraro.common.util.getWindowWidth
import com.galraro.common.util.hideView
import com.galraro.common.util.onLayoutFinish
import com.galraro.common.util.parseHtml
import com.galraro.common.util.setNavigationIconColor
import com.galraro.common.util.showToast
import com.galraro.common.util.showTranslucentNavigation
import com.galraro.common.util.showView
import com.galraro.common.util.viewHide
import com.galraro.data.appimage.AppImageCache
import com.galraro.data.translation.TranslationLookup
import com.galraro.presentation.common.SpacingItemDecoration
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.OnApplyWindowInsetsListener
import androidx.core.view.ViewCompat
import io.deedo.deedomusic.R
import javax.inject.Inject
import kotlinx.android.synthetic.main.activity_in_app_billing.*
import org.jetbrains.anko.sdk27.coroutines.onClick

class InAppBillingActivity : LifecycleActivity(), PaywallPresenter.PaywallView, PaywallPresenter.PaywallRouter {

    /**
     * Swaps the subscribe button's label for its spinner while a purchase runs; hideLoading
     * reverses this.
     */
    fun showSubscribeLoading() {
        viewHide(btnTextSubscribe as View)
        showView(pbSubscribe)
    }

    @Inject
    lateinit var presenter: PaywallPresenter

    @Inject
    lateinit var translations: TranslationLookup
    @Inject
    lateinit var appImages: AppImageCache

    @Inject
    lateinit var imageManager: ImageManager
    /**
     * Stays null until showPackages runs. It is read with !! by startPurchase, by its success
     * callback and by showPurchaseError, so a plan must be loaded before subscribe is tapped.
     */
    var selectedPlan: Package? = null

    @Inject
    lateinit var config: AppConfig

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Must run before any synthetic view access below, because those views come from this
        // layout.
        setContentView(R.layout.activity_in_app_billing)

        (applicationContext as TunedApplication)
                .buildInstanceComponent()
                .inject(this)

        window.showTranslucentNavigation()
        (llContentContainer.layoutParams as ViewGroup.MarginLayoutParams).bottomMargin = getNavigationBarHeight()
        presenter.attach(this, this)

        setSupportActionBar(toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        toolbar.navigationIcon?.setNavigationIconColor(ContextCompat.getColor(this, R.color.text_color_in_app_billing))


        // The root consumes the system insets so its children do not pad for them again; the
        // toolbar's top margin is set by hand to the status bar height instead.
        ViewCompat.setOnApplyWindowInsetsListener(rlIABContainer, InsetsConsumerListener)
        (toolbar.layoutParams as ViewGroup.MarginLayoutParams).topMargin = getStatusBarHeight()
        // The app bar's height is only known after layout, so the background is sized and loaded
        // here, resized to window width by bar height. If the "plans_bg" image is missing, the
        // background is left empty.
        iabAppBar.onLayoutFinish {
            (iabAppBarBg.layoutParams as FrameLayout.LayoutParams).height = iabAppBar.height

            appImages.getLocalisedString(this, "plans_bg")?.let {
                imageManager.apply {
                    setContext(this@InAppBillingActivity)
                    load(it)
                    resize(getWindowWidth(), iabAppBar.height)
                    into(iabAppBarBg)
                }
            }
        }

        // load strings from translations
        tvIntroduction.text = translations.translate(this, "plans_title")?.parseHtml()
        tvTitle.text = translations.translate(this, "plans_subtitle")?.parseHtml()
        tvDescription.text = translations.translate(this, "plans_details")?.parseHtml()
        // The fine print and button label are set as plain text, while the three texts above are
        // parsed as HTML.
        tvFinePrint.text = translations.translate(this, "plans_fineprint_android")
        btnTextSubscribe.text = translations.translate(this, "upgrade_button")

        rvPlans.layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        rvPlans.addItemDecoration(SpacingItemDecoration())

        // Each tap on a package replaces the plan that subscribe will buy.
        rvPlans.adapter = InAppBillingAdapter {
            selectedPlan = it
        }

        // Turns off the list's own nested scrolling so it does not scroll separately from the
        // screen around it.
        rvPlans.isNestedScrollingEnabled = false

        btnRetry.onClick {
            presenter.loadOfferings()
        }

        // The tint is cleared so the go-premium drawable shows its own colours instead of being
        // tinted over.
        if (config.isGoPremiumStyleEnabled()) {
            flSubscribe.backgroundTintList = null
            flSubscribe.setBackgroundResource(R.drawable.bg_go_premium)
        }
        // The spinner is shown before the store flow starts. Only the error path calls
        // hideLoading, so after a success the spinner stays visible.
        flSubscribe.onClick {
            showSubscribeLoading()
            startPurchase()
        }

        components.add(PresenterLifecycle(presenter))
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {

            // The toolbar's up arrow closes the screen.
            android.R.id.home -> {
                this.finish(); true
            }

            else -> super.onOptionsItemSelected(item)
        }
    }

    /**
     * Shows the error state with its retry button and hides the list, spinner and empty text.
     */
    override fun hideProgress() {
        hideView(layoutSubscriptionPlans)
        hideView(progressBarPlans)
        hideView(tvEmpty as View)
        showView(layoutPlansError)
    }

    /**
     * The dialog's button sends the selected SKU to presenter.purchase again rather than
     * restarting the store purchase.
     */
    override fun showPurchaseError() {
        createAlertDialog {
            setMessage(R.string.error_unknown_message)
            setPositiveButton(R.string.error_unknown_button) { _, _ ->
                presenter.purchase(selectedPlan!!.product.sku)
            }
        }
    }

    private fun startPurchase() {
        // On success only the SKU is handed on, and the presenter does the rest. On error the
        // spinner is hidden and a message is chosen from the error code.
        Purchases.sharedInstance.purchasePackage(this, selectedPlan!!, object : MakePurchaseListener {
            override fun onCompleted(purchase: Purchase, purchaserInfo: PurchaserInfo) {
                presenter.purchase(selectedPlan!!.product.sku)
            }

            override fun onError(error: PurchasesError, userCancelled: Boolean) {
                hideLoading()
                // A purchase the user cancelled shows no message at all.
                if (userCancelled.not()) {
                    val errorMessage = when (error.code) {
                        PurchasesErrorCode.UnknownError -> {
                            getString(R.string.rc_unknown_error)
                        }
                        PurchasesErrorCode.PurchaseCancelledError -> {
                            getString(R.string.rc_purchase_cancelled_error)
                        }
                        PurchasesErrorCode.StoreProblemError -> {
                            getString(R.string.rc_store_problem_error)
                        }
                        PurchasesErrorCode.PurchaseNotAllowedError -> {
                            getString(R.string.rc_purchase_not_allowed_error)
                        }
                        PurchasesErrorCode.PurchaseInvalidError -> {
                            getString(R.string.rc_purchase_invalid_error)
                        }
                        PurchasesErrorCode.ProductNotAvailableForPurchaseError -> {
                            getString(R.string.rc_product_not_available_for_purchase_error)
                        }
                        PurchasesErrorCode.ProductAlreadyPurchasedError -> {
                            getString(R.string.rc_product_already_purchased_error)
                        }
                        PurchasesErrorCode.NetworkError -> {
                            getString(R.string.rc_network_error)
                        }
                        else -> {
                            // Codes without a string resource fall back to the library's own
                            // description of the code, for example a configuration error.
                            error.code.description
                        }
                    }
                    showErrorText(errorMessage)

                }
            }

        })
    }

    override fun showProgress() {
        hideView(layoutSubscriptionPlans)
        showView(progressBarPlans)
        hideView(tvEmpty as View)
        hideView(layoutPlansError)
    }

    override fun hideLoading() {
        showView(btnTextSubscribe)
        viewHide(pbSubscribe)
    }

    override fun showErrorMessage(messageResId: Int) {
        showErrorText(getString(messageResId))
    }

    /**
     * Shows every error message as a toast.
     */
    override fun showErrorText(message: String) {
        message?.let {
            showToast(it)
        } ?: showToast(getString(R.string.generic_error_message))
    }

    /**
     * Shows the subscription dialog, and the activity finishes once that dialog is dismissed.
     */
    override fun navigateToNext() {
        SubscriptionDialog(this).apply {
            setOnDismissListener {
                this@InAppBillingActivity.finish()
            }
            show()
        }
    }

    /**
     * Shows only the empty-state text in the plan area.
     */
    override fun showEmptyState() {
        hideView(layoutSubscriptionPlans)
        hideView(progressBarPlans)

        hideView(layoutPlansError)
        showView(tvEmpty as View)
    }

    override fun showPackages(packages: List<Package>) {
        showView(layoutSubscriptionPlans)
        hideView(progressBarPlans)
        hideView(tvEmpty as View)
        hideView(layoutPlansError)
        (rvPlans.adapter as InAppBillingAdapter).setItems(packages)
        // Selects the first package so that subscribe works without a tap. The list must not be
        // empty, or packages[0] throws.
        selectedPlan = packages[0]
    }

    /**
     * Stateless, so one shared object serves as the root's listener. Returning the consumed insets
     * stops them from reaching child views.
     */
    private object InsetsConsumerListener : OnApplyWindowInsetsListener {
        override fun onApplyWindowInsets(view: View, insets: WindowInsetsCompat): WindowInsetsCompat {
            return insets.consumeSystemWindowInsets()
        }
    }
}
