package com.oplus.peldato.datatrans.temp.statistics.bean

/**
 * Represents an event for device dormancy.
 *
 * @param address The device MAC address.
 * @param callingPackage The calling package name.
 * @param deviceCategory The current device category.
 * @param enterDormantTimes Continuous entry into sleep count.
 */
class DeviceDormantEvent(
    val callingPackage: String,
    val address: String,
    val deviceCategory: Int,
    var enterDormantTimes: Int = 0
) {}
