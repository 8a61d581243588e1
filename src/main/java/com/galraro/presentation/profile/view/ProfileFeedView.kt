/*
 * Wraps a RecentFeedView inflated from a layout and relays the pause and resume calls and the
 * argument bundle it receives on to that inner feed view.
 */
package com.galraro.presentation.profile.view

import android.content.Context
import android.os.Bundle
import android.util.AttributeSet
import app.lifecycle.LifecycleFrameLayout
import com.galraro.common.util.inflate
import com.galraro.presentation.feed.view.RecentFeedView
import io.deedo.deedomusic.R

class ProfileFeedView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null)
    : LifecycleFrameLayout(context, attrs) {

    init { inflate(R.layout.view_profile_feed) }

    override fun dispatchPause() {
        super.dispatchPause()
        findViewById<RecentFeedView>(R.id.feedView).dispatchPause()
    }

    override fun dispatchResume() {
        super.dispatchResume()
        findViewById<RecentFeedView>(R.id.feedView).dispatchResume()
    }

    override fun dispatchArguments(arguments: Bundle?) {
        // Arguments reach the inner feed view before the base class handles them, while pause and
        // resume run the base class first and the feed view after.
        findViewById<RecentFeedView>(R.id.feedView).dispatchArguments(arguments)
        super.dispatchArguments(arguments)
    }
}
