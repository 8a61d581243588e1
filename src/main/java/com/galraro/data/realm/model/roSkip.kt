/*
 * Persisted Realm row holding only a timestamp, with no primary key.
 */
package com.galraro.data.realm.model

import io.realm.RealmObject

open class roSkip : RealmObject() {

    var timestamp: Long = -1
}
