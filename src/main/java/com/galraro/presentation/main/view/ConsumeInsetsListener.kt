/*
 * Consumes the system window insets on every call and returns the result, whatever view it is
 * attached to.
 */
package com.galraro.presentation.main.view

import android.view.View
import androidx.core.view.OnApplyWindowInsetsListener
import androidx.core.view.WindowInsetsCompat

object ConsumeInsetsListener : OnApplyWindowInsetsListener {

    override fun onApplyWindowInsets(view: View, insets: WindowInsetsCompat): WindowInsetsCompat {
        return insets.consumeSystemWindowInsets()
    }

}
