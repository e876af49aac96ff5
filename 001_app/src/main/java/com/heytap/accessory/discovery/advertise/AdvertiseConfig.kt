/*
 * Carries one optional list of strings, durationWhiteList.
 */
package com.heytap.accessory.discovery.advertise

data class AdvertiseConfig(
    val durationWhiteList: List<String>?
)
