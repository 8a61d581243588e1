/*
 * Copies a content item's list settings into an Intent as extras. Used as an (Intent) -> Unit,
 * invoke delegates to addExtras, which always writes the product type and activity name and writes
 * each optional value only when present.
 */
package com.galraro.presentation.contents.view

import android.content.Intent
import com.galraro.common.util.IntentExtras
import com.galraro.data.page.model.Content

internal class ContentListExtras(private val item: Content.Item,
                                 private val activityName: String,
                                 private val productListId: Int?) : (Intent) -> Unit {

    override fun invoke(intent: Intent) {

        addExtras(intent)
    }



    fun addExtras(intent: Intent) {
        // If options is null, every lookup below is null, so only the two unconditional extras are
        // written.
        val tag = item.options?.get("Tag")
        // toBoolean gives true only for "true" in any letter case, so any other present value adds
        // false rather than leaving the extra out.
        val routeToContent = item.options?.get("RouteToContent")?.toBoolean()
        val displayTitle = item.options?.get("DisplayTitle")?.toBoolean()
        val itemDisplayType = item.options?.get("Format")
        val targetTime = item.options?.get("TargetTime")?.toBoolean()
        val displaySubType = item.options?.get("DisplaySubType")
        // A missing or unknown DisplaySubType maps to STANDARD, so the padded extras are added
        // only for exactly "padded".
        val isPaddedList = ListDisplayMode.fromValue(displaySubType) == ListDisplayMode.PADDED
        IntentExtras.addExtras(intent,
                "product_list_type" to item.type?.productType?.name,
                "activity_name" to activityName)

        productListId?.let { IntentExtras.addExtras(intent, "product_list_id" to it) }
        tag?.let { IntentExtras.addExtras(intent, "product_list_tag" to it) }
        routeToContent?.let { IntentExtras.addExtras(intent, "route_to_content" to it) }
        displayTitle?.let { IntentExtras.addExtras(intent, "display_title" to it) }
        itemDisplayType?.let { IntentExtras.addExtras(intent, "item_display_type" to it) }
        targetTime?.let { IntentExtras.addExtras(intent, "targetTime" to it) }
        if (isPaddedList) {
            IntentExtras.addExtras(intent, "is_padded_list" to true, "is_grid" to false)
        }
    }
}
