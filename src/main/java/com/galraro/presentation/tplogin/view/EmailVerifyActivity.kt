/*
 * Runs an email-entry screen that passes the trimmed address to an EmailPresenter and acts as both
 * its view and its router. onCreate injects the dependencies, attaches the activity to the
 * presenter and registers a PresenterLifecycle built from the presenter. The loading flag is set
 * by showVerifyEmailLoading. It is cleared by navigateToEmailOtp, showEmailVerificationError,
 * showOtpRequestError, showEmailUnavailable and a back press. While it is set, Continue does
 * nothing and back cancels the request. Any data URI on the launching intent is forwarded to the
 * next activity opened.
 */
package com.galraro.presentation.tplogin.view

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.RelativeLayout
import androidx.core.view.OnApplyWindowInsetsListener
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import app.auth.login.EmailPresenter
import app.lifecycle.LifecycleActivity
import app.lifecycle.PresenterLifecycle
import com.galraro.application.TunedApplication
import com.galraro.application.config.AppConfig
import com.galraro.common.util.getStatusBarHeight
import com.galraro.common.util.getTextValue
import com.galraro.common.util.gone
import com.galraro.common.util.hide
import com.galraro.common.util.launchActivity
import com.galraro.common.util.loadImage
import com.galraro.common.util.requestKeyboardFocus
import com.galraro.common.util.showToast
import com.galraro.common.util.showTranslucentNavigation
import com.galraro.common.util.visible
import com.galraro.common.util.withExtras
import com.galraro.data.translation.TranslationLookup
import com.galraro.presentation.common.BottomSheetMessageDialog
import io.deedo.deedomusic.R
import javax.inject.Inject
import kotlinx.android.synthetic.main.activity_email_verify.*
import org.jetbrains.anko.sdk27.coroutines.onClick
import org.jetbrains.anko.sdk27.coroutines.textChangedListener

class EmailVerifyActivity : LifecycleActivity(), EmailPresenter.EmailView, EmailPresenter.EmailRouter {
    @Inject
    lateinit var presenter: EmailPresenter

    @Inject
    lateinit var translations: TranslationLookup

    @Inject
    lateinit var config: AppConfig

    /**
     * True from showVerifyEmailLoading until a navigation, error or back-press callback resets it;
     * it gates Continue clicks and changes what back does.
     */
    private var loading: Boolean = false
    /**
     * Stops showInvalidEmail from adding a second text listener when it runs again before the user
     * has edited the field.
     */
    private var errorShown: Boolean = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_email_verify)

        // The root layout consumes the system window insets, so they are not passed on to its
        // children.
        ViewCompat.setOnApplyWindowInsetsListener(emailVerifyLayout, WindowInsetsConsumer)
        showTranslucentNavigation(window)

        val app = applicationContext as TunedApplication
        // Must run before attach and any config or translations use below, since those fields are
        // lateinit and would throw if read first.
        app.buildInstanceComponent().inject(this)

        presenter.attach(this, this)

        // Clear the background image if it fails to load
        pageBackground.loadImage(config.getPageBackgroundUrl(), {
            pageBackground.setImageBitmap(null)
        })

        tvTitle.text = translations.translate(this, "register_email_description")
        tvContinue.setText(if (config.isNextLabelEnabled()) R.string.next else R.string.continue_button)
        flContinue.onClick {
            if (loading) {
                return@onClick
            }
            presenter.submitEmail(etEmailAddress.getTextValue().trim())
        }

        val lp = ivBack.layoutParams as RelativeLayout.LayoutParams
        // Moves the back arrow down by the status bar height so the translucent status bar does
        // not cover it.
        lp.topMargin = getStatusBarHeight()

        ivBack.onClick {
            onBackPressed()
        }

        etEmailAddress.setOnEditorActionListener { _, actionId, _ ->
            when (actionId) {
                EditorInfo.IME_ACTION_DONE -> {
                    // The Done key goes through the same click handler, so the loading guard also
                    // applies to keyboard submits.
                    flContinue.performClick()
                    true
                }

                else -> {
                    // Returning false lets the IME handle any action other than Done itself.
                    false
                }
            }
        }

        etEmailAddress.requestKeyboardFocus()

        components.add(PresenterLifecycle(presenter))
    }

    override fun onBackPressed() {
        // While a request is pending, back restores the editable form and asks the presenter to
        // cancel instead of closing the screen.
        if (loading) {
            loading = false
            etEmailAddress.setBackgroundResource(R.drawable.bg_rect_text_field)
            etEmailAddress.isEnabled = true
            pbContinue.gone()
            tvContinue.visible()

            presenter.cancelEmail()
        } else {
            super.onBackPressed()
        }
    }

    override fun showInvalidEmail() {
        showToast(R.string.error_invalid_email)
        etEmailAddress.setBackgroundResource(R.drawable.bg_rect_text_field_error)

        if (!errorShown) {
            errorShown = true
            // Restore the normal background as soon as the address is edited
            etEmailAddress.textChangedListener {
                onTextChanged { _, _, _, _ ->
                    etEmailAddress.setBackgroundResource(R.drawable.bg_rect_text_field)
                    // The listener removes itself after the first edit, so later edits do no more
                    // work. Resetting errorShown lets the next invalid result attach a fresh
                    // listener.
                    etEmailAddress.removeTextChangedListener(this@textChangedListener)
                    errorShown = false
                }
            }
        }
    }

    override fun showVerifyEmailLoading() {
        loading = true
        etEmailAddress.setBackgroundResource(R.drawable.bg_rect_text_field)
        etEmailAddress.isEnabled = false
        pbContinue.visible()
        tvContinue.hide()
    }

    override fun navigateToEmailOtp(country: String?) {
        loading = false
        etEmailAddress.setBackgroundResource(R.drawable.bg_rect_text_field)
        etEmailAddress.isEnabled = true
        pbContinue.gone()
        tvContinue.visible()

        launchActivity(EmailOtpActivity::class) {
            // The address is read from the field again. It was disabled during loading, so it
            // still holds the submitted text.
            withExtras(
                "email_address" to etEmailAddress.getTextValue().trim(),
                "country" to country)

            // Any deep-link URI that started this screen is carried on to the OTP screen.
            val launchUrl = intent.data
            if (launchUrl != null) {
                data = launchUrl
            }
        }
    }

    override fun showEmailVerificationError() {
        loading = false
        showToast(R.string.generic_error_message)
        etEmailAddress.setBackgroundResource(R.drawable.bg_rect_text_field)
        etEmailAddress.isEnabled = true
        pbContinue.gone()
        tvContinue.visible()
    }

    override fun showOtpRequestError() {
        loading = false
        showToast(R.string.generic_error_message)
        etEmailAddress.setBackgroundResource(R.drawable.bg_rect_text_field)
        etEmailAddress.isEnabled = true
        pbContinue.gone()
        tvContinue.visible()
    }

    /**
     * Unlike the other error callbacks, this one shows no toast and leaves the field background as
     * it is; it opens a bottom sheet instead.
     */
    override fun showEmailUnavailable() {
        loading = false
        etEmailAddress.isEnabled = true
        pbContinue.gone()
        tvContinue.visible()
        BottomSheetMessageDialog(this, R.layout.dialog_bottom_sheet_email_exist) {
            launchActivity(DeedoLoginSelectionActivity::class) {
                // CLEAR_TOP with SINGLE_TOP reuses an existing login selection activity and
                // finishes the ones above it, instead of stacking a new copy.
                flags = (Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP)
                val launchUrl = intent.data
                if (launchUrl != null) {
                    data = launchUrl
                }
            }
        }.show()
    }

    object WindowInsetsConsumer : OnApplyWindowInsetsListener {
        override fun onApplyWindowInsets(v: View?, insets: WindowInsetsCompat): WindowInsetsCompat {
            // The consumed insets are returned, so the views below this layout see no system
            // window insets.
            return insets.consumeSystemWindowInsets()
        }
    }
}
