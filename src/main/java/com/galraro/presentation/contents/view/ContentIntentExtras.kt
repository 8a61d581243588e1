/*
 * Applied as an (Intent) -> Unit function, it puts the captured Content into the Intent under the
 * "content" key, through the pair-taking putExtra helper.
 */
package com.galraro.presentation.contents.view

import android.content.Intent
import com.galraro.common.util.putExtra
import com.galraro.data.page.model.Content

internal class ContentIntentExtras(private val content: Content) : (Intent) -> Unit {
    override fun invoke(intent: Intent) = putContentExtra(intent)

    private fun putContentExtra(intent: Intent) {
        intent.putExtra("content" to content)
    }
}
