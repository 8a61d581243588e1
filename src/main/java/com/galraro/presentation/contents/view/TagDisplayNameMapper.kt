/*
 * Gives a tag's display name for the system language, using the view's context, or the tag's plain
 * name when that lookup yields null.
 */
package com.galraro.presentation.contents.view

import android.view.View
import com.galraro.common.util.valueForSystemLanguage
import com.galraro.data.tag.model.Tag

internal class TagDisplayNameMapper(private val view: View) : Function1<Tag, String> {
    override fun invoke(it: Tag): String = it.displayName.valueForSystemLanguage(view.context) ?: it.name
}
