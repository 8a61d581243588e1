package com.galraro.data.realm.model

import com.galraro.service.sync.model.ErrorStrategy
import io.realm.RealmList
import io.realm.RealmObject
import io.realm.annotations.Ignore
import io.realm.annotations.PrimaryKey

open class roProduct : RealmObject() {

    /**
     * Keyed on hash rather than productId, so several rows may share one productId.
     */
    @PrimaryKey
    var hash: Int = -1

    var productId: Int = -1
    var productType: String = ""

    var lastPlayedDate: Long = -1
    var lastSyncDate: Long = -1
    var addedDate: Long = -1

    // Not persisted; only kept in memory
    @Ignore
    var errorStrategy: ErrorStrategy? = null

    var trackProductIds = RealmList<Int>()

    companion object {
        /** The primary key of a product (and of its history row): its id together with its type. */
        fun primaryHash(productId: Int, productType: String): Int = "productId=$productId,productType=$productType".hashCode()
    }
}
