/*
 * Runs the screen for one subscription attempt, driven by SubProcessPresenter. The presenter calls
 * showCurrentState with a SubscribeStep, and each step sets the icon, title, body text, action
 * area and whether back is blocked. The POLLING step starts a Timer that asks the presenter to
 * reload the transaction at the elapsed times in POLLING_DELAYS; showNotFound ends polling with a
 * timeout error once the last delay has passed. The SMS_AUTHORIZATION step sends an SMS built from
 * intent extras once SEND_SMS is granted. The router methods open the next activity and pass on
 * this intent's data URI.
 */
package com.galraro.presentation.subscription.view

import android.Manifest
import android.app.Activity
import android.app.PendingIntent
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.telephony.SmsManager
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import com.galraro.application.TunedApplication
import com.galraro.application.config.AppConfig
import com.galraro.common.util.parseHtml
import com.galraro.common.util.resetStackHistory
import com.galraro.common.util.showToast
import com.galraro.common.util.showTranslucentNavigation
import com.galraro.common.util.startActivity
import com.galraro.common.util.viewHide
import com.galraro.common.util.viewShow
import com.galraro.common.util.withExtras
import com.galraro.data.translation.TranslationLookup
import com.galraro.presentation.initialisation.view.GenreOnboardingActivity
import com.galraro.presentation.main.view.LandingActivity
import app.di.subscription.SubProcessPresenter
import app.di.subscription.SubscribeStep
import app.lifecycle.LifecycleActivity
import app.lifecycle.PresenterLifecycle
import io.deedo.deedomusic.R
import java.util.Timer
import java.util.TimerTask
import javax.inject.Inject
import kotlinx.android.synthetic.main.activity_subscribe_process.*
import org.jetbrains.anko.sdk27.coroutines.onClick

class SubscribeProcessActivity : LifecycleActivity(), SubProcessPresenter.SubProcessView, SubProcessPresenter.SubProcessRouter {

    @Inject
    lateinit var presenter: SubProcessPresenter
    @Inject
    lateinit var translations: TranslationLookup
    @Inject
    lateinit var config: AppConfig

    /**
     * True during account creation, polling and success; onBackPressed then ignores back presses,
     * and so does navigateToHome because it goes through onBackPressed.
     */
    private var backBlocked: Boolean = false
    private var pollTimer: Timer? = null
    /**
     * Milliseconds counted by the poll timer, advanced by POLLING_DELAYS[0] on each tick.
     */
    private var pollElapsed: Long = 0

    override fun navigateToHome() = onBackPressed()

    /**
     * Hides the whole action frame, for steps that give the user nothing to press.
     */
    private fun showActionLayout() {
        flAction.viewHide()
    }

    /**
     * Swaps the button for a spinner, registers a one-shot receiver for the sent report, then
     * sends the number and body taken from the intent extras.
     */
    private fun sendAuthorisationSms() {
        resetActionArea()

        val number = intent.getStringExtra("sub_process_sms_no")
        val message = intent.getStringExtra("sub_process_sms_body")

        val onSmsSender = object : BroadcastReceiver() {
            override fun onReceive(context: Context?, intent: Intent?) {
                // No action is passed, so the click listener set earlier stays in place and
                // pressing again repeats the permission check and send.
                showActionButton(R.string.sub_process_button_authorise)

                // resultCode is the code SmsManager sets when it fires the sent PendingIntent:
                // RESULT_OK closes this screen with RESULT_OK, and every other code shows the same
                // failure toast.
                when (resultCode) {
                    Activity.RESULT_OK -> {
                        this@SubscribeProcessActivity.setResult(Activity.RESULT_OK)
                        ActivityCompat.finishAfterTransition(this@SubscribeProcessActivity)
                    }

                    SmsManager.RESULT_ERROR_GENERIC_FAILURE -> {
                        showToast(R.string.sub_process_sms_failure)
                    }

                    SmsManager.RESULT_ERROR_RADIO_OFF -> {
                        showToast(R.string.sub_process_sms_failure)
                    }

                    SmsManager.RESULT_ERROR_NULL_PDU -> {
                        showToast(R.string.sub_process_sms_failure)
                    }

                    else -> {
                        showToast(R.string.sub_process_sms_failure)
                    }
                }

                // Unregisters itself after the first report, so each send has exactly one live
                // receiver.
                unregisterReceiver(this)
            }
        }

        // This action must match the Intent wrapped in the PendingIntent below, or the sent report
        // never reaches the receiver.
        registerReceiver(onSmsSender, IntentFilter("message.sent"))

        // FLAG_CANCEL_CURRENT cancels an earlier PendingIntent with the same action and request
        // code 101, so only the latest send's report is delivered.
        val sms = PendingIntent.getBroadcast(
            this,
            101,
            Intent("message.sent"),
            PendingIntent.FLAG_CANCEL_CURRENT
        )

        SmsManager.getDefault().sendTextMessage(number, null, message, sms, null)
    }

    //region --------------------- MODIFY ACTIONS STATE --------------------- //

    private fun showActionButton(textRes: Int, action: (() -> Unit)? = null) {
        // Shows the button instead of the spinner; the click listener is replaced only when an
        // action is given.
        flAction.viewShow()
        pbAction.viewHide()

        btAction.setText(textRes)
        action?.let { function -> btAction.onClick { function.invoke() } }
    }

    private fun resetActionArea() {
        // Shows the spinner with a blank label while the SMS is pending.
        flAction.viewShow()
        pbAction.viewShow()
        btAction.text = ""
    }

    //endregion

    private fun startPolling() {
        // Cancels any running timer so that repeated POLLING states restart the schedule from zero
        // instead of stacking timers.
        pollTimer?.cancel()
        pollElapsed = 0

        pollTimer = Timer().apply {
            // Ticks every 5000 ms, which is POLLING_DELAYS[0], and runs on the Timer's own thread,
            // not the main thread. Elapsed values 5000, 10000, 20000, 30000, 45000 and 60000
            // trigger a reload and 15000 or 25000 do not, so there are six reloads. The timer
            // keeps ticking after 60000 until it is cancelled.
            scheduleAtFixedRate(object : TimerTask() {
                override fun run() {
                    pollElapsed += POLLING_DELAYS[0]

                    if (POLLING_DELAYS.contains(pollElapsed)) {
                        presenter.reloadTransaction()
                    }
                }
            }, POLLING_DELAYS[0], POLLING_DELAYS[0])
        }
    }

    override fun navigateToProcess() {
        // With the paywall on, only the data URI is passed; otherwise the start-process extra is
        // added and the back stack is reset.
        if (config.isPayWallEnabled()) {
            startActivity(PayWallActivity::class) {
                this@SubscribeProcessActivity.intent.data?.let { data = it }
            }
        } else {
            startActivity(SubscribeActivity::class) {
                withExtras("is_in_start_process" to true)
                this@SubscribeProcessActivity.intent.data?.let { data = it }
            }
            resetStackHistory()
        }
    }

    override fun showNotFound() {
        // A not-found result before 60000 ms is ignored so polling continues. For example, a
        // report at 30000 does nothing, while one at 60000 stops the timer and shows the timeout
        // error.
        if (pollElapsed >= POLLING_DELAYS.last()) {
            pollTimer?.cancel()
            showCurrentState(SubscribeStep.ERROR, getString(R.string.sub_process_polling_timeout))
        }
    }

    override fun navigateToConfirmation() {
        startActivity(GenreOnboardingActivity::class, withTransition = false) {
            // CLEAR_TOP with SINGLE_TOP reuses an existing instance of the target instead of
            // stacking a new one.
            flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP
            this@SubscribeProcessActivity.intent.data?.let { data = it }
        }
        resetStackHistory()
    }

    override fun close() {
        startActivity(LandingActivity::class, withTransition = false) {
            flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP
            this@SubscribeProcessActivity.intent.data?.let { data = it }
        }
        resetStackHistory()
    }

    /**
     * Each branch sets the same set of views, so a later state fully replaces the earlier one.
     * Where details is non-null it overrides the default body text.
     */
    override fun showCurrentState(state: SubscribeStep, details: String?, errorCode: Int?) {
        when (state) {
            SubscribeStep.ACCOUNT_CREATION -> {
                progressIcon.viewShow()
                icon.viewHide()

                textViewTitle.text = getString(R.string.sub_process_checking)

                if (details == null) {
                    textViewContent.text = getString(R.string.sub_process_checking_description)

                } else {
                    textViewContent.text = details
                }

                showActionLayout()
                backBlocked = true
            }

            SubscribeStep.POLLING -> {
                progressIcon.viewShow()
                icon.viewHide()

                textViewTitle.text = getString(R.string.sub_process_checking)

                if (details == null) {
                    textViewContent.text = getString(R.string.sub_process_checking_description)

                } else {
                    textViewContent.text = details
                }

                showActionLayout()
                backBlocked = true
                // Each POLLING state restarts polling from zero elapsed.
                startPolling()
            }

            SubscribeStep.ERROR -> {
                progressIcon.viewHide()
                icon.viewShow()
                icon.setImageResource(R.drawable.ic_cross)

                textViewTitle.text = getString(R.string.sub_process_error)

                // Codes 304 and 311 show fixed messages and ignore details; any other or null code
                // uses details or the generic text.
                when (errorCode) {
                    304 -> textViewContent.text = getString(R.string.sub_process_payment_failure)
                    311 -> textViewContent.text = getString(R.string.sub_process_pin_error)
                    else -> if (details == null) {
                        textViewContent.text = getString(R.string.sub_process_error_description)
                    } else {
                        textViewContent.text = details
                    }
                }

                showActionButton(R.string.sub_process_button_start_over) { presenter.goHome() }
                backBlocked = false
                // Stops polling so no further reloads follow an error.
                pollTimer?.cancel()
            }

            SubscribeStep.SUCCESS -> {
                progressIcon.viewHide()
                icon.viewShow()
                icon.setImageResource(R.drawable.ic_tick)

                textViewTitle.text = getString(R.string.sub_process_success)

                if (details == null) {
                    textViewContent.text = getString(R.string.sub_process_success_description)

                } else {
                    textViewContent.text = details
                }

                showActionLayout()
                backBlocked = true
                pollTimer?.cancel()

                // Back stays blocked for the 1500 ms before presenter.goBack runs on the main
                // looper.
                Handler(Looper.getMainLooper()).postDelayed({ presenter.goBack() }, 1500)
            }

            SubscribeStep.SMS_AUTHORIZATION -> {
                progressIcon.viewHide()
                icon.viewShow()
                icon.setImageResource(R.drawable.ic_sms)

                textViewTitle.text = getString(R.string.sub_process_sms_title)
                textViewContent.text = getString(R.string.sms_authorisation_description)

                if (details != null) {
                    // If translate returns null, the text is set to null and the body is shown
                    // empty.
                    textViewContent.text = translations.translate(this, details)?.parseHtml()
                    textViewContent.setLineSpacing(0F, 1.0F)
                }

                showActionButton(R.string.sub_process_button_authorise) {
                    // When permission is missing, request 100 is made and the send continues in
                    // onRequestPermissionsResult.
                    if (ContextCompat.checkSelfPermission(this, Manifest.permission.SEND_SMS) == PackageManager.PERMISSION_GRANTED) {
                        sendAuthorisationSms()

                    } else {
                        ActivityCompat.requestPermissions(this, arrayOf(Manifest.permission.SEND_SMS), 100)
                    }
                }

                backBlocked = false
            }

            SubscribeStep.SERVICE_NOT_AVAILABLE -> {
                progressIcon.viewHide()
                icon.viewShow()
                icon.setImageResource(R.drawable.ic_cross)

                textViewTitle.text = getString(R.string.service_unavailable_title)

                if (details == null) {
                    textViewContent.text = getString(R.string.service_unavailable_description)

                } else {
                    textViewContent.text = details
                }

                showActionButton(R.string.sub_process_button_start_over) { presenter.goHome() }
                backBlocked = false
            }
        }
    }

    override fun onBackPressed() {
        if (!backBlocked) {
            super.onBackPressed()
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)

        // The request code is not checked. SEND_SMS is found by its index in permissions and the
        // SMS is sent only if that entry was granted; a denial does nothing.
        if (grantResults.isNotEmpty() && permissions.contains(Manifest.permission.SEND_SMS)) {
            with(permissions.indexOf(Manifest.permission.SEND_SMS)) {
                if (grantResults[this] == PackageManager.PERMISSION_GRANTED) {
                    sendAuthorisationSms()
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_subscribe_process)
        window.showTranslucentNavigation()
        (applicationContext as TunedApplication)
            .buildInstanceComponent()
            .inject(this)

        // This activity acts as both view and router; adding PresenterLifecycle to components ties
        // the presenter to this activity's lifecycle.
        presenter.attach(this, this)
        components.add(PresenterLifecycle(presenter))
    }

    override fun onDestroy() {
        // Cancels the timer so its thread stops calling the presenter after the activity is gone.
        pollTimer?.cancel()
        pollTimer = null
        super.onDestroy()
    }

    companion object {

        /**
         * Elapsed times in milliseconds at which a reload fires. The first value is also the tick
         * period, and the last is the timeout checked by showNotFound.
         */
        private val POLLING_DELAYS = arrayOf(5000L, 10000L, 20000L, 30000L, 45000L, 60000L)
    }
}
