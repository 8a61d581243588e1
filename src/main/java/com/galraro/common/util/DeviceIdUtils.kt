package com.galraro.common.util

import com.galraro.data.user.model.AssociatedDevice

/** Gets device id using unique id */
fun List<AssociatedDevice>.getDeviceId(uniqueId: String) =
    firstOrNull { it.uniqueId == uniqueId }?.deviceId
