/*
 * Groups a DailyMotion base URL, account login, API key pair, share URL and syndication value into
 * one immutable value.
 */
package com.galraro.application.config

data class DailyMotionConfiguration(
        val baseUrl: String,
        val userId: String,
        val username: String,
        val password: String,
        val apiKey: String,
        val apiSecret: String,
        val shareUrl: String,
        val syndication: String
)
