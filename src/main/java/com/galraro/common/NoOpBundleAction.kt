/*
 * Fits wherever a Bundle filler is expected but no entries should be added.
 */
package com.galraro.common

import android.os.Bundle

// Intentionally does nothing
internal object NoOpBundleAction : (Bundle) -> Unit {
    override fun invoke(bundle: Bundle) { }
}
