// Stand-in for Anko (org.jetbrains.anko.custom, anko-sdk27 0.10.x): adding a view of any type in the
// layout DSL.
package org.jetbrains.anko.custom

import android.content.Context
import android.view.ContextThemeWrapper
import android.view.View
import android.view.ViewManager
import org.jetbrains.anko.AnkoInternals

/** Builds a view with [factory] (in a [theme] wrapper when non-zero), sets it up and adds it. */
inline fun <T : View> ViewManager.ankoView(factory: (ctx: Context) -> T, theme: Int, init: T.() -> Unit): T =
        AnkoInternals.initiateView(this, { ctx -> factory(if (theme != 0) ContextThemeWrapper(ctx, theme) else ctx) }, init)
