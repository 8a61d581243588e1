/*
 * Gives a dialog a component list: on each start every component gets a fresh empty bundle, and on
 * each stop every component is destroyed. Pause and resume are not forwarded.
 */
package app.lifecycle

import android.app.Dialog
import android.content.Context
import android.os.Bundle

open class LifecycleDialog(context: Context, themeRedId: Int) : Dialog(context, themeRedId) {

    protected val components = mutableListOf<LifecycleComponent>()

    override fun onStart() {
        super.onStart()
        components.forEach { it.onArguments(Bundle()) }
    }

    override fun onStop() {
        super.onStop()
        components.forEach(LifecycleComponent::onDestroy)
    }

}
