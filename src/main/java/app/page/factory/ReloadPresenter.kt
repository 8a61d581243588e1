/*
 * On reload, asks the attached view to show its content again; attach must come before reload.
 */
package app.page.factory

import app.base.BasePresenter
import app.tags.facade.FacadeMarker

class ReloadPresenter(private val facade: FacadeMarker) : BasePresenter {

    interface ReloadRouter

    interface ReloadView {

        fun showContent()
    }

    private lateinit var view: ReloadView
    private lateinit var router: ReloadRouter

    fun attach(view: ReloadView, router: ReloadRouter) {
        this.view = view
        this.router = router
    }

    fun reload() {
        view.showContent()
    }
}
