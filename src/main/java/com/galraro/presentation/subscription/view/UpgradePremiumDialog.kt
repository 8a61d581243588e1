/*
 * Shows a full-screen upgrade prompt that either hands off at once to another screen or builds one
 * of two layouts from translated text, then routes the upgrade button to a purchase or
 * subscription flow chosen by config flags. The branches in onCreate are checked in order, so the
 * paywall redirect wins over the login redirect, which wins over the V2 layout. Button taps lead
 * either to openOfferings, which fetches store offerings before opening the billing screen, or to
 * onUpgradeClicked, which may ask the presenter for upgrade options. navigateToSubPage is the
 * router entry point the presenter can call; it builds a plain or signed subscription URL and
 * opens it.
 */
package com.galraro.presentation.subscription.view

import android.content.Context
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.TypedValue
import android.view.ViewGroup
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import app.core.common.image.ImageManager
import ad.dialog.BaseDialog
import ad.dialog.PaymentOptionsDialog
import app.lifecycle.PresenterLifecycle
import app.di.subscription.UpgradePremiumPresenter
import com.revenuecat.purchases.Offerings
import com.revenuecat.purchases.Purchases
import com.revenuecat.purchases.PurchasesError
import com.revenuecat.purchases.interfaces.ReceiveOfferingsListener
import com.galraro.application.TunedApplication
import com.galraro.application.config.AppConfig
import com.galraro.common.HmacSigner
import com.galraro.common.util.browse
import com.galraro.common.util.getNavigationBarHeight
import com.galraro.common.util.getStatusBarHeight
import com.galraro.common.util.onLayoutFinish
import com.galraro.common.util.parseHtml
import com.galraro.common.util.showToast
import com.galraro.common.util.startActivity
import com.galraro.common.util.viewHide
import com.galraro.common.util.viewShowWith
import com.galraro.common.util.withExtra
import com.galraro.data.appimage.AppImageCache
import com.galraro.data.translation.TranslationLookup
import com.galraro.presentation.tplogin.view.PlernLoginSelectionActivity
import com.galraro.presentation.tpprofile.view.DeedoWebViewActivity
import io.deedo.deedomusic.R
import java.net.URLEncoder
import java.util.Locale
import java.util.UUID
import java.util.concurrent.TimeUnit
import javax.inject.Inject
import org.jetbrains.anko.backgroundResource
import org.jetbrains.anko.bottomPadding
import org.jetbrains.anko.sdk27.coroutines.onClick
import org.jetbrains.anko.topPadding

/**
 * Acts as its own presenter router, so the presenter drives navigation back through
 * navigateToSubPage.
 */
class UpgradePremiumDialog(dialogContext: Context) : BaseDialog(dialogContext, R.style.FullScreenDialog), UpgradePremiumPresenter.UpgradePremiumRouter {

    /**
     * All injected fields are filled in onCreate and must not be read before inject runs.
     */
    @Inject lateinit var presenter: UpgradePremiumPresenter
    @Inject lateinit var translations: TranslationLookup
    @Inject lateinit var appImages: AppImageCache
    @Inject lateinit var imageManager: ImageManager
    @Inject lateinit var config: AppConfig

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        (context.applicationContext as TunedApplication).buildInstanceComponent()
                .inject(this)
        // The router is attached before any presenter call so that callbacks have a target.
        presenter.attachRouter(this)

        components += PresenterLifecycle(presenter)

        when {
            config.isPayWallEnabled() -> {
                context.startActivity(PayWallActivity::class, false) { withExtra("show_logout" to true) }
                // The dismiss is posted rather than called, so it runs after onCreate returns. The
                // return is needed because the code below calls findViewById on views that were
                // never inflated.
                Handler(Looper.getMainLooper()).post { dismiss() }
                return
            }
            // Premium users are sent to login selection only when that login flow is enabled.
            config.isPlernLoginEnabled() && presenter.isPremiumUser() -> {
                context.startActivity(PlernLoginSelectionActivity::class, false)
                Handler(Looper.getMainLooper()).post { dismiss() }
                return
            }
            config.isPremiumV2Enabled() -> {
                setContentView(R.layout.dialog_upgrade_v2)
                window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)

                findViewById<LinearLayout>(R.id.llContent).topPadding = context.getStatusBarHeight()
                findViewById<LinearLayout>(R.id.llContent).bottomPadding = context.getNavigationBarHeight()

                // The frame's size is read only after layout, since before that its width and
                // height can still be 0.
                findViewById<FrameLayout>(R.id.flDialog).onLayoutFinish {
                    val imageWidth = findViewById<FrameLayout>(R.id.flDialog).width
                    val imageHeight = findViewById<FrameLayout>(R.id.flDialog).height

                    // Fix the height of the image background
                    (findViewById<ImageView>(R.id.dialogBackground).layoutParams as FrameLayout.LayoutParams).height = imageHeight

                    // The remote background loads only when a localised "premium_bg" entry exists;
                    // otherwise the image view keeps what the layout gives it.
                    appImages.getLocalisedString(context, "premium_bg")?.let {
                        imageManager.attach(context)
                        imageManager.url = it
                        imageManager.resize(imageWidth, imageHeight)
                        imageManager.loadInto(findViewById<ImageView>(R.id.dialogBackground))
                    }
                }

            }
            else -> setContentView(R.layout.dialog_upgrade)
        }

        // This code runs for both layouts, so each must contain buttonClose, textViewTitle,
        // textViewDescription and buttonUpgrade.
        findViewById<ImageButton>(R.id.buttonClose).onClick { dismiss() }

        if (config.isPremiumV2Enabled()) {
            findViewById<TextView>(R.id.textViewTitle).text =
                    translations.translate(context, "premium_popup_title")?.parseHtml()

            val title2 = translations.translate(context, "premium_popup_title2")
            // The title shrinks to 20sp only when a second title is shown. title2!! assumes
            // viewShowWith runs the block only when state is true.
            findViewById<TextView>(R.id.textViewTitle2).viewShowWith(state = !title2.isNullOrBlank()) {
                findViewById<TextView>(R.id.textViewTitle).setTextSize(TypedValue.COMPLEX_UNIT_SP, 20f)
                findViewById<TextView>(R.id.textViewTitle2).text = title2!!.parseHtml()
            }

            findViewById<TextView>(R.id.textViewDescription).text =
                    translations.translate(context, "premium_popup_details_android")?.parseHtml()

            val buttonText = translations.translate(context, "premium_popup_button")
            findViewById<Button>(R.id.buttonUpgrade).apply {
                when {
                    // For example, a blank button text hides the button. Non-blank text with
                    // neither flag set hides it too, so the V2 button shows only with text and at
                    // least one of the two flags.
                    buttonText.isNullOrBlank() -> viewHide()
                    config.isPrimaryUpgradeOnly() || config.isPaymentOptionsEnabled() -> text = buttonText
                    else -> viewHide()
                }
            }
        } else { // else showing old upgrade dialog
            findViewById<TextView>(R.id.textViewTitle).text = translations.translate(context, "upgrade_title")

            findViewById<TextView>(R.id.textViewDescription).text =
                    translations.translate(context, "upgrade_description")?.parseHtml()

            findViewById<Button>(R.id.buttonUpgrade).text = translations.translate(context, "upgrade_button")
        }

        // The tint is cleared first, or it would recolour the premium drawable.
        if (config.isDeedoWebEnabled())
            findViewById<Button>(R.id.buttonUpgrade).apply {
                backgroundTintList = null
                backgroundResource = R.drawable.bg_go_premium
            }

        findViewById<Button>(R.id.buttonUpgrade).onClick {
            // Both flags show a chooser between store offerings and the other upgrade route. The
            // primary flag alone goes straight to offerings, and anything else uses
            // onUpgradeClicked.
            if (config.isPrimaryUpgradeOnly() && config.isPaymentOptionsEnabled())
                PaymentOptionsDialog(context, ::openOfferings) { onUpgradeClicked() }.show()
            else if (config.isPrimaryUpgradeOnly())
                openOfferings()
            else
                onUpgradeClicked()
        }
    }

    private fun openOfferings() {
        // The result arrives asynchronously. The dialog closes only on success, so after an error
        // the user stays on the prompt and sees a toast.
        Purchases.sharedInstance.getOfferings(object : ReceiveOfferingsListener {
            override fun onError(error: PurchasesError) {
                showBillingUnavailableMessage()
            }

            override fun onReceived(offerings: Offerings) {
                // A missing current offering and an empty package list both count as billing being
                // unavailable.
                if (offerings.current?.availablePackages.isNullOrEmpty()) {
                    showBillingUnavailableMessage()
                } else {
                    context.startActivity(InAppBillingActivity::class, false)
                    dismiss()
                }
            }
        })
    }

    private fun onUpgradeClicked() {
        // The dialog closes before the chosen flow starts. The branches below are tried in order,
        // so the HMAC and userId flags take precedence over the external and web options.
        dismiss()
        when {
            config.isHmacEnabled() || config.isUserIdParamEnabled() -> {
                presenter.loadUpgradeOptions()
            }
            config.isExternalSubscribeEnabled() || config.isExternalSubscribeLegacyEnabled() -> {
                context.browse(context.getString(R.string.external_subscribe_url))
            }
            config.isDeedoWebEnabled() -> {
                context.startActivity(DeedoWebViewActivity::class) { withExtra("is_go_premium" to true) }
            }
            else -> context.startActivity(SubscribeActivity::class) { withExtra("is_in_start_process" to false) }
        }
    }


    private fun showBillingUnavailableMessage() {
        context.showToast(R.string.iab_not_available_msg)
    }

    /**
     * A null id opens the bare subscribe URL; otherwise the URL carries the id and a token.
     */
    override fun navigateToSubPage(idUser: Int?) {
        val baseUrl = context.getString(R.string.external_subscribe_url)

        if (idUser == null) // external site
            context.browse(baseUrl)
        else { // HMAC or userId param
            // Sign and send the HMAC if the user is not null
            val accessKey = context.getString(R.string.hmac_access_key)
            val secretKey = context.getString(R.string.hmac_secret_key)
            val method = "POST"
            // Percent-escapes are lower-cased before signing
            val path = URLEncoder.encode("${config.getApiBaseUrl()}users/$idUser/validateHMAC", "UTF-8")
                    .replace(Regex("%[0-9A-Fa-f]{2}")) { match ->
                        match.value.toLowerCase(Locale.getDefault())
                    }
            // A fresh random request id and a timestamp in whole seconds (1700000000123 ms gives
            // "1700000000") make each signature differ.
            val externalRequestId = UUID.randomUUID().toString()
            val timestamp = TimeUnit.MILLISECONDS.toSeconds(System.currentTimeMillis()).toString()
            val formattedPayload = accessKey + method + path + externalRequestId + timestamp
            val hmac = HmacSigner.sign(secretKey, formattedPayload)
            // The token joins four colon-separated parts: access key, signature, request id and
            // timestamp.
            val accessToken = "$accessKey:$hmac:$externalRequestId:$timestamp"
            val hmacAuthorization = "Acme-HMAC $accessToken"
            val uriBuilder = Uri.parse(baseUrl.plus(""))
                    .buildUpon()
                    .appendQueryParameter(if (config.isUserIdParamEnabled()) "userId" else "id", "$idUser")

            // With HMAC enabled, the token carries the scheme prefix. When only the userId flag is
            // on, the bare access token is sent. Either value is percent-encoded as a query
            // parameter.
            val uri = if (config.isHmacEnabled()) uriBuilder
                    .appendQueryParameter("token", hmacAuthorization)
                    .build()
            else uriBuilder.appendQueryParameter("token", accessToken)
                    .build()

            context.browse(uri)
        }
    }
}
