/*
 * Gives the minimum password length per region: 6 for France and 8 for every other configuration.
 */
package com.galraro.application.config

object OrientationResolver {

    fun getPasswordMinLength(configuration: AppConfig): Int =
            when {
                configuration.isFranceRegion() -> 6
                else -> 8
            }
}
