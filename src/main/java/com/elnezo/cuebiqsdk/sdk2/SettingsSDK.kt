/*
 * Holds SDK tuning values with defaults: location request timing and displacement, batch size
 * bounds, a distance threshold, IP address API limits, and device and version rules.
 */
package com.elnezo.cuebiqsdk.sdk2

/**
 * Because every field has a default, copy can override any subset of them.
 */
data class SettingsSDK(
    val locationRequestInterval: Int = 5,
    val locationRequestFastest: Int = 2,
    val locationRequestMaxWait: Int = 60,
    val locationRequestSmallestDisplacement: Float = 10.0f,
    val minBatchSize: Int = 10,
    val maxBatchSize: Int = 100,
    val thresholdMeters: Int = 30,
    val ipAddressAPICouldBeCall: Boolean = true,
    val thresholdSecondsToCallIpAddressAPI: Long = 7200, // 2h
    val minAndroidVersion: Int = 16,
    val trackOptOutDevice: Boolean = false,
    val customEventsLocationRequestTypeAccuracy: String = "network",
    val version: Int = 42
)
