package app.lifecycle

import android.os.Bundle

/**
 * Every method is a no-op by default, so an implementation overrides only the callbacks it uses.
 */
interface LifecycleComponent {

    /**
     * Handle arguments when activity created with its arguments
     *
     * For activity it will happen on `Activity.onPostCreate`
     */
    fun onArguments(arguments: Bundle) { }

    /**
     * Return true if component handles [Activity.onBackPressed]
     */
    fun handlesBackPress() = false

    fun onPause() { }

    fun onResume() { }

    fun onDestroy() { }

}
