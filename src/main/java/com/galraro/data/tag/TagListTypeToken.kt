/*
 * Type token letting Gson deserialize a List<Tag> despite generic type erasure.
 */
package com.galraro.data.tag

import com.google.gson.reflect.TypeToken
import com.galraro.data.tag.model.Tag

class TagListTypeToken internal constructor() : TypeToken<List<Tag>>() {

}
