/*
 * Lets a view own lifecycle components and fans out whatever dispatch calls its owner makes to
 * each component, in list order.
 */
package app.lifecycle

import android.content.Context
import android.os.Bundle
import android.util.AttributeSet
import android.widget.FrameLayout
import androidx.appcompat.app.AppCompatActivity

open class LifecycleFrameLayout @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null
) : FrameLayout(context, attrs) {

    protected val lifecycleComponents = mutableListOf<LifecycleComponent>()

    open fun dispatchPause() {
        lifecycleComponents.forEach(LifecycleComponent::onPause)
    }

    open fun dispatchResume() {
        lifecycleComponents.forEach(LifecycleComponent::onResume)
    }

    open fun dispatchArguments(arguments: Bundle?) {
        val lifecycleArguments = arguments ?: Bundle()
        // This runs only when the context itself is an AppCompatActivity. The intent extras then
        // overwrite same-named keys, and a non-null bundle passed in is modified in place.
        if (context is AppCompatActivity) {
            (context as AppCompatActivity).intent
                    .extras
                    ?.let(lifecycleArguments::putAll)
        }
        lifecycleComponents.forEach { it.onArguments(lifecycleArguments) }
    }

    open fun dispatchDestroy() {
        lifecycleComponents.forEach(LifecycleComponent::onDestroy)
    }

}
