/*
 * Hosts a content screen whose title, share button and analytics follow the content reported by
 * contentView's selection listener. onCreate injects dependencies, wires the toolbar and the
 * listener, and adds the player and content lifecycle components. The selected content is kept so
 * that each later resume logs a view again. The first resume is skipped, since the selection
 * callback logs that view itself. The close action goes to the home activity with clear-top, while
 * Up finishes after any shared-element transition.
 */
package com.galraro.presentation.contents.view

import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import androidx.core.app.ActivityCompat
import com.galraro.application.TunedApplication
import com.galraro.common.Analytics
import com.galraro.common.util.getHomeActivity
import com.galraro.common.util.launchActivity
import com.galraro.common.util.putExtra
import com.galraro.common.util.valueForSystemLanguage
import com.galraro.common.util.viewShowWith
import com.galraro.data.page.model.Content
import com.galraro.presentation.common.ContentSelectionListener
import app.lifecycle.ContentLifecycle
import app.lifecycle.LifecycleActivity
import app.lifecycle.PlayerLifecycle
import io.deedo.deedomusic.R
import kotlinx.android.synthetic.main.activity_content.*
import org.jetbrains.anko.sdk27.coroutines.onClick

class ContentActivity : LifecycleActivity() {
    lateinit var analytics: Analytics
    private var content: Content? = null
    private var firstResume = true

    private fun navigateHome() {
        launchActivity(getHomeActivity()) {
            // With FLAG_ACTIVITY_CLEAR_TOP, activities above an existing home instance are closed,
            // and the return_home extra travels with the intent.
            flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
            putExtra("return_home" to true)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_content)
        (applicationContext as TunedApplication).buildInstanceComponent().inject(this)
        setSupportActionBar(toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        contentView.contentLoadedListener = object : ContentSelectionListener {
            override fun onContentSelected(content: Content) {
                val localizedTitle = content.title.valueForSystemLanguage(this@ContentActivity)
                title = localizedTitle
                this@ContentActivity.content = content
                analytics.logContentView(content)

                // Each new selection sets the share button's click handler again, capturing that
                // selection's title and key.
                fab.viewShowWith(content.allowShare) {
                    fab.onClick {
                        // When the title has no value for the system language, "this" is passed in
                        // its place.
                        contentView.openContentByKey(localizedTitle ?: "this", content.contentKey)
                    }
                }
            }
        }

        components += PlayerLifecycle(this)
        components += ContentLifecycle(contentView)
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        val inflater = menuInflater
        inflater.inflate(R.menu.menu_home_toolbar, menu)
        menu?.findItem(R.id.action_close)?.let {
            it.isVisible = shouldShowClose()
        }
        return super.onCreateOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            R.id.action_close -> {
                navigateHome()
                true
            }
            android.R.id.home -> {
                ActivityCompat.finishAfterTransition(this)
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    override fun onResume() {
        super.onResume()
        // Example: the first onResume only clears the flag; after returning from another screen,
        // the stored content, if any, is logged again.
        if (!firstResume) {
            content?.let {
                analytics.logContentView(it)
            }
        } else {
            firstResume = false
        }
    }
}
