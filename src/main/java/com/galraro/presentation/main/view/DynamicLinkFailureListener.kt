/*
 * Failure listener for a dynamic-link lookup that logs one fixed message and ignores the exception
 * itself.
 */
package com.galraro.presentation.main.view

import com.google.android.gms.tasks.OnFailureListener
import com.galraro.common.Logger

object DynamicLinkFailureListener : OnFailureListener {

    override fun onFailure(e: Exception) {
        Logger.log("Dynamic Link Failed")
    }

}
