package com.galraro.common

import android.content.Intent
import com.galraro.common.util.putExtras

/** The intent extras helper in the static form some callers use. */
object CommonUtils {
    fun putExtras(intent: Intent, vararg params: Pair<String, *>): Intent = intent.putExtras(*params)
}
