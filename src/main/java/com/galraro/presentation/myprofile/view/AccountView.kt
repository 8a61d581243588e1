/*
 * Shows the signed-in or guest user's account screen and forwards every tap to the injected
 * AccountPresenter, which calls back into the AccountView and AccountRouter methods implemented
 * here. Construction inflates the layout, injects dependencies, attaches the presenter and sets
 * initial visibility from AppConfig flags. The presenter then pushes user details, subscription
 * state, reward counts and promo code results, and some of the init visibility rules are
 * re-applied when a user arrives. A broadcast receiver registered in dispatchArguments and removed
 * in dispatchDestroy asks the presenter to refresh when a token update is broadcast.
 */
package com.galraro.presentation.myprofile.view

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.Uri
import android.os.Bundle
import android.util.AttributeSet
import android.view.inputmethod.EditorInfo
import androidx.core.content.ContextCompat
import app.account.presenter2.AccountPresenter
import app.lifecycle.LifecycleFrameLayout
import app.lifecycle.PresenterLifecycle
import ad.dialog.LoadingDialogManager
import com.galraro.application.TunedApplication
import com.galraro.application.config.AppConfig
import com.galraro.common.util.browse
import com.galraro.common.util.createAlertDialog
import com.galraro.common.util.getTextValue
import com.galraro.common.util.inflate3
import com.galraro.common.util.parseHtml
import com.galraro.common.util.putExtras
import com.galraro.common.util.requestKeyboardFocus
import com.galraro.common.util.setViewVisible
import com.galraro.common.util.showToast
import com.galraro.common.util.startActivity
import com.galraro.common.util.startService
import com.galraro.common.util.valueForSystemLanguage
import com.galraro.common.util.viewGone
import com.galraro.common.util.viewHide
import com.galraro.common.util.viewShow
import com.galraro.data.translation.TranslationLookup
import com.galraro.data.user.model.Gender
import com.galraro.data.user.model.Subscription
import com.galraro.data.user.model.User
import com.galraro.data.util.LocalisedString
import com.galraro.presentation.contents.view.ContentActivity
import com.galraro.presentation.initialisation.view.SplashActivity
import com.galraro.presentation.reward.view.RewardActivity
import com.galraro.presentation.subscription.view.SubscribeActivity
import com.galraro.presentation.subscription.view.UpgradePremiumDialog
import com.galraro.service.music.MusicPlayerServiceImpl
import com.galraro.service.sync.SyncServiceImpl
import io.deedo.deedomusic.R
import com.google.i18n.phonenumbers.NumberParseException
import com.google.i18n.phonenumbers.PhoneNumberUtil
import kotlinx.android.synthetic.main.view_account.view.*
import org.jetbrains.anko.backgroundResource
import org.jetbrains.anko.inputMethodManager
import org.jetbrains.anko.sdk27.coroutines.onClick
import org.jetbrains.anko.textColor
import java.text.SimpleDateFormat
import java.util.Locale
import java.util.concurrent.TimeUnit
import javax.inject.Inject
import kotlin.math.ceil
import kotlin.math.max

class AccountView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) :
    LifecycleFrameLayout(context, attrs), AccountPresenter.AccountView, AccountPresenter.AccountRouter {

    @Inject
    lateinit var presenter: AccountPresenter

    @Inject
    lateinit var config: AppConfig

    @Inject
    lateinit var translations:TranslationLookup


    /**
     * Any broadcast matching the filter registered in dispatchArguments triggers a presenter
     * refresh; the intent contents are ignored.
     */
    private val tokenReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            presenter.refresh()
        }
    }

    /**
     * Injection has to run before presenter.attach and before any config read, since touching a
     * lateinit property before it is set throws UninitializedPropertyAccessException.
     */
    init {
        inflate3(R.layout.view_account)
        (context.applicationContext as TunedApplication).buildInstanceComponent().inject(this)

        presenter.attach(view = this, router = this)


        // The promo code row calls presenter.retry(), not a promo-specific method; the inbox and
        // rewards rows below both go to the same openPromoSettings call.
        layoutPromoCode.onClick {
            presenter.retry()
        }

        layoutEditProfile.onClick {
            presenter.openProfileEditor()
        }

        layoutInbox.onClick {
            presenter.openPromoSettings()
        }

        layoutRewards.onClick {
            presenter.openPromoSettings()
        }

        buttonUpgrade.onClick {
           presenter.openSubscriptionDetails()
        }

        btnSignOut.onClick {
            presenter.logout()
        }

        llListeningTime.onClick {
            presenter.openAccountSettings()
        }

        // These visibility rules read AppConfig and presenter.isPremium() once at construction.
        // The phone, inbox and sign-out rows are hidden only when the phone is verified and the
        // user is premium at the same time, and showUser re-evaluates those three.
        layoutPromoCode.setViewVisible(config.isPromoCodeEnabled())
        layoutProfile.setViewVisible(!config.isGuest())
        layoutUserDetails.setViewVisible(config.isLoggedIn())
        layoutDisplayName.setViewVisible(config.isLoggedIn() && config.hasDisplayName())
        layoutFirstName.setViewVisible(config.isLoggedIn() && config.hasDisplayName())
        layoutLastName.setViewVisible(config.isLoggedIn() && config.hasDisplayName())
        layoutPhoneNumber.setViewVisible(config.isPhoneNumberEnabled() && (!config.isPhoneVerified() || !presenter.isPremium()))
        layoutEmail.setViewVisible(!config.isEmailVerified())
        layoutGender.setViewVisible(config.isGenderEnabled())
        layoutAge.setViewVisible(!config.isEmailVerified())
        layoutPremium.setViewVisible(config.isLoggedIn())
        layoutRewardsContainer.setViewVisible(config.isRewardsEnabled() && !config.isLoggedIn())
        layoutInbox.setViewVisible(config.isRewardsEnabled() && config.isLoggedIn() && (!config.isPhoneVerified() || !presenter.isPremium()))
        layoutSignOut.setViewVisible(!config.isPhoneVerified() || !presenter.isPremium())
        textViewUpgradeTitle.text = translations.translate(context,"upgrade_title")
        textViewUpgradeContent.text = translations.translate(context,"upgrade_description")?.let { parseHtml(it) }
        buttonUpgrade.text = translations.translate(context,"upgrade_button")

        // Returning true consumes the Done action only when the field holds non-blank text and the
        // code was submitted; any other action, or blank input, returns false so the default
        // editor handling still runs.
        etPromoCode.setOnEditorActionListener { _, actionId, _ ->
            when (actionId) {
                EditorInfo.IME_ACTION_DONE -> {
                    if (etPromoCode.getTextValue().isNotBlank()) {
                        presenter.applyPromoCode(etPromoCode.getTextValue())
                        return@setOnEditorActionListener true
                    }
                    false
                }
                else -> false
            }
        }

        //Light theme conditional logic
        if (config.isLightTheme()) {
            btnSignOut.backgroundResource = R.drawable.bg_rect_white_solid
            btnSignOut.textColor = ContextCompat.getColor(context, R.color.text_color_primary)
        }

        // A verified phone together with premium selects the login title; otherwise the translated
        // upgrade label is used, falling back to the bundled string when translate returns null.
        var text = if (config.isPhoneVerified() && presenter.isPremium()) context.getString(R.string.login_title) else
        {

            translations.translate(context, "user_upgrade_button")
                ?: context.getString(
                    R.string.subscription_upgrade_button
                )
        }
        btUpgrade.text = text
        // Adds the presenter, wrapped in PresenterLifecycle, to the base layout's lifecycle
        // components.
        lifecycleComponents.add(PresenterLifecycle(presenter))
    }

    /**
     * Returns the country calling code of the number, or null when libphonenumber cannot parse it.
     * A leading plus is added because parse is given a null default region, so only the
     * international form can be resolved.
     */
    private fun parseCountryCode(phoneNumber: String): Int? {
        var num = phoneNumber
        var countryCode : Int? = null
        if (!phoneNumber.startsWith("+")) {
            num = "+$phoneNumber"
        }

        val phoneUtil = PhoneNumberUtil.getInstance()
        try {
            val phone = phoneUtil.parse(num, null)
            countryCode = phone.countryCode
        } catch (e: NumberParseException) {
        }

        return countryCode
    }

    /**
     * The phone number is masked here so that only the country code digits and the last three
     * digits stay visible.
     */
    override fun showUserDetails(user: User, phoneNumber: String) {
        tvDisplayName.text = user.displayName
        tvFirstName.text = user.firstName
        tvLastName.text = user.lastName

        if (phoneNumber.isNotEmpty()) {
            // Mask everything between the country code and the last three digits
            val hiddenPhoneNumberLength = phoneNumber.length - 3
            // Traced example: "447700900123" has 12 characters, parses to country code 44 (length
            // 2), so 9 minus 2 gives 7 stars replacing indices 2 to 8, shown as "+44*******123".
            // If parsing fails, the length is 0 and everything except the last three digits is
            // masked.
            val countryCodeLength = parseCountryCode(phoneNumber)?.toString()?.length ?: 0
            val maskedTextLength = hiddenPhoneNumberLength - countryCodeLength
            val replacement = "*".repeat(maskedTextLength)
            val phoneNumberText = "+" +  phoneNumber.replaceRange(countryCodeLength, phoneNumber.length - 3, replacement).toString()
            tvPhoneNumber.text = phoneNumberText
        }

        tvEmail.text = user.primaryEmail
        tvAge.text = user.age?.toString()
        // Gender is compared by its type value; unspecified and unrecognised values both leave the
        // field empty.
        tvGender.text = when (user.gender) {
            Gender.UNSPECIFIED.type -> null
            Gender.MALE.type -> context.getString(R.string.male_title)
            Gender.FEMALE.type -> context.getString(R.string.female_title)
            else -> null
        }
    }

    override fun showSubscriptionActive() {
        etPromoCode.text.clear()
        context.showToast(R.string.voucher_success)
    }

    /**
     * Called with freshly loaded user data; it closes the loading dialog before updating the
     * screen.
     */
    override fun showUser(user: User) {
        LoadingDialogManager.hide()

        if(config.isLoggedIn()){
           presenter.showUserProfile()
        }

        // Same expressions as in init, recomputed so the rows match the premium and verification
        // state at the moment the user arrives.
        layoutPhoneNumber.setViewVisible(config.isPhoneNumberEnabled() && (!config.isPhoneVerified() || !presenter.isPremium()))
        layoutInbox.setViewVisible(config.isRewardsEnabled() && config.isLoggedIn() && (!config.isPhoneVerified() || !presenter.isPremium()))
        layoutSignOut.setViewVisible(!config.isPhoneVerified() || !presenter.isPremium())

        var text = if (config.isPhoneVerified() && presenter.isPremium()) context.getString(R.string.login_title) else
        {
            translations.translate(context, "user_upgrade_button")
                ?: context.getString(
                    R.string.subscription_upgrade_button
                )
        }
        btUpgrade.text = text

        // Logged-in users never see the upgrade or package boxes; their premium row appears only
        // during a trial or when premium is hidden by config. Other users see either their active
        // package or the upgrade offer.
        if (config.isLoggedIn()) {
            hideUpgradeSections()
            if (config.isTrialActive() || config.isPremiumHidden()) {
                showPremiumDetails(user.premiumSubscription)
            } else {
                hidePremiumSection()
            }
        } else {
            if (user.premiumSubscription != null) {
                showActivePackage(user.premiumSubscription!!)
            } else {
                showUpgradePackage()
            }
        }

    }

    /**
     * The same count is written to both the message and inbox badges, and both are made visible.
     */
    override fun showRewardCount(count: Int) {
        tvMessageCount.viewShow()
        tvMessageCount.text = count.toString()

        tvInboxCount.viewShow()
        tvInboxCount.text = count.toString()
    }

    /**
     * On a failed user load, both the upgrade boxes and the premium row are hidden, so neither an
     * offer nor stale subscription state stays on screen.
     */
    override fun showUserError() {
        LoadingDialogManager.hide()
        hideUpgradeSections()
        hidePremiumSection()
    }

    /**
     * Shows the shared loading dialog and removes focus and the soft keyboard from the promo field
     * while the code is checked; showUser, showUserError or showPromoCodeError hide the dialog
     * again.
     */
    override fun showCheckingPromoCode() {
        LoadingDialogManager.show(context)
        etPromoCode.clearFocus()
        val imm = context.inputMethodManager
        imm.hideSoftInputFromWindow(etPromoCode.windowToken, 0)
    }

    override fun navigateToEditProfile() {
        context.startActivity(EditProfileActivity::class)
    }

    /**
     * Registration happens here rather than in init, and dispatchDestroy removes the receiver; the
     * two must stay paired, because unregisterReceiver throws IllegalArgumentException for a
     * receiver that was never registered.
     */
    override fun dispatchArguments(args: Bundle?) {
        super.dispatchArguments(args)
        context.registerReceiver(tokenReceiver, IntentFilter("com.galraro.android.TOKEN_UPDATED"))
    }

    override fun dispatchDestroy() {
        super.dispatchDestroy()
        context.unregisterReceiver(tokenReceiver)
    }

    override fun showError() {
        etPromoCode.requestKeyboardFocus()
    }

    fun hideUpgradeSections() {
        layoutUpgradeContainer.viewHide()
        layoutPackageContainer.viewHide()
    }

    fun hidePremiumSection() {
        layoutPremium.viewHide()
    }

    /**
     * A new click handler is set on each call, replacing the previous one, so repeated calls do
     * not stack handlers.
     */
    fun showActivePackage(premiumSubscription: Subscription) {
        // hide upgrade section
        layoutUpgradeContainer.viewHide()

        layoutPackageContainer.viewShow()
        layoutPackageMySubscription.onClick {
            presenter.openSubscriptionSummary()
        }
        // Falls back to the literal "Premium" when the renewal title has no value for the system
        // language.
        textViewPackageName.text = premiumSubscription
            .renewalCostTitle
            .valueForSystemLanguage(context) ?: "Premium"
    }

    override fun showNoRewards() {
        tvMessageCount.viewHide()
        tvInboxCount.viewHide()
    }

    /**
     * Shows the premium row and fills it in one of two ways. A null subscription shows the
     * restricted title and an upgrade button that opens UpgradePremiumDialog.
     */
    fun showPremiumDetails(subscription: Subscription?) {
        layoutPremium.viewShow()

        if (subscription == null) {
            // With a verified email, the row just shown is hidden again, although its texts and
            // the button handler below are still set.
            if (config.isEmailVerified()) {
                hidePremiumSection()
            }
            tvSubTitle.text = context.getString(R.string.restricted_title)
            btUpgrade.apply {
                viewShow()
            }
            tvSubDetail.viewGone()
            btUpgrade.onClick {
                UpgradePremiumDialog(context).show()
            }
        } else {
            tvSubTitle.text = context.getString(R.string.premium_title)
            btUpgrade.viewGone()

            tvSubDetail.apply {
                viewShow()
                // Auto-renewing plans show the localised renewal cost; others show the end date as
                // day, full month name and four-digit year, always with English month names
                // whatever the device locale.
                if (subscription.isAutoRenew)
                    text = subscription.renewalCostTitle.valueForSystemLanguage(context)
                else {
                    val format = SimpleDateFormat("dd MMMM yyyy", Locale.ENGLISH)
                    text = format.format(subscription.endDate.time)
                }
            }
        }
    }

    fun showUpgradePackage() {
        layoutUpgradeContainer.viewShow()

        layoutPackageContainer.viewHide()
    }

    /**
     * Starts the music and sync services before opening the splash screen with the skip-to-login
     * extra. NEW_TASK with CLEAR_TASK removes the existing task, so back navigation cannot return
     * to this account screen.
     */
    override fun navigateToLogin() {
        context.startService(MusicPlayerServiceImpl::class)
        context.startService(SyncServiceImpl::class)
        context.startActivity(SplashActivity::class, false) {
            putExtras("skip_to_log_in" to true)
            flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
        }
    }

    /**
     * Despite the name, this shows an error dialog whose retry button reloads with refresh and
     * subscription enabled; cancel just dismisses it.
     */
    override fun hideLoading() {
        context.createAlertDialog {
            setMessage(R.string.error_updating_profile)
            setPositiveButton(R.string.generic_error_button) { _, _ ->
                presenter.loadData(refresh = true, showSubscription = true)
            }
            setNegativeButton(R.string.dialog_cancel, null)
        }
    }

    override fun navigateToSubscriptionDetails(
        subscribeTitle: List<LocalisedString>?,
        subscribeMessage: List<LocalisedString>?
    ) {
        context.startActivity(SubscribeActivity::class) {
            putExtras(
                "subscribe_name" to subscribeTitle?.valueForSystemLanguage(context),
                "subscribe_type" to subscribeMessage?.valueForSystemLanguage(context),
                "is_in_start_process" to false
            )
        }
    }

    override fun navigateToAccountSettings() {
        context.startActivity(ContentActivity::class) {
            putExtras("content_key" to "read_more_loyalty_program")
        }
    }

    /**
     * Worked example: 5400 listened seconds truncate to 1 hour, while 37000 total seconds round up
     * to 11 hours. The title shows 1 of 11, the description shows 10 remaining, and the progress
     * bar uses whole hours with max 11 and progress 1.
     */
    override fun showListeningProgress(listenedSeconds: Int, totalSeconds: Int) {
        llFreePremium.viewShow()
        val listenedHours =
            TimeUnit.SECONDS.toHours(listenedSeconds.toLong()).toInt()
        val totalHours =
            ceil(totalSeconds.toFloat() / TimeUnit.HOURS.toSeconds(1)).toInt()
        // Clamped at zero so listening beyond the total never shows negative remaining hours.
        val hoursRemaining = max(totalHours - listenedHours, 0)

        tvHoursListenedTitle.text = context.getString(R.string.hours_listened_title, listenedHours, totalHours)
        tvHoursListenedDescription.text = context.getString(R.string.hours_listened_description, hoursRemaining)

        pbListeningHours.max = totalHours
        pbListeningHours.progress = listenedHours
    }

    override fun showRewardError() {
        llFreePremium.viewHide()
    }

    override fun navigateToPromoCode() {
        context.startActivity(RewardActivity::class)
    }

    /**
     * Each returned action string is parsed as a URI and opened with browse, passing a block that
     * reloads data with the subscription shown. An empty list triggers an immediate refreshing
     * reload instead.
     */
    override fun showPromoCodeResult(actions: List<String>) {
        if (actions.isNotEmpty()) {
            actions.forEach {
                val uri = Uri.parse(it)
                context.browse(uri = uri) {
                    presenter.loadData(showSubscription = true)
                }
            }
        } else {
            presenter.loadData(refresh = true, showSubscription = true)
        }
    }

    /**
     * Closes the loading dialog opened by showCheckingPromoCode, clears the rejected code and
     * reports it with a toast.
     */
    override fun showPromoCodeError() {
        LoadingDialogManager.hide()
        etPromoCode.text.clear()
        context.showToast(R.string.invalid_promo_code_error)
    }
}
