/*
 * Shows and edits the user's profile fields and hands them to ProfileEditPresenter, which calls
 * back into this activity through its View and Router methods. The same screen serves two cases,
 * chosen by the "is_edit_profile" boolean extra. When it is true, the screen edits an existing
 * profile: email is editable and a current-password field is shown. Otherwise it creates an
 * account: email and country come prefilled from extras and a country row is shown. showLoading
 * locks every input while a save runs, and showError or a back press during loading unlocks them
 * again. Each validation callback marks its field's container with an error background, which
 * clears on the next edit of that field.
 */
package com.galraro.presentation.tpprofile.view

import android.content.Intent
import android.os.Bundle
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import app.lifecycle.LifecycleActivity
import app.lifecycle.PresenterLifecycle
import app.account.presenter.ProfileEditPresenter
import com.galraro.application.TunedApplication
import com.galraro.application.config.AppConfig
import com.galraro.application.config.OrientationResolver
import com.galraro.common.util.getNavigationBarHeight
import com.galraro.common.util.getStatusBarHeight
import com.galraro.common.util.getTextValue
import com.galraro.common.util.requestKeyboardFocus
import com.galraro.common.util.resetStackHistory
import com.galraro.common.util.showToast
import com.galraro.common.util.showTranslucentNavigation
import com.galraro.common.util.startActivity
import com.galraro.common.util.viewGone
import com.galraro.common.util.viewHide
import com.galraro.common.util.viewShowWith
import com.galraro.common.util.viewVisible
import com.galraro.data.user.model.Gender
import com.galraro.data.user.model.User
import com.galraro.presentation.main.view.LandingActivity
import androidx.core.view.ViewCompat
import io.deedo.deedomusic.R
import javax.inject.Inject
import kotlinx.android.synthetic.main.activity_deedo_edit_profile.*
import org.jetbrains.anko.backgroundResource
import org.jetbrains.anko.sdk27.coroutines.onClick
import org.jetbrains.anko.sdk27.coroutines.textChangedListener
import org.jetbrains.anko.textResource

class DeedoEditProfileActivity : LifecycleActivity(), ProfileEditPresenter.View, ProfileEditPresenter.Router {

    @Inject
    lateinit var presenter: ProfileEditPresenter

    @Inject lateinit var config: AppConfig

    /**
     * True from showLoading until showError or a back press; while set, the save button does
     * nothing and back cancels the request instead of leaving.
     */
    private var isLoading = false
    /**
     * Each ...ErrorShown flag records that a one-shot reset listener is already attached to its
     * field, so repeated errors do not stack duplicate listeners.
     */
    private var passwordErrorShown = false
    private var confirmPasswordErrorShown = false
    private var currentPasswordErrorShown = false
    private var emailErrorShown = false
    private var firstNameErrorShown = false
    private var lastNameErrorShown = false
    private var ageErrorShown = false
    private var genderErrorShown = false
    /**
     * Current gender choice, sent to saveProfile; the two gender icons toggle it and UNSPECIFIED
     * means neither is selected.
     */
    private var gender: Gender = Gender.UNSPECIFIED

    override fun showProfile(user: User) {
        user.firstName?.let { etFirstName.setText(it, TextView.BufferType.EDITABLE) }
        user.lastName?.let { etLastName.setText(it, TextView.BufferType.EDITABLE) }
        // An address that starts with "fb" or "accountkit" and ends with the placeholder domain is
        // left out of the field, so the user sees it empty.
        user.primaryEmail?.run {
            // Generated placeholder addresses are not shown
            if (!(this.startsWith("fb") && this.endsWith("@placeholder.example")) && !(this.startsWith("accountkit") && this.endsWith("@placeholder.example"))) {
                etEmail.setText(user.primaryEmail, TextView.BufferType.EDITABLE)
            }
        }
        user.gender?.run {
            // performClick goes through the onClick handlers set in onCreate, so the gender field
            // and icon tints update exactly as on a tap.
            if (this == Gender.MALE.type) {
                ivMale.performClick()
            }
            if (this == Gender.FEMALE.type) {
                ivFemale.performClick()
            }
        }
        user.age?.run {
            // Converted to Int and then to text so the field shows a whole number.
            val ageString = this.toInt().toString()
            etAge.setText(ageString, TextView.BufferType.EDITABLE)
        }
    }

    override fun showError() {
        // In edit mode, a non-empty new password makes the toast point at the password fields;
        // otherwise it is a generic update error.
        if (intent.extras?.getBoolean("is_edit_profile") == true) {
            showToast(this,
                if(etPassword.getTextValue().isEmpty()) R.string.error_updating_profile else R.string.profile_update_error_check_password)
        } else {
            showToast(this, R.string.generic_error_message)
        }
        isLoading = false
        // Email stays disabled in create mode because it comes from the intent extras there.
        etEmail.isEnabled = intent.extras?.getBoolean("is_edit_profile") == true
        etPassword.isEnabled = true
        etConfirmPassword.isEnabled = true
        etCurrentPassword.isEnabled = true
        etFirstName.isEnabled = true
        etLastName.isEnabled = true
        etAge.isEnabled = true
        ivMale.isClickable = true
        ivFemale.isClickable = true
        viewGone(pbCreate)
        viewVisible(tvCreate)
    }

    override fun navigateToProfileSaved() {
        // Finishes with the shared-element exit transition if one is set, otherwise plainly.
        androidx.core.app.ActivityCompat.finishAfterTransition(this)
    }

    override fun showPasswordError(changingPassword: Boolean) {
        // The change-password message is used only when the user is changing the password and
        // typed a new one; every other case gets the required-fields message.
        showToast(this,
            if(changingPassword && etPassword.getTextValue().isNotBlank()) R.string.change_password_fields_not_populated_error else R.string.required_fields_not_populated_error)

        // Outside a password change, an empty new password is an error.
        if (!changingPassword && etPassword.getTextValue().isBlank()) {
            llPasswordContainer.backgroundResource = R.drawable.bg_rect_text_field_error
            if (!passwordErrorShown) {
                passwordErrorShown = true
                // One-shot watcher: on the first edit it restores the normal background, removes
                // itself and clears the flag so a later error can attach a fresh one.
                etPassword.textChangedListener {
                    onTextChanged { _, _, _, _ ->
                        llPasswordContainer.backgroundResource = R.drawable.bg_rect_text_field
                        etPassword.removeTextChangedListener(this@textChangedListener)
                        passwordErrorShown = false
                    }
                }
            }
        }

        // Confirm is flagged when blank, except during a password change with no new password.
        // Example: changingPassword=true and password "" skips it, while changingPassword=false
        // with confirm "" flags it.
        if (!(changingPassword && etPassword.getTextValue().isBlank()) && etConfirmPassword.getTextValue().isBlank()) {
            llConfirmPasswordContainer.backgroundResource = R.drawable.bg_rect_text_field_error
            if (!confirmPasswordErrorShown) {
                confirmPasswordErrorShown = true
                etConfirmPassword.textChangedListener {
                    onTextChanged { _, _, _, _ ->
                        llConfirmPasswordContainer.backgroundResource = R.drawable.bg_rect_text_field
                        etConfirmPassword.removeTextChangedListener(this@textChangedListener)
                        confirmPasswordErrorShown = false
                    }
                }
            }
        }

        // Current password is demanded only when a password change actually sets a new password.
        if (changingPassword && etPassword.getTextValue().isNotBlank() && etCurrentPassword.getTextValue().isBlank()) {
            llCurrentPasswordContainer.backgroundResource = R.drawable.bg_rect_text_field_error
            if (!currentPasswordErrorShown) {
                currentPasswordErrorShown = true
                etCurrentPassword.textChangedListener {
                    onTextChanged { _, _, _, _ ->
                        llCurrentPasswordContainer.backgroundResource = R.drawable.bg_rect_text_field
                        etCurrentPassword.removeTextChangedListener(this@textChangedListener)
                        currentPasswordErrorShown = false
                    }
                }
            }
        }

        // When changingPassword is true, email, first name, last name and (if enabled) gender are
        // also checked for blanks.
        if (changingPassword && etEmail.getTextValue().isBlank()) {
            llEmailContainer.backgroundResource = R.drawable.bg_rect_text_field_error
            if (!emailErrorShown) {
                emailErrorShown = true
                etEmail.textChangedListener {
                    onTextChanged { _, _, _, _ ->
                        llEmailContainer.backgroundResource = R.drawable.bg_rect_text_field
                        etEmail.removeTextChangedListener(this@textChangedListener)
                        emailErrorShown = false
                    }
                }
            }
        }

        if (changingPassword && etFirstName.getTextValue().isBlank()) {
            llFirstNameContainer.backgroundResource = R.drawable.bg_rect_text_field_error
            if (!firstNameErrorShown) {
                firstNameErrorShown = true
                etFirstName.textChangedListener {
                    onTextChanged { _, _, _, _ ->
                        llFirstNameContainer.backgroundResource = R.drawable.bg_rect_text_field
                        etFirstName.removeTextChangedListener(this@textChangedListener)
                        firstNameErrorShown = false
                    }
                }
            }
        }

        if (changingPassword && etLastName.getTextValue().isBlank()) {
            llLastNameContainer.backgroundResource = R.drawable.bg_rect_text_field_error
            if (!lastNameErrorShown) {
                lastNameErrorShown = true
                etLastName.textChangedListener {
                    onTextChanged { _, _, _, _ ->
                        llLastNameContainer.backgroundResource = R.drawable.bg_rect_text_field
                        etLastName.removeTextChangedListener(this@textChangedListener)
                        lastNameErrorShown = false
                    }
                }
            }
        }

        // Gender gets no text watcher; its highlight is cleared by the gender icon click handlers
        // in onCreate.
        if (changingPassword && config.isGenderEnabled() && gender == Gender.UNSPECIFIED) {
            llGenderContainer.backgroundResource = R.drawable.bg_rect_text_field_error
            if (!genderErrorShown) {
                genderErrorShown = true
            }
        }
    }

    override fun showWeakPassword() {
        // The guide text is formatted with the minimum length taken from the config.
        val passwordGuide = getString(R.string.password_guide, OrientationResolver.getPasswordMinLength(config))
        showToast(this, passwordGuide)
        // All three password fields are emptied so the user re-enters them together.
        etPassword.text.clear()
        etConfirmPassword.text.clear()
        etCurrentPassword.text.clear()
        llPasswordContainer.backgroundResource = R.drawable.bg_rect_text_field_error
        if (!passwordErrorShown) {
            passwordErrorShown = true
            etPassword.textChangedListener {
                onTextChanged { _, _, _, _ ->
                    llPasswordContainer.backgroundResource = R.drawable.bg_rect_text_field
                    etPassword.removeTextChangedListener(this@textChangedListener)
                    passwordErrorShown = false
                }
            }
        }
    }

    override fun navigateBack() {
        // CLEAR_TOP with SINGLE_TOP brings an existing LandingActivity forward instead of stacking
        // a new one, and any data URI from this activity's intent is passed along.
        startActivity(LandingActivity::class, false) {
            flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP
            this@DeedoEditProfileActivity.intent.data?.run {
                data = this
            }
        }
        resetStackHistory(this)
    }

    override fun showLoading() {
        // Inputs are disabled and the button label is swapped for the progress bar; showError and
        // onBackPressed reverse each of these steps.
        isLoading = true
        etEmail.isEnabled = false
        etPassword.isEnabled = false
        etConfirmPassword.isEnabled = false
        etCurrentPassword.isEnabled = false
        etFirstName.isEnabled = false
        etLastName.isEnabled = false
        etAge.isEnabled = false
        ivMale.isClickable = false
        ivFemale.isClickable = false
        viewVisible(pbCreate)
        viewHide(tvCreate)
    }

    override fun showPasswordMismatch() {
        showToast(this, R.string.password_mismatch_error)
        // The new password is kept; only the confirmation and current password are cleared.
        etConfirmPassword.text.clear()
        etCurrentPassword.text.clear()
        llConfirmPasswordContainer.backgroundResource = R.drawable.bg_rect_text_field_error
        if (!confirmPasswordErrorShown) {
            confirmPasswordErrorShown = true
            etConfirmPassword.textChangedListener {
                onTextChanged { _, _, _, _ ->
                    llConfirmPasswordContainer.backgroundResource = R.drawable.bg_rect_text_field
                    etConfirmPassword.removeTextChangedListener(this@textChangedListener)
                    confirmPasswordErrorShown = false
                }
            }
        }
    }

    /**
     * Hides the password section.
     */
    override fun showSetPassword() {
        viewGone(llSectionPassword)
    }

    /**
     * Shows the password section again.
     */
    override fun showEmailLoginNotice() {
        viewVisible(llSectionPassword)
    }

    override fun showInvalidAge() {
        showToast(this, R.string.invalid_age_error)
        llAgeContainer.backgroundResource = R.drawable.bg_rect_text_field_error
        if (!ageErrorShown) {
            ageErrorShown = true
            etAge.textChangedListener {
                onTextChanged { _, _, _, _ ->
                    llAgeContainer.backgroundResource = R.drawable.bg_rect_text_field
                    etAge.removeTextChangedListener(this@textChangedListener)
                    ageErrorShown = false
                }
            }
        }
    }

    override fun onBackPressed() {
        // Back during a save cancels the presenter's requests and restores the form instead of
        // leaving the screen.
        if (isLoading) {
            isLoading = false
            etEmail.isEnabled = intent.extras?.getBoolean("is_edit_profile") == true
            etPassword.isEnabled = true
            etCurrentPassword.isEnabled = true
            etConfirmPassword.isEnabled = true
            etFirstName.isEnabled = true
            etLastName.isEnabled = true
            etAge.isEnabled = true
            ivMale.isClickable = true
            ivFemale.isClickable = true
            viewGone(pbCreate)
            viewVisible(tvCreate)
            presenter.cancelRequests()
        } else {
            super.onBackPressed()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_deedo_edit_profile)
        // Consuming the window insets stops them from being applied as padding; the toolbar and
        // button margins below account for the bars by hand.
        ViewCompat.setOnApplyWindowInsetsListener(rootView) { _, insets -> insets.consumeSystemWindowInsets() }

        (applicationContext as TunedApplication)
            .buildInstanceComponent()
            .inject(this)

        // Injection must come first, because presenter and config are lateinit and would throw if
        // read before it.
        presenter.attach(this, this)
        (llToolbar.layoutParams as ViewGroup.MarginLayoutParams).topMargin = getStatusBarHeight(this)
        // Routed through onBackPressed so the toolbar arrow also cancels a running save.
        ivBack.onClick { onBackPressed() }
        ivFemale.onClick {
            // Tapping female selects it and grays male; tapping it again while selected clears the
            // choice to UNSPECIFIED. Either way, a shown gender error is cleared.
            gender = if (gender != Gender.FEMALE) {
                ivFemale.setColorFilter(ContextCompat.getColor(this@DeedoEditProfileActivity, R.color.primary))
                ivMale.setColorFilter(ContextCompat.getColor(this@DeedoEditProfileActivity, R.color.gray))
                Gender.FEMALE
            } else {
                ivFemale.setColorFilter(ContextCompat.getColor(this@DeedoEditProfileActivity, R.color.gray))
                Gender.UNSPECIFIED
            }
            if (genderErrorShown) {
                llGenderContainer.backgroundResource = R.drawable.bg_rect_text_field
                genderErrorShown = false
            }
        }
        ivMale.onClick {
            // Mirror of the female handler with the roles swapped.
            gender = if (gender != Gender.MALE) {
                ivMale.setColorFilter(ContextCompat.getColor(this@DeedoEditProfileActivity, R.color.primary))
                ivFemale.setColorFilter(ContextCompat.getColor(this@DeedoEditProfileActivity, R.color.gray))
                Gender.MALE
            } else {
                ivMale.setColorFilter(ContextCompat.getColor(this@DeedoEditProfileActivity, R.color.gray))
                Gender.UNSPECIFIED
            }
            if (genderErrorShown) {
                llGenderContainer.backgroundResource = R.drawable.bg_rect_text_field
                genderErrorShown = false
            }
        }
        flCreate.onClick {
            // Ignored while loading, so repeated taps do not start another save.
            if (!isLoading) {
                presenter.saveProfile(etEmail.getTextValue(), etPassword.getTextValue(), etConfirmPassword.getTextValue(), etCurrentPassword.getTextValue(),
                        tvCountry.text.toString(), etFirstName.getTextValue(), etLastName.getTextValue(), gender, etAge.getTextValue())
            }
        }
        // Missing extras count as false, so the screen defaults to the create case.
        var editProfile = intent.extras?.getBoolean("is_edit_profile") == true
        etEmail.isEnabled = editProfile
        viewShowWith(pageBackground, !editProfile)
        // The block runs in edit mode only; it relabels the button and title and focuses email.
        viewShowWith(llCurrentPasswordContainer, editProfile) {
            tvCreate.textResource = R.string.save_title
            tvToolbarTitle.textResource = R.string.edit_profile_label
            // The regex drops every parenthesized part non-greedily, e.g. "Login details
            // (optional)" becomes "Login details ".
            tvLoginDetailsHeader.text = tvLoginDetailsHeader.text.replace(Regex("\\(.*?\\)"), "")
            etEmail.requestKeyboardFocus()
        }
        // Create mode only: it draws behind a translucent navigation bar, lifts the button above
        // it and prefills email and country from the extras.
        viewShowWith(llCountryContainer, !editProfile) {
            window.showTranslucentNavigation()
            (flCreate.layoutParams as ViewGroup.MarginLayoutParams).bottomMargin = getNavigationBarHeight(this@DeedoEditProfileActivity)
            etEmail.setText(intent.extras?.getString("email_address"))
            // A missing or empty "country" extra falls back to "FR"; tvCountry's text is what
            // saveProfile receives.
            intent.extras?.getString("country").run {
                if (this.isNullOrEmpty()) {
                    tvCountry.text = "FR"
                } else {
                    tvCountry.text = this
                }
            }
            etPassword.requestKeyboardFocus()
        }
        // The gender row is shown only when the config enables gender, which is also the condition
        // under which showPasswordError checks it.
        viewShowWith(llGenderContainer, config.isGenderEnabled())

        // Adds the presenter to this activity's components through PresenterLifecycle.
        components += PresenterLifecycle(presenter)
    }
}
