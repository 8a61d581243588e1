/*
 * Adds a tag, its card style and an optional title flag to an intent.
 */
package com.galraro.presentation.contents.view

import android.content.Intent
import com.galraro.common.util.IntentExtras
import com.galraro.data.tag.model.Tag

internal class TagIntentExtras(private val tag: Tag, private val displayType: ContentCardStyle, private val displayTitle: Boolean?) : (Intent) -> Unit {

    override fun invoke(intent: Intent) {
        addExtras(intent)
    }

    fun addExtras(intent: Intent) {
        // The style is sent as its string value, so SQUARE_LARGE becomes "squarelarge".
        // displayTitle is passed to IntentExtras even when it is null.
        IntentExtras.addExtras(intent,
                "tag" to tag,
                "tag_display_type" to displayType.value,
                "display_title" to displayTitle)
    }
}
