/*
 * Collects the e-mail code, hands it to PasswordResetPresenter and reacts to its callbacks.
 * showVerifyOtpLoading locks the input, showVerifyError and showTooManyAttempts unlock it, and
 * onOtpVerified moves on to profile entry. Resending is held back on screen by a 60-second
 * CountDownTimer that starts in onCreate and again after each successful resend. The timer is
 * cancelled whenever it is replaced and in onDestroy. The loading flag guards only the verify
 * button.
 */
package com.galraro.presentation.tplogin.view

import android.graphics.Color
import android.os.Bundle
import android.os.CountDownTimer
import android.view.inputmethod.EditorInfo
import android.widget.RelativeLayout
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import app.lifecycle.LifecycleActivity
import app.lifecycle.PresenterLifecycle
import app.auth.login.PasswordResetPresenter
import com.galraro.application.TunedApplication
import com.galraro.application.config.AppConfig
import com.galraro.common.util.fadeIn
import com.galraro.common.util.fadeOut
import com.galraro.common.util.getStatusBarHeight
import com.galraro.common.util.getTextValue
import com.galraro.common.util.parseHtml
import com.galraro.common.util.putExtras
import com.galraro.common.util.requestKeyboardFocus
import com.galraro.common.util.showToast
import com.galraro.common.util.showTranslucentNavigation
import com.galraro.common.util.startActivity
import com.galraro.data.translation.TranslationLookup
import com.galraro.presentation.tpprofile.view.DeedoEditProfileActivity
import io.deedo.deedomusic.R
import javax.inject.Inject
import kotlinx.android.synthetic.main.activity_email_otp.*
import org.jetbrains.anko.sdk27.coroutines.onClick

/**
 * The e-mail code step of the sign-up after EmailVerifyActivity: the code sent to the
 * "email_address" extra is verified, then the account is created for that address and "country"
 * (with the full profile form when the third-party profile is used).
 */
class EmailOtpActivity : LifecycleActivity(),
    PasswordResetPresenter.OtpView,
    PasswordResetPresenter.OtpRouter {

    /**
     * Attached in onCreate after injection; it calls back through the OtpView and OtpRouter
     * methods below.
     */
    @Inject lateinit var presenter: PasswordResetPresenter
    @Inject lateinit var translations: TranslationLookup
    @Inject lateinit var config: AppConfig

    private var loading = false
    /**
     * Only one countdown exists at a time, because startResendCountdown cancels the previous one
     * before creating the next.
     */
    private var resendTimer: CountDownTimer? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_mobile_otp)

        // Consumes the system window insets at the root so the layout is not padded for the
        // translucent navigation set next.
        ViewCompat.setOnApplyWindowInsetsListener(rlRoot) { _, insets ->
            insets.consumeSystemWindowInsets()
        }
        showTranslucentNavigation(window)

        (applicationContext as TunedApplication).buildInstanceComponent().inject(this)

        presenter.attach(this, this)

        (ivBack.layoutParams as RelativeLayout.LayoutParams).topMargin = getStatusBarHeight()
        ivBack.onClick { onBackPressed() }

        if (config.hasPageBackground()) {
            pageBackground.setImageDrawable(null)
            pageBackground.setBackgroundColor(Color.BLACK)
        }

        val email = intent.getStringExtra("email_address") ?: ""
        // A translated text, if present, is parsed as HTML and used as it is. Only the resource
        // fallback has the e-mail address filled in, and that address is an empty string when the
        // extra is missing.
        tvDescription.text = translations.translate(this, "register_email_otp_description")?.parseHtml()
            ?: getString(R.string.email_otp_description, email)

        // The keyboard's Done action clicks the verify button, so both paths share its checks;
        // returning true consumes Done, and other actions fall through to the default handling.
        etPin.setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                flVerify.performClick()
                true
            } else {
                false
            }
        }
        flVerify.onClick {
            if (!loading) {
                // The code is trimmed, so an empty or blank entry only shows a toast and never
                // reaches the presenter.
                val pin = etPin.getTextValue().trim()
                if (pin.isEmpty()) {
                    showToast(R.string.required_fields_not_populated_error)
                } else {
                    presenter.verifyOtp(pin)
                }
            }
        }
        // Resend has no loading check; the countdown and showResendLoading keep it disabled
        // instead.
        tvResend.onClick { presenter.startResend() }

        etPin.requestKeyboardFocus()
        // Starting the countdown at once locks resend for the first minute on this screen.
        startResendCountdown()

        components.add(PresenterLifecycle(presenter))
    }

    /**
     * Disables and greys the resend text, then counts down 60 s in 1 s ticks. The label shows
     * whole seconds left by integer division, so 59,400 ms shows 59. onFinish re-enables the text
     * in white with the resend label.
     */
    private fun startResendCountdown() {
        tvResend.isEnabled = false
        tvResend.setTextColor(ContextCompat.getColor(this, R.color.gray))
        resendTimer?.cancel()
        resendTimer = object : CountDownTimer(60000L, 1000L) {
            override fun onTick(millisUntilFinished: Long) {
                tvResend.text = getString(R.string.sub_process_resend_countdown, millisUntilFinished / 1000)
            }

            override fun onFinish() {
                tvResend.isEnabled = true
                tvResend.setTextColor(ContextCompat.getColor(this@EmailOtpActivity, R.color.white))
                tvResend.setText(R.string.resend_code)
            }
        }.apply { start() }
    }

    override fun showResendLoading() {
        tvResend.isEnabled = false
        pbResend.fadeIn()
    }

    /**
     * A successful resend restarts the full countdown, while an error re-enables the link at once
     * with no countdown.
     */
    override fun showResendSuccess() {
        pbResend.fadeOut()
        showToast(R.string.otp_resent)
        startResendCountdown()
    }

    override fun showResendError() {
        pbResend.fadeOut()
        tvResend.isEnabled = true
        showToast(R.string.generic_error_message)
    }

    /**
     * Locks the input and sets loading, so taps and Done are ignored until the presenter reports
     * an error, too many attempts or success.
     */
    override fun showVerifyOtpLoading() {
        loading = true
        etPin.isEnabled = false
        tvVerify.fadeOut()
        pbVerify.fadeIn()
    }

    override fun showVerifyError(errorMessage: String?) {
        loading = false
        etPin.isEnabled = true
        pbVerify.fadeOut()
        tvVerify.fadeIn()
        // A null message falls back to the general code-error string.
        if (errorMessage == null) showToast(R.string.sub_process_otp_error) else showToast(errorMessage)
    }

    /**
     * Same reset as a verify error, with its own message.
     */
    override fun showTooManyAttempts() {
        loading = false
        etPin.isEnabled = true
        pbVerify.fadeOut()
        tvVerify.fadeIn()
        showToast(R.string.otp_too_many_attempts)
    }

    /**
     * The e-mail comes from the presenter and the country from this screen's extras. Both, plus
     * any data URI, go to the profile form or to account creation, depending on the config flag.
     * finish() drops this screen, so back from the next one skips the code step.
     */
    override fun onOtpVerified(email: String) {
        val country = intent.getStringExtra("country")
        if (config.isTpProfileEnabled()) {
            startActivity(DeedoEditProfileActivity::class) {
                putExtras("email_address" to email, "country" to country)
                this@EmailOtpActivity.intent.data?.let { data = it }
            }
        } else {
            startActivity(CreateAccountActivity::class) {
                putExtras("email_address" to email, "country" to country)
                this@EmailOtpActivity.intent.data?.let { data = it }
            }
        }
        finish()
    }

    /**
     * Back is never held here while verifying: any verify request is cancelled and the screen
     * closes.
     */
    override fun onBackPressed() {
        presenter.cancelVerify()
        super.onBackPressed()
    }

    override fun onDestroy() {
        // Stops the countdown so its ticks do not update views after the activity is destroyed.
        resendTimer?.cancel()
        super.onDestroy()
    }
}
