/*
 * Drives a subscription paywall as a small state machine over SubscriptionState. onCreate builds a
 * trial-eligibility check and a subscription check without subscribing. onResume subscribes to
 * whichever check is still pending, and onPause disposes those subscriptions. Each callback clears
 * its check field, so later resumes skip finished checks. The trial result sets the first state;
 * onContinue and onBack then step between each base state and its CONTINUE_ counterpart, or else
 * close or leave. attach must run before onResume, because the checks and callbacks use the
 * lateinit view and router.
 */
package app.di.subscription

import android.os.Bundle
import app.billing.api.SubscriptionFacade
import app.base.BasePresenter
import com.galraro.common.util.cacheOnMainThread
import com.galraro.common.util.subscribeWithCallbacks
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.disposables.Disposable

class SubscriptionPresenter(val facade: SubscriptionFacade) : BasePresenter {

    private lateinit var view: SubscriptionView

    private lateinit var router: SubscriptionRouter

    /**
     * Pending trial check; it is cleared by either callback, so it is never observed again after
     * it finishes.
     */
    private var trialCheck: Single<Boolean>? = null

    /**
     * Holds the subscription made in the latest onResume; onPause disposes it.
     */
    private var trialDisposable: Disposable? = null

    private var subscriptionCheck: Single<Boolean>? = null

    private var subscriptionDisposable: Disposable? = null

    /**
     * Stays null until the trial check succeeds; while null, onBack and onContinue skip the step
     * logic and navigate directly.
     */
    private var state: SubscriptionState? = null

    private fun checkSubscription(): Single<Boolean> {

        // Shows the button loading indicator when the check is subscribed to; the success and
        // error callbacks hide progress afterwards.
        return facade
                .checkSubscription()
                .doOnSubscribe {
                    view.showButtonLoading()
                }
                .cacheOnMainThread()
    }

    private fun observeSubscription(): Disposable? {

        // Returns null once the check has finished and been cleared, so onResume then stores a
        // null disposable.
        return subscriptionCheck?.let {
            subscribeWithCallbacks(
                    subscriptionCheck!!,
                    this::onCheckingSubscriptionSuccess,
                    this::onCheckingSubscriptionError
            )
        }
    }

    private fun checkTrial(): Single<Boolean> {
        return facade.checkTrialEligible().cacheOnMainThread()
    }

    private fun observeTrial(): Disposable? {

        // Same pattern as observeSubscription: null after the trial check has finished.
        return trialCheck?.let {
            subscribeWithCallbacks(
                    trialCheck!!,
                    this::onCheckingTrialSuccess,
                    this::onCheckingTrialError
            )
        }
    }

    /**
     * Only prepares the checks; if the presenter is resumed without onCreate, nothing is observed.
     */
    override fun onCreate(savedInstanceState: Bundle?) {

        trialCheck = checkTrial()

        subscriptionCheck = checkSubscription()
    }

    /**
     * Back undoes a confirm step with animation: CONTINUE_TRIAL goes to TRIAL and
     * CONTINUE_SUBSCRIPTION to NO_ACTIVE_SUBSCRIPTION. In any other state, including null, the
     * facade is reset, the trial flag is cleared and the router navigates back.
     */
    fun onBack() {
        val current = state
        if (current != null) {
            when (current) {

                SubscriptionState.CONTINUE_TRIAL -> {
                    state = SubscriptionState.TRIAL
                    view.updatePayWall(state!!, true)
                    return
                }

                SubscriptionState.CONTINUE_SUBSCRIPTION -> {
                    state = SubscriptionState.NO_ACTIVE_SUBSCRIPTION
                    view.updatePayWall(state!!, true)
                    return
                }
                else -> {
                }
            }
        }
        facade.reset()
        facade.setTrialActive(false)
        router.navigateBack()
    }

    /**
     * Example: starting from TRIAL, the first press moves to CONTINUE_TRIAL; the second finds no
     * matching case, so it shows button loading and closes.
     */
    fun onContinue() {
        val current = state
        if (current != null) {
            when (current) {
                SubscriptionState.TRIAL -> {
                    state = SubscriptionState.CONTINUE_TRIAL
                    view.updatePayWall(state!!, true)
                    return
                }

                SubscriptionState.NO_ACTIVE_SUBSCRIPTION -> {
                    state = SubscriptionState.CONTINUE_SUBSCRIPTION
                    view.updatePayWall(state!!, true)
                    return
                }
                else -> {
                }
            }
        }
        view.showButtonLoading()
        router.navigateClose()
    }

    /**
     * Call before onResume, which triggers the view and router callbacks.
     */
    fun attach(view: SubscriptionView, router: SubscriptionRouter) {
        this.view = view
        this.router = router
    }

    override fun onPause() {

        // Disposing stops callbacks while paused; the check fields stay set, so the next onResume
        // subscribes again if they are still pending.
        trialDisposable?.dispose()
        subscriptionDisposable?.dispose()
    }

    override fun onResume() {
        trialDisposable = observeTrial()
        subscriptionDisposable = observeSubscription()
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    /**
     * Both outcomes hide progress; success moves to the next screen, and failure shows a purchase
     * error and stays.
     */
    fun purchase(productCode: String) {
        subscribeWithCallbacks(
                facade.purchase(productCode).cacheOnMainThread(),
                { _ ->
                    view.hideProgress()
                    router.navigateNext()
                },
                { _ ->
                    view.hideProgress()
                    view.showPurchaseError()
                })

    }

    /**
     * A true result maps to NO_ACTIVE_SUBSCRIPTION and false maps to TRIAL. This first update is
     * not animated, because animate defaults to false.
     */
    private fun onCheckingTrialSuccess(eligibility: Boolean) {
        trialCheck = null
        state = if (eligibility)  {
            SubscriptionState.NO_ACTIVE_SUBSCRIPTION
        } else {
            SubscriptionState.TRIAL
        }
        view.updatePayWall(state!!)
    }

    /**
     * After showing an error, ends the flow the same way onBack does from a state that is not a
     * confirm step.
     */
    private fun onCheckingTrialError(error: Throwable) {
        trialCheck = null
        facade.reset()
        view.showError()
        facade.setTrialActive(false)
        router.navigateBack()
    }

    private fun onCheckingSubscriptionSuccess(consent: Boolean) {
        subscriptionCheck = null
        view.hideProgress()
        // A true result clears the trial flag and moves on; false leaves the user on the paywall.
        if (consent) {
            facade.setTrialActive(false)
            router.navigateNext()
        }
    }

    /**
     * The error is not shown to the user; only progress is hidden.
     */
    private fun onCheckingSubscriptionError(error: Throwable) {
        subscriptionCheck = null
        view.hideProgress()
    }

    interface SubscriptionView {

        fun showButtonLoading()

        /**
         * Step transitions from onBack and onContinue pass true; the first state update from the
         * trial check uses the default.
         */
        fun updatePayWall(state: SubscriptionState, animate: Boolean = false)

        fun hideProgress()

        fun showError()

        fun showPurchaseError()
    }

    /**
     * navigateNext follows a purchase or a confirmed subscription, navigateBack follows back or a
     * trial-check failure, and navigateClose follows a confirmed continue.
     */
    interface SubscriptionRouter {

        fun navigateNext()

        fun navigateBack()

        fun navigateClose()
    }
}
