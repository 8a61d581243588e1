/*
 * Realm record holding a single play timestamp, -1 until set.
 */
package com.galraro.data.realm.model

import io.realm.RealmObject

open class roPlay : RealmObject() {
    var timestamp: Long = -1
}
