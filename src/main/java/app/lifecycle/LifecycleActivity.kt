/*
 * Subclasses register components in the protected list. onPostCreate hands one shared bundle to
 * every component in list order, so keys put by earlier components reach later ones. Pause, resume
 * and destroy reach components before the superclass call.
 */
package app.lifecycle

import android.os.Bundle
import app.base.BaseActivity

/**
 * Base activity that dispatches its lifecycle to the registered components.
 */
open class LifecycleActivity : BaseActivity() {

    protected val components = mutableListOf<LifecycleComponent>()

    override fun onBackPressed() {
        // any stops at the first component that returns true, so later components are not asked
        // and the default back handling is skipped.
        if (components.any { it.handlesBackPress() }) {
            return
        }
        super.onBackPressed()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Add interstitial ad by default if shown.
        components.add(InterstitialAdController(this, shouldShowAds()))
    }

    override fun onPostCreate(savedInstanceState: Bundle?) {
        super.onPostCreate(savedInstanceState)
        // Saved-state keys overwrite intent extras of the same name. With no extras, an empty
        // bundle is used.
        val lifecycleArguments = (intent.extras ?: Bundle()).apply {
            savedInstanceState?.let { putAll(it) }
        }
        components.forEach { it.onArguments(lifecycleArguments) }
    }

    override fun onPause() {
        components.forEach(LifecycleComponent::onPause)
        super.onPause()
    }

    override fun onResume() {
        components.forEach(LifecycleComponent::onResume)
        super.onResume()
    }

    override fun onDestroy() {
        components.forEach(LifecycleComponent::onDestroy)
        super.onDestroy()
    }

}
