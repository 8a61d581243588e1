/*
 * Lets implementers supply only onServiceConnected, since disconnection is ignored by default.
 */
package com.galraro.presentation.common

import android.content.ComponentName
import android.content.ServiceConnection

interface ServiceConnectionListener : ServiceConnection {
    override fun onServiceDisconnected(name: ComponentName) = Unit
}
