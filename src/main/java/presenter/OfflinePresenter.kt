/*
 * Handles the offline screen, whose only action, navigateBack, forwards to the router set by
 * attach. Calling it before attach throws, because router is lateinit. The lifecycle overrides
 * only defer to BasePresenter.
 */
package presenter

import android.os.Bundle
import app.base.BasePresenter

class OfflinePresenter : BasePresenter {

    interface OfflineRouter {
        fun goBack()
    }

    private lateinit var router: OfflineRouter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    fun attach(router: OfflineRouter) {
        this.router = router
    }

    fun navigateBack() {
        router.goBack()
    }

    override fun onPause() {
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
    }

    override fun onDestroy() {
        super.onDestroy()
    }
}
