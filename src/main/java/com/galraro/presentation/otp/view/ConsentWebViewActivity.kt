/*
 * Hosts a consent gateway page in a WebView and reports the outcome back to the calling activity
 * as a result Intent. onCreate reads the gateway, success and failure URLs plus a package cost id
 * from the launching Intent, installs a WebViewClient and loads the gateway URL. The client shows
 * the spinner while a page loads and watches each redirect. When a URL matches the success or
 * failure URL, it finishes with the package cost id and a boolean flag.
 */
package com.galraro.presentation.otp.view

import android.annotation.SuppressLint
import android.content.Intent
import android.graphics.Bitmap
import android.os.Bundle
import android.webkit.WebView
import android.webkit.WebViewClient
import com.galraro.application.TunedApplication
import com.galraro.common.util.viewHide
import com.galraro.common.util.viewShow
import app.lifecycle.LifecycleActivity
import com.wang.avi.AVLoadingIndicatorView
import io.deedo.deedomusic.R

class ConsentWebViewActivity : LifecycleActivity() {

    /**
     * Returned unchanged in both results, so it stays -1 when the caller passed no
     * "selected_package_costId" extra.
     */
    private var selectedPackageCostId = -1

    private lateinit var gatewayUrl: String
    private lateinit var successUrl: String
    private lateinit var failureUrl: String

    @SuppressLint("SetJavaScriptEnabled")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_webview)

        val app = applicationContext as TunedApplication
        app.buildInstanceComponent().inject(this)

        // If any of the three URL extras is missing, onCreate returns here, before the WebView is
        // set up or any page is loaded.
        gatewayUrl = intent.getStringExtra("consent_gateway_url") ?: return
        successUrl = intent.getStringExtra("consent_gateway_success_url") ?: return
        failureUrl = intent.getStringExtra("consent_gateway_failure_url") ?: return

        selectedPackageCostId = intent.getIntExtra(
            "selected_package_costId", -1
        )

        val viewWebView = findViewById<WebView>(R.id.webView)

        // The spinner shown in onPageStarted stays visible until onPageFinished hides it, once per
        // page load.
        viewWebView.webViewClient = object : WebViewClient() {
            override fun onPageFinished(view: WebView?, url: String?) {
                val progressBar = findViewById<AVLoadingIndicatorView>(R.id.progressBar)
                progressBar.viewHide()
                super.onPageFinished(view, url)
            }

            override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
                val progressBar = findViewById<AVLoadingIndicatorView>(R.id.progressBar)
                progressBar.viewShow()
                super.onPageStarted(view, url, favicon)
            }

            override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {

                // Finish with the consent result once the gateway redirects to the success or failure URL.
                url?.let {
                    // A substring match, so a success URL with extra query parameters or a longer
                    // path still counts as success.
                    if (it.contains(successUrl)) {
                        val result = Intent()
                        result.putExtra("package_costId", selectedPackageCostId)
                        result.putExtra("consent_success", true)

                        // Both outcomes use RESULT_OK, so the caller must read the
                        // "consent_success" extra to tell them apart.
                        setResult(RESULT_OK, result)
                        finish()
                    }
                    // This check is separate from the success check, so a URL containing both
                    // strings sets the failure result last, and that is the result returned.
                    if (it.contains(failureUrl)) {
                        val result = Intent()
                        result
                            .putExtra("package_costId", selectedPackageCostId)
                        result.putExtra("consent_success", false)

                        setResult(RESULT_OK, result)
                        finish()
                    }
                }

                // Deferring to the base class lets the WebView keep loading the URL itself, even
                // after finish() has been called.
                return super.shouldOverrideUrlLoading(view, url)
            }
        }
        with(viewWebView.settings) {
            javaScriptEnabled = true
            domStorageEnabled = true
        }
        viewWebView.loadUrl(gatewayUrl)
    }
}
