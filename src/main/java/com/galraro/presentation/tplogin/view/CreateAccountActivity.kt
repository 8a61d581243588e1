/*
 * Drives the account-creation screen, where the user enters a password and its confirmation for an
 * email and country supplied by the presenter. The activity is both the view and the router for
 * AccountCreationPresenter. Injection must finish before presenter.attach, because every later
 * call uses the lateinit fields. The loading flag is set by showLoading and cleared by
 * showRegistrationError or by a back press; while it is set, the create button does nothing and
 * back cancels the request. Field errors clear the field, paint it red, and add a one-shot text
 * watcher that restores the normal background on the next edit.
 */
package com.galraro.presentation.tplogin.view

import android.content.Intent
import android.os.Bundle
import android.view.ViewGroup
import androidx.core.view.ViewCompat
import app.auth.login.AccountCreationPresenter
import app.lifecycle.LifecycleActivity
import app.lifecycle.PresenterLifecycle
import com.galraro.application.TunedApplication
import com.galraro.application.config.AppConfig
import com.galraro.application.config.OrientationResolver
import com.galraro.common.util.addExtra
import com.galraro.common.util.getStatusBarHeight
import com.galraro.common.util.getTextValue
import com.galraro.common.util.hide
import com.galraro.common.util.launchActivity
import com.galraro.common.util.requestKeyboardFocus
import com.galraro.common.util.resetStackHistory
import com.galraro.common.util.show
import com.galraro.common.util.showToast
import com.galraro.common.util.showTranslucentNavigation
import com.galraro.common.util.startActivity
import com.galraro.common.util.viewHide
import com.galraro.common.util.viewShowWith
import com.galraro.presentation.common.BottomSheetMessageDialog
import com.galraro.presentation.main.view.LandingActivity
import com.galraro.presentation.subscription.view.PayWallActivity
import com.galraro.presentation.subscription.view.SubscribeActivity
import io.deedo.deedomusic.R
import javax.inject.Inject
import kotlinx.android.synthetic.main.activity_create_account.*
import org.jetbrains.anko.backgroundResource
import org.jetbrains.anko.imageBitmap
import org.jetbrains.anko.sdk27.coroutines.onClick
import org.jetbrains.anko.sdk27.coroutines.textChangedListener

class CreateAccountActivity : LifecycleActivity(),
    AccountCreationPresenter.AccountCreationView, AccountCreationPresenter.AccountCreationRouter {

    /**
     * As a lateinit field, it throws UninitializedPropertyAccessException if read before the
     * inject call in onCreate.
     */
    @Inject lateinit var presenter: AccountCreationPresenter
    @Inject lateinit var config: AppConfig

    /**
     * True from showLoading until showRegistrationError or a back press; it blocks a second submit
     * and turns back into a cancel.
     */
    private var loading = false
    /**
     * True while a restore watcher is attached to etPassword, so repeated errors never add a
     * second watcher.
     */
    private var passwordError = false
    private var confirmPasswordError = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_create_account)

        ViewCompat.setOnApplyWindowInsetsListener(rootLayout) { _, insets ->
            // Consume the window insets, making sure that we do not propagate them down to descendants
            insets.consumeSystemWindowInsets()
        }

        window.showTranslucentNavigation()

        (applicationContext as TunedApplication)
                .buildInstanceComponent().inject(this)

        // Passing this twice gives the presenter one object as both display target and navigator.
        presenter.attach(this, this)

        pageBackground.viewShowWith(config.shouldAnimateBackground(), { pageBackground.imageBitmap = null })

        (ivBack.layoutParams as ViewGroup.MarginLayoutParams).topMargin = getStatusBarHeight()
        ivBack.onClick { onBackPressed() }

        flCreate.onClick {
            // Email and country are read from the text views that showCredentials filled, not from
            // editable fields.
            if (!loading) presenter.submit(tvEmail.text.toString(), etPassword.getTextValue(), etConfirmPassword.getTextValue(), tvCountry.text.toString())
        }

        etPassword.hint = if (config.showPasswordHints()) getString(R.string.blank_title) else ""
        etConfirmPassword.hint = if (config.showPasswordHints()) getString(R.string.blank_title) else ""

        etPassword.requestKeyboardFocus()
        // This keeps the presenter tied to the activity lifecycle through the shared components
        // list.
        components.add(PresenterLifecycle(presenter))
    }

    override fun onBackPressed() {
        // The first back press during loading restores the form and detaches the presenter; a
        // second press, with loading now false, leaves the screen.
        if (loading) {
            loading = false
            etPassword.isEnabled = true
            etConfirmPassword.isEnabled = true
            pbCreate.hide()
            tvCreate.show()
            presenter.detach()
        } else {
            super.onBackPressed()
        }
    }

    override fun showEmptyFieldError() {
        showToast(R.string.required_fields_not_populated_error)
        // Only blank fields are flagged, so a filled field keeps its text when the other one is
        // empty.
        if (etPassword.getTextValue().isBlank()) {
            showPasswordFieldError()
        }
        if (etConfirmPassword.getTextValue().isBlank()) {
            showConfirmPasswordFieldError()
        }
    }

    override fun showCredentials(email: String, country: String) {
        tvEmail.text = email
        // For a blank country the row and its fine print are hidden and tvCountry is left unset,
        // yet flCreate still submits its text.
        if (country.isNotBlank()) {
            tvCountry.text = country
        } else {
            llCountryContainer.hide()
            tvCountryFinePrint.hide()
        }
    }

    override fun showLoading() {
        loading = true
        etPassword.isEnabled = false
        etConfirmPassword.isEnabled = false
        pbCreate.show()
        tvCreate.viewHide()
    }

    override fun showRegistrationError() {
        showToast(R.string.generic_error_message)
        loading = false
        etPassword.isEnabled = true
        etConfirmPassword.isEnabled = true
        pbCreate.hide()
        tvCreate.show()
    }

    override fun navigateToSubscription() {
        // The pay wall opens on top of this screen, while the other branch clears the back stack.
        // Both branches forward the incoming intent data.
        if (config.isSubscriptionEnabled()) {
            launchActivity(PayWallActivity::class) {
                intent.data?.let { data = it }
            }

        } else {
            launchActivity(SubscribeActivity::class) {
                addExtra("is_in_start_process" to true)
                intent.data?.let { data = it }
            }
            resetStackHistory()
        }
    }

    override fun navigateToHome() {
        startActivity(LandingActivity::class, false) {
            // CLEAR_TOP with SINGLE_TOP reuses a running LandingActivity instead of stacking a new
            // one.
            flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP
            intent.data?.let { data = it }
        }
        resetStackHistory()
    }

    override fun showSuccess() {
        // Navigation waits for the dialog callback, and presenter.navigateNext then chooses
        // between the subscription and home routes.
        BottomSheetMessageDialog(this@CreateAccountActivity, R.layout.dialog_bottom_sheet_account_created) {
            presenter.navigateNext()
        }.show()
    }

    override fun showMismatchError() {
        showToast(R.string.password_mismatch_error)
        showPasswordFieldError()
        showConfirmPasswordFieldError()
    }

    override fun showInvalidPassword() {
        // The message is formatted with the minimum length that OrientationResolver derives from
        // config.
        showToast(getString(R.string.password_guide, OrientationResolver.getPasswordMinLength(config)))
        // Both fields end up empty, the confirmation here and the password inside
        // showPasswordFieldError.
        etConfirmPassword.text.clear()
        showPasswordFieldError()
    }

    private fun showPasswordFieldError() {
        etPassword.text.clear()
        llPasswordContainer.backgroundResource = R.drawable.bg_rect_text_field_error
        // For two mismatches in a row, the second call clears and repaints the field, and the flag
        // makes it skip adding a watcher. If clear() fires an attached watcher first, that watcher
        // restores, unregisters and resets the flag before the red background is applied, so a
        // fresh watcher is added.
        if (!passwordError) {
            passwordError = true
            // Restore the normal field background on the first edit
            etPassword.textChangedListener {
                onTextChanged { _, _, _, _ ->
                    llPasswordContainer.backgroundResource = R.drawable.bg_rect_text_field
                    // The watcher removes itself, so only the first edit after an error resets the
                    // background.
                    etPassword.removeTextChangedListener(this@textChangedListener)
                    passwordError = false
                }
            }
        }
    }

    /**
     * Same flow as showPasswordFieldError, using confirmPasswordError as the guard flag.
     */
    private fun showConfirmPasswordFieldError() {
        etConfirmPassword.text.clear()
        llConfirmPasswordContainer.backgroundResource = R.drawable.bg_rect_text_field_error
        if (!confirmPasswordError) {
            confirmPasswordError = true
            // Restore the normal field background on the first edit
            etConfirmPassword.textChangedListener {
                onTextChanged { _, _, _, _ ->
                    llConfirmPasswordContainer.backgroundResource = R.drawable.bg_rect_text_field
                    etConfirmPassword.removeTextChangedListener(this@textChangedListener)
                    confirmPasswordError = false
                }
            }
        }
    }
}
