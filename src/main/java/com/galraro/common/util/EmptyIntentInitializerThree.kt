/*
 * Does nothing with any intent it receives; a no-op initializer.
 */
package com.galraro.common.util

import android.content.Intent

internal object EmptyIntentInitializerThree : (Intent) -> Unit {
    override fun invoke(intent: Intent) {}
}
