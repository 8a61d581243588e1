/*
 * Runs an email and password login screen that passes user input to LoginPresenter and serves as
 * both its view and its router. onCreate injects the presenter and config, attaches this activity
 * to the presenter, wires the taps and the keyboard Done action, and registers the presenter with
 * the lifecycle components. The loading flag is set by showLoginLoading and cleared by
 * showLoginError or a back press. It gates the tap handlers, so no second submit or navigation
 * starts while a login is running. The navigate methods choose target screens from AppConfig
 * switches and mostly forward this activity's intent data.
 */
package com.galraro.presentation.tplogin.view

import android.content.Intent
import android.os.Bundle
import android.view.KeyEvent
import android.view.inputmethod.EditorInfo
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.view.ViewCompat
import app.auth.login.LoginPresenter
import app.lifecycle.LifecycleActivity
import app.lifecycle.PresenterLifecycle
import com.galraro.application.TunedApplication
import com.galraro.application.config.AppConfig
import com.galraro.common.util.browse
import com.galraro.common.util.getStatusBarHeight
import com.galraro.common.util.getTextValue
import com.galraro.common.util.launchActivity
import com.galraro.common.util.put
import com.galraro.common.util.requestKeyboardFocus
import com.galraro.common.util.resetStackHistory
import com.galraro.common.util.showToast
import com.galraro.common.util.showTranslucentNavigation
import com.galraro.common.util.startActivity
import com.galraro.common.util.valueForSystemLanguage
import com.galraro.common.util.viewHide
import com.galraro.common.util.viewInvisible
import com.galraro.common.util.viewShow
import com.galraro.common.util.viewShowWith
import com.galraro.data.util.LocalisedString
import com.galraro.presentation.main.view.LandingActivity
import com.galraro.presentation.subscription.view.PayWallActivity
import com.galraro.presentation.subscription.view.SubscribeActivity
import io.deedo.deedomusic.R
import kotlinx.android.synthetic.main.activity_login_email.*
import org.jetbrains.anko.imageURI
import org.jetbrains.anko.sdk27.coroutines.onClick
import org.jetbrains.anko.sdk27.coroutines.textChangedListener

class EmailLoginActivity : LifecycleActivity(), LoginPresenter.LoginView, LoginPresenter.LoginRouter {

    /**
     * Assigned by the inject call in onCreate, so it must not be read before that call.
     */
    lateinit var presenter: LoginPresenter
    lateinit var config: AppConfig

    /**
     * True from showLoginLoading until showLoginError or a back press; while set, taps on the
     * login button and the two links do nothing.
     */
    private var loading = false

    /**
     * Records whether a one-shot text watcher is already on each field, so repeated empty-field
     * errors do not stack duplicate watchers.
     */
    private var usernameErrorShown = false
    private var passwordErrorShown = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_login_email)

        // Consume the system window insets on the root container
        ViewCompat.setOnApplyWindowInsetsListener(llLoginContainer) { _, insets ->
            insets.consumeSystemWindowInsets()
        }

        window.showTranslucentNavigation()
        (applicationContext as TunedApplication).buildInstanceComponent().inject(this)
        presenter.attach(this, this)

        val animated = config.isAnimationEnabled()

        pageBackground.viewShowWith(animated, { pageBackground.imageURI = null })

        // Each handler checks loading first, so taps during a login request are dropped.
        tvForgotPassword.onClick {
            if (!loading) presenter.navigateToRegister()
        }

        btnCreateAccount.onClick {
            if (!loading) presenter.navigateToForgotPassword()
        }

        flLogin.onClick {

            if (!loading) {
                presenter.submitLogin(email = etUsername.getTextValue(),
                        password = etPassword.getTextValue())
            }
        }

        // Offsets the back button by the status bar height so it sits below the status bar.
        val lp = ivBack.layoutParams as RelativeLayout.LayoutParams
        lp.topMargin = getStatusBarHeight()

        ivBack.onClick {
            onBackPressed()
        }

        // Done on the password keyboard fires flLogin's click handler, so it passes the same
        // loading check as a tap.
        etPassword.setOnEditorActionListener(object : TextView.OnEditorActionListener {
            override fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
                return when (actionId) {
                    EditorInfo.IME_ACTION_DONE -> {
                        flLogin.performClick()
                        true
                    }
                    else -> false
                }
            }
        })

        etUsername.requestKeyboardFocus()

        // Lets PresenterLifecycle tie the presenter to this activity's lifecycle events.
        components.add(PresenterLifecycle(presenter))
    }

    override fun onBackPressed() {
        // During a login, back cancels the request and restores the editable form instead of
        // leaving the screen; a second back press then exits.
        if (loading) {

            loading = false

            etUsername.setBackgroundResource(R.drawable.bg_rect_text_field)
            tilPassword.setBackgroundResource(R.drawable.bg_rect_text_field)
            etUsername.isEnabled = true
            etPassword.isEnabled = true

            pbLogin.viewHide()
            tvLogin.viewShow()

            presenter.cancel()
        }
        else {
            super.onBackPressed()
        }
    }

    override fun showLoginError() {
        loading = false

        showToast(R.string.login_failed_error)
        etUsername.setBackgroundResource(R.drawable.bg_rect_text_field)
        tilPassword.setBackgroundResource(R.drawable.bg_rect_text_field)

        etUsername.isEnabled = true
        etPassword.isEnabled = true

        pbLogin.viewHide()
        tvLogin.viewShow()
    }

    /**
     * Disables both fields and swaps the button label for the progress bar; the label is made
     * invisible, not hidden.
     */
    override fun showLoginLoading() {
        loading = true

        etUsername.setBackgroundResource(R.drawable.bg_rect_text_field)
        tilPassword.setBackgroundResource(R.drawable.bg_rect_text_field)

        etUsername.isEnabled = false
        etPassword.isEnabled = false

        pbLogin.viewShow()
        tvLogin.viewInvisible()
    }

    /**
     * Each blank field is flagged on its own: if only the password is blank, only the password
     * field gets the error background and a watcher.
     */
    override fun showEmptyFieldError() {
        showToast(R.string.required_fields_not_populated_error)

        if (etUsername.getTextValue().isBlank()) {
            etUsername.setBackgroundResource(R.drawable.bg_rect_text_field_error)

            if (!usernameErrorShown) {
                usernameErrorShown = true

                etUsername.textChangedListener {
                    onTextChanged { _, _, _, _ ->
                        etUsername.setBackgroundResource(R.drawable.bg_rect_text_field)
                        // Here the receiver is the listener itself, so the first edit restores the
                        // background, removes the watcher and clears the flag, which allows a new
                        // watcher on the next error.
                        etUsername.removeTextChangedListener(this@textChangedListener)
                        usernameErrorShown = false
                    }
                }
            }
        }

        if (etPassword.getTextValue().isBlank()) {
            etPassword.setBackgroundResource(R.drawable.bg_rect_text_field_error)

            if (!passwordErrorShown) {
                passwordErrorShown = true

                etPassword.textChangedListener {
                    onTextChanged { _, _, _, _ ->
                        etPassword.setBackgroundResource(R.drawable.bg_rect_text_field)
                        etPassword.removeTextChangedListener(this@textChangedListener)
                        passwordErrorShown = false
                    }
                }
            }
        }

    }

    override fun navigateToHome() {
        startActivity(LandingActivity::class, withTransition = false) {
            // CLEAR_TOP with SINGLE_TOP reuses a running LandingActivity and drops the activities
            // above it.
            flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP
            intent.data?.let { data = it }
        }

        // Clears the back stack, so back cannot return to the login screen after sign-in.
        resetStackHistory()
    }

    override fun navigateToSubscription() {

        // The paywall path keeps the stack. The subscribe path marks the start process and also
        // resets the stack.
        if (config.isPayWallEnabled()) {
            launchActivity(PayWallActivity::class) {
                intent.data?.let { data = it }
            }
        }
        else {
            launchActivity(SubscribeActivity::class) {
                put("is_in_start_process" to true)
                intent.data?.let { data = it }
            }

            resetStackHistory()
        }

    }

    override fun navigateToRegister() {

        // The web path picks a URL by system language; if no URL comes back, the tap does nothing.
        if (config.isWebForgotPassword()) {
            val url = valueForSystemLanguage(
                    listOf(LocalisedString("en", getString(R.string.deedo_forgot_password_url_en)),
                            LocalisedString("fr", getString(R.string.deedo_forgot_password_url_fr)),
                            LocalisedString("ff", getString(R.string.deedo_forgot_password_url_fr))),
                    this)
            if (url != null) {
                browse(url)
            }
        }
        else {
            launchActivity(ResetPasswordActivity::class)
        }
    }

    /**
     * Opens EmailVerifyActivity and forwards this activity's intent data.
     */
    override fun navigateToForgotPassword() {
        launchActivity(EmailVerifyActivity::class) {
            intent.data?.let { data = it }
        }
    }

}
