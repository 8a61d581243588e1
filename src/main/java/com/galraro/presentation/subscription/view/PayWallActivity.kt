/*
 * Runs a subscription paywall screen and the purchase it leads to. The activity hands itself to
 * the presenter as both view and router. The presenter then calls back into it to render text for
 * a SubscriptionState, swap the button label for a spinner, show errors or navigate. navigateClose
 * starts the store flow: it fetches RevenueCat offerings, buys the first package of the current
 * offering, and passes that package's sku to presenter.purchase. Two fields carry state between
 * callbacks: renderPayWall sets logoutVisible, which onBackPressed reads, and navigateClose stores
 * selectedPlan, which the retry dialog reuses.
 */
package com.galraro.presentation.subscription.view

import android.content.Intent
import android.os.Bundle
import android.view.ViewGroup
import android.view.animation.AccelerateInterpolator
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.view.ViewCompat
import com.android.billingclient.api.Purchase
import com.revenuecat.purchases.Offerings
import com.revenuecat.purchases.Package
import com.revenuecat.purchases.PurchaserInfo
import com.revenuecat.purchases.Purchases
import com.revenuecat.purchases.PurchasesError
import com.revenuecat.purchases.PurchasesErrorCode
import com.revenuecat.purchases.interfaces.MakePurchaseListener
import com.revenuecat.purchases.interfaces.ReceiveOfferingsListener
import com.galraro.application.TunedApplication
import com.galraro.common.util.createAlertDialog
import com.galraro.common.util.fadeIn
import com.galraro.common.util.fadeOut
import com.galraro.common.util.getStatusBarHeight
import com.galraro.common.util.hide
import com.galraro.common.util.hideAnimated
import com.galraro.common.util.intentExtrasOf
import com.galraro.common.util.resetStackHistory
import com.galraro.common.util.show
import com.galraro.common.util.showToast
import com.galraro.common.util.showWith
import com.galraro.common.util.startActivity
import com.galraro.data.translation.TranslationLookup
import app.lifecycle.LifecycleActivity
import app.lifecycle.PresenterLifecycle
import com.galraro.presentation.initialisation.view.SplashActivity
import com.galraro.presentation.main.view.LandingActivity
import app.di.subscription.SubscriptionPresenter
import app.di.subscription.SubscriptionState
import com.wang.avi.AVLoadingIndicatorView
import io.deedo.deedomusic.R
import javax.inject.Inject

/**
 * Acts as the presenter's view and router, so every screen change and navigation goes through the
 * override methods below.
 */
class PayWallActivity : LifecycleActivity(), SubscriptionPresenter.SubscriptionView, SubscriptionPresenter.SubscriptionRouter {

    @Inject
    lateinit var presenter: SubscriptionPresenter

    @Inject
    lateinit var translations: TranslationLookup

    /**
     * True while the logout link replaces the back arrow; while it is true, onBackPressed ignores
     * the system back key.
     */
    private var logoutVisible = false
    /**
     * Set only once offerings arrive in navigateClose; the purchase-complete callback and the
     * retry dialog both read its sku.
     */
    private var selectedPlan: Package? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_paywall)

        // Consume the system window insets so the paywall draws edge to edge
        ViewCompat.setOnApplyWindowInsetsListener(findViewById<LinearLayout>(R.id.payWallContainer)) { _, insets ->
            insets.consumeSystemWindowInsets()
        }

        (applicationContext as TunedApplication).buildInstanceComponent().inject(this)

        // The same object is passed twice, once as the view and once as the router.
        presenter.attach(this, this)

        // The insets are consumed above, so the back arrow is pushed down by the status bar
        // height. The params are edited in place before the first layout pass.
        val layoutParams = findViewById<ImageView>(R.id.ivBack).layoutParams as ViewGroup.MarginLayoutParams
        layoutParams.topMargin = getStatusBarHeight()
        findViewById<FrameLayout>(R.id.flPayWallButton).setOnClickListener { presenter.onContinue() }
        findViewById<ImageView>(R.id.ivBack).setOnClickListener { presenter.onBack() }
        // The logout link triggers the same presenter.onBack as the back arrow; only their
        // visibility differs.
        findViewById<TextView>(R.id.payWallLogout).setOnClickListener { presenter.onBack() }

        components.apply {
            add(PresenterLifecycle(presenter))
        }
    }

    /**
     * super is never called, so the system back key never finishes this activity directly: the
     * presenter decides, and while logout is shown the key does nothing.
     */
    override fun onBackPressed() {
        if (!logoutVisible) {
            presenter.onBack()
        }
    }

    private fun renderPayWall(state: SubscriptionState) {
        findViewById<TextView>(R.id.payWallTitle).text = translations.translate(this, "paywall_title")

        // The description depends only on whether the state is a first offer (TRIAL,
        // NO_ACTIVE_SUBSCRIPTION) or a continuation (CONTINUE_TRIAL, CONTINUE_SUBSCRIPTION).
        findViewById<TextView>(R.id.payWallDescription).text = when (state) {
            SubscriptionState.TRIAL,
            SubscriptionState.NO_ACTIVE_SUBSCRIPTION -> translations.translate(this, "paywall_description")
            SubscriptionState.CONTINUE_TRIAL,
            SubscriptionState.CONTINUE_SUBSCRIPTION -> translations.translate(this, "paywall_description_2")
        }

        // Each of the four states has its own button label.
        findViewById<TextView>(R.id.tvPayWallButton).text = when (state) {
            SubscriptionState.TRIAL -> translations.translate(this, "paywall_trial_button")
            SubscriptionState.CONTINUE_TRIAL -> translations.translate(this, "paywall_continue_trial_button")
            SubscriptionState.NO_ACTIVE_SUBSCRIPTION -> translations.translate(this, "paywall_sub_button")
            SubscriptionState.CONTINUE_SUBSCRIPTION -> translations.translate(this, "paywall_continue_button")
        }

        // The fine print splits the other way, trial states against subscription states.
        findViewById<TextView>(R.id.buttonDescription).text = when (state) {
            SubscriptionState.TRIAL,
            SubscriptionState.CONTINUE_TRIAL -> translations.translate(this, "paywall_trial_fineprint")
            SubscriptionState.NO_ACTIVE_SUBSCRIPTION,
            SubscriptionState.CONTINUE_SUBSCRIPTION -> translations.translate(this, "paywall_sub_fineprint")
        }

        // The footer is shown only for CONTINUE_TRIAL.
        findViewById<TextView>(R.id.payWallFooter).showWith(state == SubscriptionState.CONTINUE_TRIAL) {
            findViewById<TextView>(R.id.payWallFooter).text = translations.translate(this, "paywall_fineprint")
        }

        // Logout replaces the back button when requested and the user can still start a trial or subscription
        logoutVisible = intent.getBooleanExtra("show_logout", false) &&
                (state == SubscriptionState.TRIAL || state == SubscriptionState.NO_ACTIVE_SUBSCRIPTION)
        // Example: with show_logout true and state TRIAL, the logout link shows and the arrow
        // hides; the same extra with CONTINUE_SUBSCRIPTION keeps the arrow.
        findViewById<TextView>(R.id.payWallLogout).showWith(value = logoutVisible)
        findViewById<ImageView>(R.id.ivBack).showWith(value = !logoutVisible)
    }

    /**
     * hideProgress reverses this swap.
     */
    override fun showButtonLoading() {
        findViewById<TextView>(R.id.tvPayWallButton).hide()
        findViewById<AVLoadingIndicatorView>(R.id.pbPayWallButton).show()
    }

    override fun updatePayWall(state: SubscriptionState, animate: Boolean) {
        if (animate) {
            // The text is replaced in the fade-out's onEnd, so the user never sees it change
            // mid-fade; the container then fades back in.
            findViewById<LinearLayout>(R.id.llPayWallTextContainer).fadeOut(interpolator = AccelerateInterpolator(), onEnd = {
                renderPayWall(state)
                findViewById<LinearLayout>(R.id.llPayWallTextContainer).fadeIn()
            })
        } else {
            renderPayWall(state)
        }
    }

    override fun hideProgress() {
        findViewById<TextView>(R.id.tvPayWallButton).show()
        // The label reappears at once while the spinner animates out.
        findViewById<AVLoadingIndicatorView>(R.id.pbPayWallButton).hideAnimated()
    }

    override fun showError() {
        showToast(R.string.error_unknown_message)
    }

    override fun showPurchaseError() {
        createAlertDialog {
            setMessage(R.string.error_unknown_message)
            // The retry only resends the stored sku to the presenter; it does not open the store's
            // purchase flow again.
            setPositiveButton(R.string.error_unknown_button) { _, _ -> presenter.purchase(selectedPlan!!.product.sku) }
        }
    }

    override fun navigateNext() {
        // The stack is cleared to any existing LandingActivity, and this screen's intent data is
        // forwarded when present.
        startActivity(LandingActivity::class, false) {
            flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP
            intent.data?.let { data = it }
        }
        resetStackHistory()
    }

    override fun navigateBack() {
        // Opens the splash screen in a fresh, cleared task, discarding this screen, and asks it to
        // skip to log in.
        startActivity(SplashActivity::class, false) {
            intentExtrasOf("skip_to_log_in" to true)
            flags = Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
        }
    }

    /**
     * This method performs the purchase, not a close: the offerings fetch finishes asynchronously
     * and the listener carries the flow on.
     */
    override fun navigateClose() {
        val listener = object : ReceiveOfferingsListener {
            // If the offerings cannot be fetched, the user sees a toast and the button returns to
            // its label.
            override fun onError(error: PurchasesError) {
                showToast(R.string.iab_not_available_msg)
                hideProgress()
            }

            override fun onReceived(offerings: Offerings) {
                val offering = offerings.current
                val packages = offering?.availablePackages
                // A missing current offering and an empty package list are treated alike.
                if (packages == null || packages.isEmpty()) {
                    showToast(R.string.iab_not_available_msg)
                    hideProgress()
                } else {
                    // The first package is always bought; the user makes no plan choice here.
                    selectedPlan = packages.first()

                    Purchases.sharedInstance.purchasePackage(this@PayWallActivity,
                            selectedPlan!!, object : MakePurchaseListener {
                        // On success the sku goes to the presenter; the progress state is not
                        // reset here.
                        override fun onCompleted(purchase: Purchase, purchaserInfo: PurchaserInfo) =
                                presenter.purchase(selectedPlan!!.product.sku)

                        override fun onError(error: PurchasesError, userCancelled: Boolean) {
                            // The progress indicator is reset on every failure, but a toast
                            // appears only when the user did not cancel.
                            hideProgress()
                            if (!userCancelled) {
                                // Known error codes map to localized strings; any other code falls
                                // back to its own description.
                                val errorMsg = when (error.code) {
                                    PurchasesErrorCode.UnknownError -> getString(R.string.rc_unknown_error)
                                    PurchasesErrorCode.PurchaseCancelledError -> getString(R.string.rc_purchase_cancelled_error)
                                    PurchasesErrorCode.StoreProblemError -> getString(R.string.rc_store_problem_error)
                                    PurchasesErrorCode.PurchaseNotAllowedError -> getString(R.string.rc_purchase_not_allowed_error)
                                    PurchasesErrorCode.PurchaseInvalidError -> getString(R.string.rc_purchase_invalid_error)
                                    PurchasesErrorCode.ProductNotAvailableForPurchaseError -> getString(R.string.rc_product_not_available_for_purchase_error)
                                    PurchasesErrorCode.ProductAlreadyPurchasedError -> getString(R.string.rc_product_already_purchased_error)
                                    PurchasesErrorCode.NetworkError -> getString(R.string.rc_network_error)
                                    else -> error.code.description
                                }
                                showToast(errorMsg)
                            }
                        }
                    })
                }
            }
        }
        // Starts the asynchronous fetch; the callbacks of the listener above handle everything
        // that follows.
        Purchases.sharedInstance.getOfferings(listener)
    }
}
