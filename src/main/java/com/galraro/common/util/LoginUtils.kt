package com.galraro.common.util

import com.galraro.data.user.model.Login
import com.galraro.data.user.model.UserAccountType

/** Checks if list contains only device user login type */
fun List<Login>.isDeviceOnlyUser(): Boolean = size == 1 && firstOrNull()?.type == UserAccountType.DEVICE.type

/** Checks if list contains device user login type */
fun List<Login>.isDeviceUser(): Boolean = any { it.type == UserAccountType.DEVICE.type }

/** Checks if list contains msisdn user login type */
fun List<Login>.isMSISDNUser(): Boolean = any { it.type == UserAccountType.MSISDN.type }

@JvmName("isDeviceUserOf")
fun isDeviceUser(logins: List<Login>): Boolean = logins.isDeviceUser()

fun isMsisdnUser(logins: List<Login>): Boolean = logins.isMSISDNUser()

object LoginUtils {
    fun isDeviceOnlyUser(logins: List<Login>): Boolean = logins.isDeviceOnlyUser()
}
