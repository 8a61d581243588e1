/*
 * Runs a subscription flow in which an account is created from a creation code, with a verify
 * lookup as a fallback, or a transaction is linked and then a logout request is sent. Each request
 * is built with cacheOnMainThread and kept in a nullable Single field. onResume subscribes to
 * every field that is still set, and onPause disposes those subscriptions. Each handler sets its
 * field back to null, so a finished request is not subscribed to again. attach must run before
 * onCreate, because onCreate calls the view.
 */
package app.di.subscription

import android.os.Bundle
import app.base.BasePresenter
import app.billing.api.AccountRepository
import app.billing.api.AccountRepository.AccountCreationStatus
import com.galraro.common.Analytics
import com.galraro.common.util.cacheOnMainThread
import com.galraro.common.util.getOAuthError
import com.galraro.common.util.subscribeTuned
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.disposables.Disposable
import retrofit2.HttpException

class SubProcessPresenter(private val subProcessFacade: AccountRepository,
                          val analytics: Analytics) : BasePresenter {

    private lateinit var view: SubProcessView
    private lateinit var router: SubProcessRouter

    /**
     * Defaults to ERROR when nothing was saved, and only ACCOUNT_CREATION makes onCreate build a
     * request.
     */
    private var state: SubscribeStep = SubscribeStep.ERROR

    /**
     * A Single field is non-null only while its request is pending, which is what decides whether
     * onResume subscribes to it.
     */
    private var accountCreationResult: Single<AccountRepository.AccountCreationStatus>? = null
    private var accountCreationDisposable: Disposable? = null

    private var creationCode: String? = null
    private var description: String? = null
    private var transactionId: String? = null
    private var transactionResult: Single<Any>? = null
    private var transactionDisposable: Disposable? = null
    private var submitResult: Single<Any>? = null
    private var submitDisposable: Disposable? = null
    /**
     * Used only for analytics, where a missing id is sent as -1.
     */
    private var costId: Int? = null
    private var lookupResult: Single<AccountRepository.AccountCreationStatus>? = null
    private var lookupDisposable: Disposable? = null

    interface SubProcessRouter {
        fun navigateToProcess()
        fun navigateToConfirmation()
        fun close()
        fun navigateToHome()
    }

    /**
     * Must run before onCreate or any handler, because the lateinit view and router throw if they
     * are read unset.
     */
    fun attach(view: SubProcessView, router: SubProcessRouter) {
        this.view = view
        this.router = router
    }

    interface SubProcessView {
        fun showCurrentState(state: SubscribeStep, errorMessage: String? = null, errorCode: Int? = null)
        fun showNotFound()
    }

    fun goHome() {
        router.navigateToHome()
    }

    fun goBack() {
        router.close()
    }

    /**
     * Disposes the old subscription only when a transaction is pending, then starts a new
     * linkAccount call at once; transactionId must be set, or the !! in createTransaction throws.
     */
    fun reloadTransaction() {
        if (transactionResult != null) transactionDisposable?.dispose()
        transactionResult = createTransaction()
        transactionDisposable = subscribeTransaction()
    }

    override fun onCreate(bundle: Bundle?) {
        bundle?.let {
            // The saved string must match a SubscribeStep name, or valueOf throws.
            if (it.containsKey("sub_process_state")) state = SubscribeStep.valueOf(it.getString("sub_process_state")!!)
            if (it.containsKey("sub_process_creation_code")) creationCode = it.getString("sub_process_creation_code")
            if (it.containsKey("sub_process_description")) description = it.getString("sub_process_description")
            if (it.containsKey("sub_process_transaction_id")) transactionId = it.getString("sub_process_transaction_id")
            if (it.containsKey("sub_process_cost_id")) costId = it.getInt("sub_process_cost_id")
        }
        // Only builds the request, and onResume subscribes to it; creationCode must have been
        // restored, or the !! throws.
        if (state == SubscribeStep.ACCOUNT_CREATION) {
            accountCreationResult = createAccountCreation()
        }
        // The restored description is passed as the error message.
        view.showCurrentState(state, description)
    }

    override fun onResume() {
        // Each subscribe function returns null when its field is null, so only pending requests
        // are subscribed.
        accountCreationDisposable = subscribeAccountCreation()
        lookupDisposable = subscribeLookup()
        transactionDisposable = subscribeTransaction()
        submitDisposable = subscribeSubmit()
    }

    override fun onPause() {
        // Disposing leaves the Single fields set, so the same requests are subscribed to again on
        // the next onResume.
        accountCreationDisposable?.dispose()
        lookupDisposable?.dispose()
        transactionDisposable?.dispose()
        submitDisposable?.dispose()
    }

    private fun createAccountCreation() = cacheOnMainThread(subProcessFacade.createAccount(creationCode!!))

    private fun createTransaction() = cacheOnMainThread(subProcessFacade.linkAccount(transactionId!!))

    /**
     * Its result is stored in submitResult, and the flow continues in subscribeSubmit.
     */
    private fun createCostRequest() = cacheOnMainThread(subProcessFacade.logout())

    private fun createLookup(username: String) = cacheOnMainThread(subProcessFacade.verifyAccount(username))

    private fun subscribeAccountCreation() = accountCreationResult?.subscribeTuned(
            onNext = {
                accountCreationResult = null
                when (it.status) {
                    AccountCreationStatus.Status.SUCCESS -> router.close()
                    AccountCreationStatus.Status.SUB_REQUIRED -> router.navigateToProcess()
                    AccountCreationStatus.Status.ONBOARDING_REQUIRED -> router.navigateToConfirmation()
                }
            },
            onError = {
                accountCreationResult = null
                val error = getOAuthError(it)
                if (error != null) {
                    // Codes are parsed with toIntOrNull, so a code that is null or not a number
                    // goes to the else branch; "null in listOf(603, 600)" is false.
                    when {
                        // 604: look up again with the part of the description before "|"
                        error.errorCode?.toIntOrNull() == 604 -> {
                            // For example, code "604" with description "abc|xyz" verifies "abc".
                            // The lookup is subscribed here at once, and the description must not
                            // be null.
                            lookupResult = createLookup(error.errorDescription!!.split("|").first())
                            lookupDisposable = subscribeLookup()
                        }
                        error.errorCode?.toIntOrNull() in listOf(603, 600) -> {
                            view.showCurrentState(SubscribeStep.SERVICE_NOT_AVAILABLE)
                        }
                        else -> {
                            view.showCurrentState(SubscribeStep.ERROR)
                        }
                    }
                } else {
                    view.showCurrentState(SubscribeStep.ERROR)
                }
            }
    )

    /**
     * A successful link records the cost id and then starts the logout request straight away,
     * without waiting for onResume.
     */
    private fun subscribeTransaction() = transactionResult?.subscribeTuned(
            onNext = {
                transactionResult = null
                analytics.trackCostId(costId ?: -1)
                submitResult = createCostRequest()
                submitDisposable = subscribeSubmit()
            },
            onError = {
                transactionResult = null
                if (it is HttpException && it.code() == 404) {
                    view.showNotFound()
                } else {
                    val error = getOAuthError(it)
                    if (error != null) {
                        // Only codes 311 and 304 are passed on as errorCode; every other failure
                        // shows a plain ERROR.
                        if (error.errorCode?.toIntOrNull() == 311) view.showCurrentState(SubscribeStep.ERROR, errorCode = 311)
                        else if (error.errorCode?.toIntOrNull() == 304) view.showCurrentState(SubscribeStep.ERROR, errorCode = 304)
                        else view.showCurrentState(SubscribeStep.ERROR)
                    } else {
                        view.showCurrentState(SubscribeStep.ERROR)
                    }
                }
            }
    )

    /**
     * Success and error both end in SUCCESS, so the result of this call never changes what is
     * shown.
     */
    private fun subscribeSubmit() = submitResult?.subscribeTuned(
            onNext = {
                submitResult = null
                view.showCurrentState(SubscribeStep.SUCCESS)
            },
            onError = {
                submitResult = null
                view.showCurrentState(SubscribeStep.SUCCESS)
            }
    )

    /**
     * Maps statuses the same way as account creation, but any error shows ERROR without reading an
     * error code.
     */
    private fun subscribeLookup() = lookupResult?.subscribeTuned(
            onNext = {
                lookupResult = null
                when (it.status) {
                    AccountCreationStatus.Status.SUCCESS -> router.close()
                    AccountCreationStatus.Status.SUB_REQUIRED -> router.navigateToProcess()
                    AccountCreationStatus.Status.ONBOARDING_REQUIRED -> router.navigateToConfirmation()
                }
            },
            onError = {
                lookupResult = null
                view.showCurrentState(SubscribeStep.ERROR)
            }
    )

}
