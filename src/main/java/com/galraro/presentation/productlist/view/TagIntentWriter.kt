package com.galraro.presentation.productlist.view

import android.content.Intent
import com.galraro.common.util.putExtras
import com.galraro.data.tag.model.Tag
import com.galraro.presentation.contents.view.ContentCardStyle

/** Puts the tag, its display type and the display-title flag into the intent's extras. */
internal class TagIntentWriter(
        private val tag: Tag,
        private val displayType: ContentCardStyle,
        private val displayTitle: Boolean
) : (Intent) -> Unit {
    override fun invoke(intent: Intent) {
        // Stores displayType.value rather than the ContentCardStyle itself, so a reader must map
        // that value back; keys must match the receiving screen.
        intent.putExtras("tag" to tag,
                "tag_display_type" to displayType.value,
                "display_title" to displayTitle)
    }
}
