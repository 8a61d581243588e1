// Stand-in for Anko (org.jetbrains.anko, anko-sdk27 0.10.x): the layout DSL the app uses to build
// views in code (vertical/linear/frame layouts, text and image views, lparams).
package org.jetbrains.anko

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.view.ViewManager
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

const val matchParent: Int = ViewGroup.LayoutParams.MATCH_PARENT
const val wrapContent: Int = ViewGroup.LayoutParams.WRAP_CONTENT

object AnkoInternals {
    /**
     * Only a ViewGroup gives a context here. Anko's own version also accepts an AnkoContext, so
     * building views straight into an AnkoContext throws AnkoException in this stub.
     */
    fun getContext(manager: ViewManager): Context = when (manager) {
        is ViewGroup -> manager.context
        else -> throw AnkoException("$manager is not a supported ViewManager")
    }

    fun <T : View> addView(manager: ViewManager, view: T) {
        when (manager) {
            is ViewGroup -> manager.addView(view)
            else -> throw AnkoException("$manager is not a supported ViewManager")
        }
    }

    /** Builds a view with [factory], lets [init] set it up and adds it to [manager]. */
    inline fun <T : View> initiateView(manager: ViewManager, factory: (Context) -> T, init: T.() -> Unit): T {
        val view = factory(getContext(manager))
        view.init()
        addView(manager, view)
        return view
    }
}

open class _LinearLayout(ctx: Context) : LinearLayout(ctx) {

    inline fun <T : View> T.lparams(width: Int = wrapContent, height: Int = wrapContent, init: LinearLayout.LayoutParams.() -> Unit): T {
        val params = LinearLayout.LayoutParams(width, height)
        params.init()
        this.layoutParams = params
        return this
    }

    fun <T : View> T.lparams(width: Int = wrapContent, height: Int = wrapContent): T {
        this.layoutParams = LinearLayout.LayoutParams(width, height)
        return this
    }

    fun <T : View> T.lparams(width: Int = wrapContent, height: Int = wrapContent, weight: Float): T {
        this.layoutParams = LinearLayout.LayoutParams(width, height, weight)
        return this
    }
}

open class _FrameLayout(ctx: Context) : FrameLayout(ctx) {

    inline fun <T : View> T.lparams(width: Int = wrapContent, height: Int = wrapContent, init: FrameLayout.LayoutParams.() -> Unit): T {
        val params = FrameLayout.LayoutParams(width, height)
        params.init()
        this.layoutParams = params
        return this
    }

    fun <T : View> T.lparams(width: Int = wrapContent, height: Int = wrapContent): T {
        this.layoutParams = FrameLayout.LayoutParams(width, height)
        return this
    }
}

/**
 * Unlike Anko's, these builders take no theme argument, so a call passing one will not compile
 * against this stub.
 */
inline fun ViewManager.verticalLayout(init: _LinearLayout.() -> Unit): LinearLayout =
        AnkoInternals.initiateView(this, { ctx -> _LinearLayout(ctx).apply { orientation = LinearLayout.VERTICAL } }, init)

inline fun ViewManager.linearLayout(init: _LinearLayout.() -> Unit): LinearLayout =
        AnkoInternals.initiateView(this, { ctx -> _LinearLayout(ctx) }, init)

inline fun ViewManager.frameLayout(init: _FrameLayout.() -> Unit): FrameLayout =
        AnkoInternals.initiateView(this, { ctx -> _FrameLayout(ctx) }, init)

inline fun ViewManager.textView(init: TextView.() -> Unit): TextView =
        AnkoInternals.initiateView(this, { ctx -> TextView(ctx) }, init)

inline fun ViewManager.textView(text: CharSequence?, init: TextView.() -> Unit): TextView =
        AnkoInternals.initiateView(this, { ctx -> TextView(ctx).apply { setText(text) } }, init)

inline fun ViewManager.imageView(init: ImageView.() -> Unit): ImageView =
        AnkoInternals.initiateView(this, { ctx -> ImageView(ctx) }, init)
