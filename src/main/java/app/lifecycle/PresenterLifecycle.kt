/*
 * Forwards arguments, pause, resume and destroy to the same-named presenter methods; back presses
 * are never claimed, since handlesBackPress keeps its default of false.
 */
package app.lifecycle

import android.os.Bundle
import app.base.BasePresenter

class PresenterLifecycle(private val presenter: BasePresenter) : LifecycleComponent {

    override fun onArguments(arguments: Bundle) {
        presenter.onArguments(arguments)
    }

    override fun onPause() {
        presenter.onPause()
    }

    override fun onResume() {
        presenter.onResume()
    }

    override fun onDestroy() {
        presenter.onDestroy()
    }

}
