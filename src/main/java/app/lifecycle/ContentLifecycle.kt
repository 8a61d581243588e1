/*
 * Forwards each lifecycle callback to the wrapped ContentView's matching dispatch method, first
 * adding contentKey to the arguments under "content_key".
 */
package app.lifecycle

import android.os.Bundle
import com.galraro.common.util.BundleUtils
import com.galraro.presentation.contents.view.ContentView

class ContentLifecycle(
        private val content: ContentView,
        private val contentKey: String? = null
) : LifecycleComponent {

    override fun onArguments(arguments: Bundle) {
        // A key already in the bundle wins and is kept. With a null contentKey the bundle passes
        // through unchanged.
        if (contentKey != null && !arguments.containsKey("content_key")) {
            BundleUtils.putPairs(arguments, "content_key" to contentKey)
        }
        content.dispatchArguments(arguments)
    }

    override fun onPause() {
        content.dispatchPause()
    }

    override fun onResume() {
        content.dispatchResume()
    }

    override fun onDestroy() {
        content.dispatchDestroy()
    }

}
