/*
 * Wraps the content view in a swipe-refresh container, so pulling down reloads the content, and
 * registers a ContentLifecycle built on that content view among the layout's lifecycle components.
 */
package com.galraro.presentation.contents.view

import android.content.Context
import android.util.AttributeSet
import app.lifecycle.ContentLifecycle
import app.lifecycle.LifecycleFrameLayout
import com.galraro.common.util.inflate
import com.galraro.data.page.model.Content
import io.deedo.deedomusic.R
import kotlinx.android.synthetic.main.view_content_wrapper.view.*

class ContentWrapperView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : LifecycleFrameLayout(context, attrs) {

    var content: Content? = null

    init {
        // Inflation must come first, because srlContent and contentView are synthetic references
        // into this layout.
        inflate(R.layout.view_content_wrapper)

        srlContent.setProgressBackgroundColorSchemeResource(R.color.primary)
        srlContent.setColorSchemeResources(R.color.icon_tint)
        srlContent.setOnRefreshListener {
            contentView.reloadContent()
            // The spinner is cleared as soon as reloadContent returns, not when loading finishes.
            srlContent.isRefreshing = false
        }

        lifecycleComponents.add(ContentLifecycle(contentView))
    }
}
