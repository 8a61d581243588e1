/*
 * Shows the page named by the launching intent's "url_key" extra in a WebView, titled by its
 * "title_key" extra. A loading indicator is shown when a page starts and hidden once it finishes
 * with content. Scripts are injected on every resource load to strip elements from the page. A
 * close menu item ends the activity.
 */
package com.galraro.presentation.webview.view

import android.annotation.SuppressLint
import android.graphics.Bitmap
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.webkit.WebView
import android.webkit.WebViewClient

import androidx.appcompat.widget.Toolbar

import com.galraro.common.util.hideView
import com.galraro.common.util.showView
import com.wang.avi.AVLoadingIndicatorView

import app.lifecycle.LifecycleActivity

import io.deedo.deedomusic.R

class PDFWebViewActivity : LifecycleActivity() {
    @SuppressLint("SetJavaScriptEnabled")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_pdf_webview)
        setSupportActionBar(findViewById<Toolbar?>(R.id.toolbar))
        val actionBar = supportActionBar
        actionBar?.setTitle(intent.getStringExtra("title_key"))
        val url = intent.getStringExtra("url_key")
        val mWebView = findViewById<WebView>(R.id.webView)
        mWebView.webViewClient = object : WebViewClient() {
            // Runs for each resource the page loads, so both scripts are injected again and again,
            // each removing the first element that has that class.
            override fun onLoadResource(view: WebView?, url: String?) {
                // Remove elements of the embedded viewer by their class names
                findViewById<WebView>(R.id.webView).loadUrl("javascript:(function() { document.getElementsByClassName('ndfHFb-c4YZDc-Wrql6b')[0].remove(); })()")
                findViewById<WebView>(R.id.webView).loadUrl("javascript:(function() { document.getElementsByClassName('ndfHFb-c4YZDc-nJjxad-nK2kYb-i5oIFb')[0].remove(); })()")
                super.onLoadResource(view, url)
            }

            override fun onPageFinished(
                view: WebView?,
                url: String?
            ) {
                // A page with zero content height is reloaded from the same URL with the indicator
                // left showing, and this repeats for as long as the height stays zero. A null view
                // goes straight to hiding the indicator.
                if (view != null && view.contentHeight == 0) {
                    // The page rendered empty, so load it again
                    if (url != null) {
                        view.loadUrl(url)
                    }
                } else {
                    findViewById<AVLoadingIndicatorView>(R.id.progressBar)?.hideView()
                    super.onPageFinished(view, url)
                }
            }

            override fun onPageStarted(
                view: WebView?,
                url: String?,
                favicon: Bitmap?
            ) {
                findViewById<AVLoadingIndicatorView>(R.id.progressBar)?.showView()
                super.onPageStarted(view, url, favicon)
            }
        }
        // These settings come before loadUrl so that the first load already runs with JavaScript
        // and DOM storage enabled.
        mWebView.settings?.javaScriptEnabled = true
        mWebView.settings?.domStorageEnabled = true
        mWebView.settings?.builtInZoomControls = true
        mWebView.settings?.displayZoomControls = false
        // With no url_key extra nothing loads, and the page callbacks never run.
        url?.let { mWebView.loadUrl(it) }
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_close, menu)
        return super.onCreateOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            R.id.action_close -> {
                // Lets an exit transition play before the activity finishes, where the platform
                // supports one.
                androidx.core.app.ActivityCompat.finishAfterTransition(this)
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }
}
