/*
 * Puts the name, lowercased with the device's default locale, under "name" and the id as decimal
 * text under "id"; for example, id 42 becomes "42".
 */
package com.galraro.common

import android.os.Bundle
import java.util.Locale

internal class NameIdBundleFiller1(
    private val name: String,
    private val id: Int
) : (Bundle) -> Unit {
    override fun invoke(bundle: Bundle) {
        bundle.putString("name", name.lowercase(Locale.getDefault()))
        bundle.putString("id", id.toString())
    }
}
