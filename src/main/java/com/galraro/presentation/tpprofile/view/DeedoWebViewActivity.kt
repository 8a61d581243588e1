/*
 * Shows a WebView that loads a localized subscription page, adding signed authorization headers
 * when a user id is given. The presenter is injected and attached in onCreate, then picks the page
 * through showManageSubscription, showGoPremium or showDefault. The WebView client catches links
 * using the app's route scheme, stores the link and finishes the activity. Every finish broadcasts
 * a move-to-foreground change to ApplicationVisibilityReciever, and onDestroy later broadcasts any
 * stored link, so a captured deeplink goes out only after the activity is torn down.
 */
package com.galraro.presentation.tpprofile.view

import android.annotation.SuppressLint
import android.content.Intent
import android.graphics.Bitmap
import android.os.Bundle
import android.util.Base64
import android.view.Menu
import android.view.MenuItem
import android.webkit.URLUtil
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebView
import android.webkit.WebViewClient
import app.account.presenter.DeedoWebViewPresenter
import app.lifecycle.LifecycleActivity
import app.lifecycle.PresenterLifecycle
import com.google.gson.Gson
import com.galraro.application.TunedApplication
import com.galraro.common.HmacSigner
import com.galraro.common.util.addExtras
import com.galraro.common.util.hideView
import com.galraro.common.util.showToast
import com.galraro.common.util.showView
import com.galraro.common.util.valueForSystemLanguage
import com.galraro.data.util.LocalisedString
import com.galraro.service.appstatus.ApplicationVisibilityReciever
import io.deedo.deedomusic.R
import java.net.URLEncoder
import java.security.MessageDigest
import java.util.Locale
import java.util.regex.Pattern
import javax.inject.Inject
import kotlinx.android.synthetic.main.activity_deedo_webview.*

class DeedoWebViewActivity : LifecycleActivity(), DeedoWebViewPresenter.View, DeedoWebViewPresenter.Router {
    // Stays empty unless shouldOverrideUrlLoading caught a route-scheme link; onDestroy reads it
    // to decide whether to send the deeplink broadcast.
    private var deeplinkDestination: String = ""

    lateinit var presenter: DeedoWebViewPresenter
    @Inject set
    lateinit var gson: Gson
    @Inject set

    private fun buildAuthHeaders(url: String, userId: Int, body: String?): Map<String, String> {
        val clientKey = getString(R.string.deedo_silent_auth_client_key)
        val secretKey = getString(R.string.deedo_silent_auth_secret_key)
        var encodedURL = URLEncoder.encode(url, "UTF-8")

        // Percent-encoded escapes are lower-cased before signing
        val newUrl = StringBuffer()
        // appendReplacement copies the text between matches unchanged and replaces only each
        // three-character escape.
        val matcher = Pattern.compile("%[0-9A-Fa-f]{2}").matcher(encodedURL)
        while (matcher.find()) {
            matcher.appendReplacement(newUrl, matcher.group().toLowerCase(Locale.getDefault()))
        }
        matcher.appendTail(newUrl)
        encodedURL = newUrl.toString()

        var bodyHash = ""
        // A null or empty body leaves bodyHash empty, so the signed string ends right after the
        // encoded URL.
        if (body != null && !body.isEmpty()) {
            val messageDigest = MessageDigest.getInstance("MD5")
            val digest = messageDigest.digest(body.toByteArray())
            bodyHash = Base64.encodeToString(digest, Base64.NO_WRAP)
        }

        // The verb is always GET, which matches the plain page load done by loadUrl.
        val stringToSign = clientKey + "GET" + encodedURL + bodyHash
        val hmacSignature = HmacSigner.sign(secretKey, stringToSign)
        var headers = mutableMapOf<String, String>()
        // The header value joins the scheme label, the client key, the user id and the signature
        // with colons.
        headers["Authorization"] = "Deedo-HMAC " + clientKey + ":" + userId + ":" + hmacSignature

        headers["nav-context"] = "inapp-webview"

        return headers

    }

    override fun showManageSubscription(userId: Int?) {
        val url = valueForSystemLanguage(listOf(LocalisedString("en", getString(R.string.deedo_manage_subscription_url_en)),
                LocalisedString("fr", getString(R.string.deedo_manage_subscription_url_fr)),
                LocalisedString("ff", getString(R.string.deedo_manage_subscription_url_fr))), this)

        // When no localized URL is found, or it is empty, nothing is loaded and the WebView stays
        // blank.
        if (url == null || url.isEmpty()) return

        if (userId == null) {
            webView.loadUrl(url)
        }
        else {
            // The user id's decimal text is passed as the body, so its MD5 becomes part of the
            // signature.
            val headers = buildAuthHeaders(url, userId, userId.toString())
            webView.loadUrl(url, headers)
        }
    }

    // Used when the presenter has no page to show: it shows an error toast and closes the
    // activity.
    override fun showDefault() {
        showToast(R.string.error_unknown_message)
        androidx.core.app.ActivityCompat.finishAfterTransition(this)
    }

    @SuppressLint("SetJavaScriptEnabled")
    override fun onCreate(savedInstanceState : Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_deedo_webview)
        (applicationContext as TunedApplication).buildInstanceComponent().inject(this)

        // The call must come after inject, because presenter is lateinit and would throw if read
        // before injection.
        presenter.attach(this, this)

        setSupportActionBar(toolbar)

        webView.webViewClient = object : WebViewClient() {
            // Only links that are not network links and whose scheme equals route_scheme are
            // consumed. Returning false lets the WebView load everything else itself, including
            // other custom schemes.
            override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?): Boolean {
                var handled = false
                val url = request?.url
                if (url != null && !URLUtil.isNetworkUrl(url.toString())) {
                    if (url.scheme == getString(R.string.route_scheme)) {
                        deeplinkDestination = url.toString()
                        this@DeedoWebViewActivity.finish()
                        handled = true
                    }
                }

                return handled
            }

            override fun shouldInterceptRequest(view: WebView?, request: WebResourceRequest?): WebResourceResponse? {
                return super.shouldInterceptRequest(view, request)
            }

            // The progress bar is shown by onPageStarted and hidden here, so it tracks each page
            // load.
            override fun onPageFinished(view: WebView?, url: String?) {
                progressBar.hideView()
                super.onPageFinished(view, url)
            }

            override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
                progressBar.showView()
                super.onPageStarted(view, url, favicon)
            }
        }

        webView.settings.javaScriptEnabled = true
        webView.settings.domStorageEnabled = true

        val components = this.components
        components.add(PresenterLifecycle(presenter))
    }

    override fun onCreateOptionsMenu(menu: Menu) : Boolean {
        menuInflater.inflate(R.menu.menu_close, menu)
        return super.onCreateOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return if (item.itemId == R.id.action_close) {
            androidx.core.app.ActivityCompat.finishAfterTransition(this)
            true
        }
        else {
            super.onOptionsItemSelected(item)
        }
    }

    // This works like showManageSubscription. The "ff" entry reuses the French URL, as it does
    // there.
    override fun showGoPremium(userId: Int?) {
        val url = valueForSystemLanguage(listOf(LocalisedString("en", getString(R.string.deedo_go_premium_url_en)),
                LocalisedString("fr", getString(R.string.deedo_go_premium_url_fr)),
                LocalisedString("ff", getString(R.string.deedo_go_premium_url_fr))), this)

        if (url == null || url.isEmpty()) return

        if (userId == null) {
            webView.loadUrl(url)
        }
        else {
            val headers = buildAuthHeaders(url, userId, userId.toString())
            webView.loadUrl(url, headers)
        }
    }

    // This runs on every exit path, including the close menu item and a captured deeplink, so the
    // visibility broadcast is always sent.
    override fun finish() {
        super.finish()
        val intent = Intent(applicationContext, ApplicationVisibilityReciever::class.java).apply {
            action = "android.intent.action.APPLICATION_VISIBILITY_CHANGE"
            putExtra("move_to_foreground", true)
        }

        sendBroadcast(intent)
    }

    override fun onDestroy() {
        super.onDestroy()
        // The deeplink is sent as an implicit broadcast only once the activity is destroyed, so
        // receivers act after this screen is gone.
        if (deeplinkDestination.length > 0) {
            val intent = Intent("com.galraro.android.DEEPLINK").apply {
                addExtras("deeplink_destination" to deeplinkDestination)
            }
            sendBroadcast(intent)
        }
    }
}
