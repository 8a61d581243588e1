/*
 * Collects a mobile number for a chosen country, checks its length and hands the full number to
 * MsisdnPresenter, which answers through the view and router methods here. The country list comes
 * from config. The first country's prefix and allowed lengths are applied on start, and picking
 * another country from a bottom sheet swaps the prefix, resets the length limit and clears the
 * field. A shared loading flag blocks new submits and country picks while a request or the sheet
 * is active, and back cancels the request instead of leaving. When the OTP screen returns OK, the
 * country code, number and creation code go back to this activity's caller and it finishes.
 */
package com.galraro.presentation.otp.view

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.text.InputFilter
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.view.ViewCompat
import app.bottomsheet.view.OptionsBottomSheet
import app.di.subscription.SubscribeStep
import app.lifecycle.LifecycleActivity
import app.lifecycle.PresenterLifecycle
import app.onboarding.presenter.MsisdnPresenter
import com.galraro.application.TunedApplication
import com.galraro.application.config.AppConfig
import com.galraro.application.config.CountryLoader
import com.galraro.application.config.CountryLoader.Country
import com.galraro.common.util.fadeIn
import com.galraro.common.util.fadeOut
import com.galraro.common.util.getStatusBarHeight
import com.galraro.common.util.getTextValue
import com.galraro.common.util.launchActivity
import com.galraro.common.util.parseHtml
import com.galraro.common.util.putExtras
import com.galraro.common.util.requestKeyboardFocus
import com.galraro.common.util.showToast
import com.galraro.common.util.showTranslucentNavigation
import com.galraro.common.util.startActivityForResult
import com.galraro.common.util.viewHide
import com.galraro.data.translation.TranslationLookup
import com.galraro.presentation.subscription.view.SubscribeProcessActivity
import com.wang.avi.AVLoadingIndicatorView
import io.deedo.deedomusic.R
import javax.inject.Inject
import org.jetbrains.anko.sdk27.coroutines.onClick
import org.jetbrains.anko.sdk27.coroutines.onFocusChange

class MobileVerifyActivity : LifecycleActivity(),
    MsisdnPresenter.MsisdnRouter,
    MsisdnPresenter.MsisdnView
{
    // Filled by the inject call in onCreate; touching any of these lateinit fields before that
    // line throws.
    @Inject lateinit var presenter: MsisdnPresenter
    @Inject lateinit var translations: TranslationLookup
    @Inject lateinit var configuration: AppConfig

    // Set by showLoading and focusMsisdnField, and cleared by every callback that restores the
    // continue button, by the sheet's dismiss listener and by back.
    private var loading = false
    // Assigned in onCreate and read by focusMsisdnField and onCountrySelected handling, so those
    // need onCreate to have run first.
    private lateinit var countries: List<Country>
    // Allowed digit counts after one leading 0 is stripped; an empty list turns off both the input
    // length filter and the length check.
    private lateinit var availableMsisdnLength: List<Int>

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_mobile_verify)

        // Returning consumed insets means the root does not pass system window insets on to its
        // children from this listener.
        ViewCompat.setOnApplyWindowInsetsListener(findViewById(R.id.rlRoot)) { _, insets ->
            insets.consumeSystemWindowInsets()
        }

        showTranslucentNavigation(window)

        (applicationContext as TunedApplication).buildInstanceComponent().inject(this)

        // Attached only after injection, because presenter is lateinit until the inject call
        // above.
        presenter.attach(this, this)

        val backButton = findViewById<ImageView>(R.id.ivBack)
        (backButton.layoutParams as RelativeLayout.LayoutParams).topMargin = getStatusBarHeight()
        backButton.onClick { onBackPressed() }

        if (configuration.hasPageBackground()) {
            findViewById<ImageView>(R.id.pageBackground).apply {
                setImageDrawable(null)
                setBackgroundColor(Color.BLACK)
            }
        }

        findViewById<TextView>(R.id.tvTitle).text =
            translations.translate(this, "register_description")?.parseHtml()

        // Load countries from config
        countries = CountryLoader.loadCountries(this, configuration)
        // With an empty country list the prefix shows nothing and the length list is empty, so any
        // length is accepted.
        val firstCountry = countries.firstOrNull()
        findViewById<TextView>(R.id.tvCountryCode).text = firstCountry?.prefix
        availableMsisdnLength = firstCountry?.msisdnLength ?: emptyList()
        // Must run after availableMsisdnLength is set, since the filter is built from it.
        applyMsisdnLengthFilter()

        val msisdnField = findViewById<EditText>(R.id.etMsisdn)

        msisdnField.onFocusChange { _, hasFocus ->
            if (hasFocus) {
                (getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager)
                    .showSoftInput(msisdnField, 0)
            }
        }

        // Done on the keyboard clicks the continue button, so it gets the same loading guard and
        // validation.
        msisdnField.setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                findViewById<FrameLayout>(R.id.flContinue).performClick()
                true
            } else {
                false
            }
        }

        findViewById<FrameLayout>(R.id.flContinue).onClick {
            if (!loading) {
                val validMsisdn = getValidatedMsisdn()
                if (validMsisdn != null) {
                    // Example: prefix "+44" and input "07123456789" become "44" + "7123456789",
                    // giving "447123456789".
                    val fullMsisdn = getCountryCodeDigits() + validMsisdn
                    presenter.submitMsisdn(fullMsisdn)
                }
            }
        }

        val msisdnLayout = findViewById<LinearLayout>(R.id.llCountryCode)
        // With a single country the prefix row does nothing; with more, a tap asks the presenter
        // instead of opening the sheet here.
        if (countries.size > 1) {
            msisdnLayout.onClick {
                if (!loading) presenter.requestFocus()
            }
        } else {
            msisdnLayout.isClickable = false
        }

        msisdnField.requestKeyboardFocus()

        components.add(PresenterLifecycle(presenter))
    }

    /**
     * Returns the country code digits without the leading "+".
     */
    private fun getCountryCodeDigits(): String {
        val displayedPrefix = findViewById<TextView>(R.id.tvCountryCode).text.toString()
        // Example: "+49" gives "49"; a prefix without "+" is returned unchanged.
        return if (displayedPrefix.startsWith("+")) displayedPrefix.substring(1) else displayedPrefix
    }

    /**
     * Reads the MSISDN field, strips leading "0", and validates length
     * against the selected country's allowed lengths.
     * Returns the cleaned MSISDN string, or null if validation fails.
     */
    private fun getValidatedMsisdn(): String? {
        var value = findViewById<EditText>(R.id.etMsisdn).getTextValue()
        // Only one zero is removed, so "00…" keeps a zero and that zero counts toward the length.
        if (value.startsWith("0")) value = value.substring(1)

        // Example: lengths [9, 10] and input "0612345678" become "612345678" (9 digits) and pass;
        // "12345" shows the error and yields null.
        if (availableMsisdnLength.isNotEmpty() && value.length !in availableMsisdnLength) {
            showMSISDNError(getString(R.string.mobile_number_length_error))
            return null
        }
        return value
    }


    private fun applyMsisdnLengthFilter() {
        val maxLength = availableMsisdnLength.maxOrNull()
        val filters: Array<InputFilter> = if (maxLength != null) {
            // One extra character leaves room for the leading 0 that validation strips; max 10
            // allows 11 typed characters. An empty array removes a limit set for an earlier
            // country.
            arrayOf(InputFilter.LengthFilter(maxLength + 1))
        } else {
            arrayOf()
        }
        findViewById<EditText>(R.id.etMsisdn).filters = filters
    }

    override fun showMSISDNError(msg: String?) {
        loading = false
        // A null message falls back to the generic error string.
        if (msg == null) showToast(R.string.generic_error_message) else showToast(msg)
        findViewById<EditText>(R.id.etMsisdn).isEnabled = true
        findViewById<AVLoadingIndicatorView>(R.id.pbContinue).fadeOut()
        findViewById<TextView>(R.id.tvContinue).fadeIn()
    }

    override fun navigateToOtp() {
        loading = false
        findViewById<EditText>(R.id.etMsisdn).isEnabled = true
        findViewById<AVLoadingIndicatorView>(R.id.pbContinue).fadeOut()
        findViewById<TextView>(R.id.tvContinue).fadeIn()

        // The number is re-read and re-validated from the field rather than passed in; if it no
        // longer validates, a toast shows and nothing opens.
        val validMsisdn = getValidatedMsisdn() ?: return
        val fullMsisdn = getCountryCodeDigits() + validMsisdn
        // Request code 10000 must match the check in onActivityResult.
        startActivityForResult(MobileOtpActivity::class, 10000) {
            putExtras("msisdn" to fullMsisdn)
        }
    }

    override fun navigateToSignUp() {
        loading = false
        findViewById<EditText>(R.id.etMsisdn).isEnabled = true
        findViewById<AVLoadingIndicatorView>(R.id.pbContinue).fadeOut()
        findViewById<TextView>(R.id.tvContinue).fadeIn()
        // The sign-up screen is launched on top; this activity stays open.
        launchActivity(SubscribeProcessActivity::class) {
            putExtras("sub_process_state" to SubscribeStep.SERVICE_NOT_AVAILABLE.name)
        }
    }

    override fun showLoading() {
        loading = true
        findViewById<EditText>(R.id.etMsisdn).isEnabled = false
        findViewById<AVLoadingIndicatorView>(R.id.pbContinue).fadeIn()
        findViewById<TextView>(R.id.tvContinue).viewHide()
    }

    // Opens the country picker; loading stays true while the sheet is shown, so continue and the
    // prefix row are ignored until it is dismissed.
    override fun focusMsisdnField() {
        loading = true

        val imm = getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager
        imm.hideSoftInputFromWindow(findViewById<EditText>(R.id.etMsisdn).windowToken, 0)

        val countryNames = countries.map { "${it.countryName} (${it.prefix})" }
        val currentPrefix = findViewById<TextView>(R.id.tvCountryCode).text
        // Yields -1 when the shown prefix matches no country, and that value is passed to the
        // sheet as is.
        val selectedIndex = countries.indexOfFirst { it.prefix == currentPrefix }

        val optionsSheet = OptionsBottomSheet(this, countryNames, selectedIndex ) { sheet, index ->
            presenter.onCountrySelected(countries[index])
            sheet.dismiss()
        }

        optionsSheet.setOnDismissListener {
            loading = false
            val msisdnField = findViewById<EditText>(R.id.etMsisdn)
            // Refocus is delayed 500 ms, after the keyboard was hidden above.
            msisdnField.postDelayed({
                msisdnField.clearFocus()
                msisdnField.requestKeyboardFocus()
            }, 500)
        }

        optionsSheet.show()
    }

    override fun showSelectedCountry(country: Country) {

        findViewById<TextView>(R.id.tvCountryCode).text = country.prefix
        availableMsisdnLength = country.msisdnLength ?: emptyList()
        applyMsisdnLengthFilter()

        val msisdnField = findViewById<EditText>(R.id.etMsisdn)
        // Cleared because digits typed for the old country may not fit the new allowed lengths.
        msisdnField.setText(null)

        msisdnField.postDelayed({
            msisdnField.clearFocus()
            msisdnField.requestKeyboardFocus()
        }, 500)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Other request codes and results are ignored and the activity stays open.
        if (requestCode == 10000 && resultCode == Activity.RESULT_OK) {
            val creationCode = data?.getStringExtra("creation_code")
            setResult(Activity.RESULT_OK, Intent().apply { putExtras(
                    "country_code" to getCountryCodeDigits(),
                    "msisdn" to getValidatedMsisdn(),
                    "creation_code" to creationCode
            ) })
            finish()
        }
    }

    override fun onBackPressed() {
        // While loading, back restores the button and cancels the presenter request rather than
        // closing the screen.
        if (loading) {
            loading = false
            findViewById<EditText>(R.id.etMsisdn).isEnabled = true
            findViewById<AVLoadingIndicatorView>(R.id.pbContinue).fadeOut()
            findViewById<TextView>(R.id.tvContinue).fadeIn()
            presenter.cancelRequest()
        } else {
            super.onBackPressed()
        }
    }

}
