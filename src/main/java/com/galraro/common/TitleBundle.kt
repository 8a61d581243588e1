/*
 * Puts the given title unchanged into a Bundle under the "title" key.
 */
package com.galraro.common

import android.os.Bundle

internal class TitleBundle(
    private val title: String
) : (Bundle) -> Unit {
    override fun invoke(bundle: Bundle) {
        bundle.putString("title", title)
    }
}
