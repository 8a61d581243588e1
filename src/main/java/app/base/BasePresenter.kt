package app.base

import android.os.Bundle

/**
 * A screen presenter driven by its view's lifecycle (see PresenterLifecycle). The screen's
 * arguments arrive through [onArguments]; presenters take them in whichever hook they override.
 */
interface BasePresenter {

    fun onArguments(arguments: Bundle) {
        onCreate(arguments)
        restoreState(arguments)
        onRestoreState(arguments)
        render(arguments)
        readArguments(arguments)
        restoreArguments(arguments)
    }

    fun onCreate(savedInstanceState: Bundle?) {}

    fun restoreState(bundle: Bundle?) {}

    fun onRestoreState(bundle: Bundle?) {}

    fun render(bundle: Bundle?) {}

    fun readArguments(arguments: Bundle?) {}

    fun restoreArguments(bundle: Bundle?) {}

    fun onResume() {}

    fun onPause() {}

    fun onDestroy() {}

    fun onDetach() {}

    /** Hooks of presenters driven by a service rather than a screen (e.g. the sync controller). */
    fun attach() {}

    fun destroy() = onDestroy()
}
