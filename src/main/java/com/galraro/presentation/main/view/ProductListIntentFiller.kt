/*
 * Acts as an (Intent) -> Unit that adds two string extras through CommonUtils.putExtras, a product
 * list type and an activity name.
 */
package com.galraro.presentation.main.view

import android.content.Intent
import com.galraro.common.CommonUtils
import com.galraro.data.productlist.model.ProductListType

internal class ProductListIntentFiller(private val activityName: String) : (Intent) -> Unit {
    fun fillIntent(intent: Intent) {
        // The type is always FAV_PLAYLISTS, sent as its enum name; only activityName differs
        // between instances.
        CommonUtils.putExtras(
            intent,
            "product_list_type" to ProductListType.FAV_PLAYLISTS.name,
            "activity_name" to activityName
        )
    }

    override fun invoke(intent: Intent) {
        fillIntent(intent)
    }
}
