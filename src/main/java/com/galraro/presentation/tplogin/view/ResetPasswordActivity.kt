/*
 * Lets the user request a password reset for a username and shows the progress and outcome of that
 * request. The activity is both the view and the router for ResetPasswordPresenter: a tap on the
 * reset button sends the username to the presenter, and the presenter calls back into the show
 * methods. The loading flag ties this together. It is set when loading starts and cleared on
 * success, error or cancel, and it controls both submitting and the back button.
 */
package com.galraro.presentation.tplogin.view

import android.os.Bundle
import android.view.MenuItem
import android.view.ViewGroup
import app.auth.login.ResetPasswordPresenter
import app.lifecycle.LifecycleActivity
import app.lifecycle.PresenterLifecycle
import com.galraro.application.TunedApplication
import com.galraro.application.config.AppConfig
import com.galraro.common.util.getStatusBarHeight
import com.galraro.common.util.getTextValue
import com.galraro.common.util.hide
import com.galraro.common.util.hideAnimated
import com.galraro.common.util.loadBackground
import com.galraro.common.util.requestKeyboardFocus
import com.galraro.common.util.showAnimated
import com.galraro.common.util.showTranslucentNavigation
import com.galraro.common.util.toast
import com.galraro.presentation.common.BottomSheetMessageDialog
import androidx.core.view.ViewCompat
import io.deedo.deedomusic.R
import javax.inject.Inject
import kotlinx.android.synthetic.main.activity_reset_password.*
import org.jetbrains.anko.sdk27.coroutines.onClick
import org.jetbrains.anko.sdk27.coroutines.textChangedListener
import org.jetbrains.anko.backgroundResource
import org.jetbrains.anko.imageBitmap

class ResetPasswordActivity : LifecycleActivity(),
    ResetPasswordPresenter.ResetPasswordView, ResetPasswordPresenter.ResetPasswordRouter {

    @Inject
    lateinit var presenter: ResetPasswordPresenter
    @Inject
    lateinit var config: AppConfig

    /**
     * True only between showResetPasswordLoading and the next success, error or back-press cancel.
     * While it is set, reset taps are ignored and back cancels the request.
     */
    private var loading = false
    /**
     * Stops a second text watcher from being added while the error background is already showing.
     */
    private var usernameError = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_reset_password)
        // Consuming the system window insets stops them from being passed down to this container's
        // children.
        ViewCompat.setOnApplyWindowInsetsListener(reset_password_container) { _, insets -> insets.consumeSystemWindowInsets() }
        showTranslucentNavigation(window)

        (applicationContext as TunedApplication).buildInstanceComponent().inject(this)
        // The presenter is attached before the click listeners exist, so any reset tap reaches an
        // attached presenter.
        presenter.attach(this, this)

        // The back icon's top margin below is set to the status bar height so it clears the
        // translucent bar.
        val background = pageBackground
        background.loadBackground(config.backgroundImage(), { background.imageBitmap = null })
        (ivBack.layoutParams as ViewGroup.MarginLayoutParams).topMargin =
            getStatusBarHeight(this@ResetPasswordActivity)
        ivBack.onClick { onBackPressed() }

        flResetPassword.onClick {
            // Prevents duplicate reset requests while one is in flight.
            if (!loading) {
                presenter.resetPassword(etUsername.getTextValue())
            }
        }

        etUsername.requestKeyboardFocus()

        components.add(PresenterLifecycle(presenter))
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> {
                androidx.core.app.ActivityCompat.finishAfterTransition(this)
                return true
            }
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onBackPressed() {
        // Back during loading restores the form and cancels the request instead of closing the
        // screen.
        if (loading) {
            loading = false

            etUsername.isEnabled = true

            pbResetPassword.hideAnimated()
            tvResetPassword.showAnimated()

            presenter.cancelReset()
        } else {
            super.onBackPressed()
        }
    }

    override fun openLoginScreen() {
        androidx.core.app.ActivityCompat.finishAfterTransition(this)
    }

    override fun showEmptyUsernameError() {
        toast(R.string.required_fields_not_populated_error)
        etUsername.backgroundResource = R.drawable.bg_rect_text_field_error

        // With two empty submits in a row, the first adds the watcher. The second only toasts and
        // reapplies the error background.
        if (!usernameError) {
            usernameError = true
            // Restore the normal field background as soon as the user edits the username
            etUsername.textChangedListener {
                onTextChanged { _, _, _, _ ->
                    etUsername.backgroundResource = R.drawable.bg_rect_text_field
                    // Removing the watcher makes it fire once, and clearing the flag lets the next
                    // error add a new one.
                    etUsername.removeTextChangedListener(this@textChangedListener)
                    usernameError = false
                }
            }
        }
    }

    override fun showResetPasswordLoading() {
        loading = true

        etUsername.isEnabled = false

        pbResetPassword.showAnimated()
        tvResetPassword.hide()
    }

    override fun showResetSuccess() {
        loading = false

        etUsername.isEnabled = true

        pbResetPassword.hideAnimated()
        tvResetPassword.showAnimated()

        // The presenter's goBack runs once the bottom sheet is shown.
        BottomSheetMessageDialog(this, R.layout.dialog_bottom_sheet_password_reset, onShowCallback = {
            presenter.goBack()
        }).show()
    }

    override fun showResetError() {
        // Restores the same form state as success, but shows no dialog.
        toast(R.string.generic_error_message)
        loading = false

        etUsername.isEnabled = true

        pbResetPassword.hideAnimated()
        tvResetPassword.showAnimated()
    }
}
