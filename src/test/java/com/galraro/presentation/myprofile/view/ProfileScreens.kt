package com.galraro.presentation.myprofile.view

import android.app.Activity
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import io.deedo.deedomusic.TestGraph
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.schedulers.Schedulers
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** Steps shared by the landing, my-music, profile and account screen tests. */
object ProfileScreens {

    /** The first view of [type] in [root]'s tree. */
    fun <T : View> find(root: View, type: Class<T>): T? {
        if (type.isInstance(root)) return type.cast(root)
        if (root is ViewGroup) for (i in 0 until root.childCount) find(root.getChildAt(i), type)?.let { return it }
        return null
    }

    /** The page of [type] that the screen's pager shows, once the app has laid it out. */
    fun <T : View> page(activity: Activity, type: Class<T>): T {
        TestGraph.settleUntil { find(activity.window.decorView, type) != null }
        return find(activity.window.decorView, type)!!
    }

    /** Taps the row (the nearest clickable view) that shows [text]. */
    fun tapText(root: View, text: String) {
        TestGraph.quiet(root)
        var view: View = texts(root).first { it.text.toString() == text }
        while (!view.isClickable) view = view.parent as View
        view.performClick()
        TestGraph.settleUntil(500) { false }
    }

    fun texts(root: View): List<TextView> =
        if (root is ViewGroup) (0 until root.childCount).flatMap { texts(root.getChildAt(it)) }
        else listOfNotNull(root as? TextView)

    /** Forgets the screens started so far; [next] then gives the one the user's step opens. */
    fun clearStarted() = shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities()

    /** The screen the app opens next (taps run on the main looper, so it may come a moment later). */
    fun next(): Intent? {
        var next: Intent? = null
        TestGraph.settleUntil(5000) { next = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity; next != null }
        return next
    }

    /** What the app's own repository answers, off the main thread as the app asks it. */
    @Suppress("UNCHECKED_CAST")
    fun <T : Any> await(single: Single<T>): T {
        var result: Any? = null
        single.subscribeOn(Schedulers.io()).subscribe({ result = it }, { result = it })
        TestGraph.settleUntil { result != null }
        (result as? Throwable)?.let { throw it }
        return result as T
    }
}
