/*
 * Serves pages built from LifecycleFrameLayout subclasses to a RecyclerView, with one view type
 * per position. A page is built reflectively when its holder is created, then given its Bundle,
 * resumed and recorded by position. When the holder is recycled, the page is destroyed and dropped
 * from the map. Its view type's pool is also capped at zero, so a later visit builds it anew.
 * Titles are uppercased when either the constructor flag or the app config asks for it.
 */
package com.galraro.presentation.common

import android.content.Context
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.galraro.application.TunedApplication
import com.galraro.application.config.AppConfig
import app.lifecycle.LifecycleFrameLayout
import java.util.Locale
import kotlin.reflect.KClass

class ViewPagerAdapter(private val context: Context,
                       private val uppercaseTitles: Boolean = false) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Setting pages copies the given list into the backing mutable list instead of keeping the
     * caller's reference, then rebinds everything.
     */
    var pages: List<Page> = mutableListOf()
        set(value) {
            (field as MutableList<Page>).clear()
            (field as MutableList<Page>).addAll(value)
            notifyDataSetChanged()
        }
    data class Page(val title: String, val fragmentClass: KClass<out LifecycleFrameLayout>, val args: Bundle? = null)

    var pageCreatedListener: ((View) -> Unit)? = null

    private val settings: AppConfig = (context.applicationContext as TunedApplication).applicationComponent.getAppConfig()
    private val viewsByPosition = hashMapOf<Int, LifecycleFrameLayout>()
    private var recyclerView: RecyclerView? = null

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        this.recyclerView = recyclerView
    }

    override fun getItemCount() = pages.count()

    // Using itemViewType to pass around the position
    override fun getItemViewType(position: Int) = position

    /**
     * The second parameter is the view type, which equals the position here, so pages[position]
     * picks the page. Each page class needs a public constructor taking only a Context, or
     * getConstructor throws NoSuchMethodException.
     */
    override fun onCreateViewHolder(container: ViewGroup, position: Int): RecyclerView.ViewHolder {
        val view = pages[position].fragmentClass.java.getConstructor(Context::class.java).newInstance(context)
        return PageViewHolder(view, position)
    }

    /**
     * Nothing is bound here because all per-page setup happens once, in PageViewHolder's init.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {}

    override fun onViewRecycled(holder: RecyclerView.ViewHolder) {
        // A destroyed page view is never put back in the pool, so a fresh one is created next time
        recyclerView?.recycledViewPool?.setMaxRecycledViews(holder.itemViewType, 0)
        (holder.itemView as LifecycleFrameLayout).dispatchDestroy()
        viewsByPosition.remove((holder as PageViewHolder).pagePosition)
    }

    /**
     * Lists only pages that currently have a live holder, in HashMap order rather than position
     * order.
     */
    fun getViews() = viewsByPosition.map { it.value }

    /**
     * Either flag uppercases the title, using the device's default locale.
     */
    fun getPageTitle(position: Int): CharSequence = if (uppercaseTitles || settings.isUppercaseTitles) {
        pages[position].title.toUpperCase(Locale.getDefault())
    } else {
        pages[position].title
    }

    fun getViewAt(position: Int) = viewsByPosition[position]

    inner class PageViewHolder(itemView: LifecycleFrameLayout,
                               val pagePosition: Int) : RecyclerView.ViewHolder(itemView) {
        /**
         * Arguments and resume reach the page before the listener sees it. The listener is called
         * only for pages created after it is set.
         */
        init {
            itemView.layoutParams = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT)
            itemView.dispatchArguments(pages[pagePosition].args)
            itemView.dispatchResume()
            viewsByPosition[pagePosition] = itemView
            pageCreatedListener?.invoke(itemView)
        }
    }
}
