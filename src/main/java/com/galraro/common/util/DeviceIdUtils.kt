/*
 * Finds the deviceId of the first device whose uniqueId equals the given one; the result is null
 * when none matches or the list is empty.
 */
package com.galraro.common.util

import com.galraro.data.user.model.AssociatedDevice

/** Gets device id using unique id */
fun List<AssociatedDevice>.getDeviceId(uniqueId: String) =
    firstOrNull { it.uniqueId == uniqueId }?.deviceId

fun getDeviceIdByUniqueId(devices: List<AssociatedDevice>, uniqueId: String) = devices.getDeviceId(uniqueId)

object DeviceIdUtils {
    fun getDeviceIdByUniqueId(devices: List<AssociatedDevice>, uniqueId: String) = devices.getDeviceId(uniqueId)
    fun findDeviceId(devices: List<AssociatedDevice>, uniqueId: String) = devices.getDeviceId(uniqueId)
}
