/*
 * Runs the one-time-code entry screen. The screen injects its presenter, attaches itself as both
 * view and router, and forwards the submit and resend taps to that presenter. The presenter calls
 * back to show loading, to report errors, or to start a resend lockout with a visible countdown.
 * On success the screen hands the cost and transaction ids back to the calling activity and
 * closes. The countdown is kept in a field so onDestroy can cancel it.
 */
package com.galraro.presentation.subscription.view

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.CountDownTimer
import android.widget.Toast
import androidx.core.content.ContextCompat
import app.lifecycle.LifecycleActivity
import app.lifecycle.PresenterLifecycle
import app.di.subscription.SubOtpPresenter
import app.di.subscription.SubOtpPresenter.SubOtpRouter
import app.di.subscription.SubOtpPresenter.SubOtpView
import com.galraro.application.TunedApplication
import com.galraro.common.util.fadeOut
import com.galraro.common.util.showTranslucentNavigation
import com.galraro.common.util.viewShowWith
import io.deedo.deedomusic.R
import javax.inject.Inject
import kotlinx.android.synthetic.main.activity_subscribe_otp.*

class SubscribeOtpActivity : LifecycleActivity(), SubOtpView, SubOtpRouter {

    @Inject
    lateinit var presenter: SubOtpPresenter
    private var resendTimer: CountDownTimer? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_subscribe_otp)

        // Opens the soft keyboard straight away so the PIN field is ready for typing.
        window.setSoftInputMode(android.view.WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE)

        showTranslucentNavigation(window)

        (applicationContext as TunedApplication)
            .buildInstanceComponent()
            .inject(this)

        presenter.attach(this, this)
        components += PresenterLifecycle(presenter)

        buttonNext.setOnClickListener {
            presenter.submitOtp(editTextPinNumber.text.toString())
        }
        tvResend.setOnClickListener {
            presenter.resendOtp()
        }

        // Called here so resend starts out locked with the countdown running, as if a code had
        // just been sent.
        onResendSuccess()
    }

    override fun showSendOtpLoading() {
        // Clears the label so the spinner is not drawn over text; onValidateError puts the label
        // back.
        buttonNext.text = ""
        viewShowWith(progressBarNext)
    }

    override fun onResendSuccess() {
        tvResend.isEnabled = false
        progressBarResend.fadeOut()
        viewShowWith(tvCountDown)

        // 180000 ms gives a three-minute lockout that ticks every 1000 ms.
        resendTimer = object : CountDownTimer(180000L, 1000L) {
            override fun onFinish() {
                // Once the countdown ends, resend becomes tappable again and shows in white.
                tvResend.isEnabled = true
                tvResend.setTextColor(ContextCompat.getColor(this@SubscribeOtpActivity, android.R.color.white))
                tvCountDown.fadeOut()
            }

            override fun onTick(millisUntilFinished: Long) {
                tvResend.setTextColor(ContextCompat.getColor(this@SubscribeOtpActivity, R.color.gray))
                tvCountDown.setTextColor(ContextCompat.getColor(this@SubscribeOtpActivity, R.color.gray))
                // Integer division drops the remainder, so 179500 ms remaining displays as 179.
                tvCountDown.text = getString(R.string.sub_process_resend_countdown, millisUntilFinished/1000)
            }

        }.apply {
            start()
        }
    }

    override fun onResendError() {
        tvResend.isEnabled = true
        tvResend.setTextColor(ContextCompat.getColor(this, android.R.color.white))
        // Hides the spinner that showResendLoading made visible.
        progressBarResend.fadeOut()
        Toast.makeText(this, R.string.sub_process_otp_error, Toast.LENGTH_SHORT).show()
    }

    override fun showResendLoading() {
        tvResend.isEnabled = false
        viewShowWith(progressBarResend)
    }

    override fun onValidateError() {
        buttonNext.setText(R.string.next)
        progressBarNext.fadeOut()
        Toast.makeText(this, R.string.sub_process_otp_error, Toast.LENGTH_SHORT).show()
    }

    override fun navigateToPurchaseSuccess(costId: Int, transactionId: String) {
        // The calling activity reads these extra keys from the RESULT_OK intent.
        Intent().apply {
            putExtra("package_costId", costId)
            putExtra("transaction_id", transactionId)
        }.also {
            setResult(Activity.RESULT_OK, it)
            finish()
        }
    }

    override fun onPause() {
        super.onPause()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancelling stops ticks once the screen is gone; onFinish is not called after cancel.
        resendTimer?.cancel()
    }
}
