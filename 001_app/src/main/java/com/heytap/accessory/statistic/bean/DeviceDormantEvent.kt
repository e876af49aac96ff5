package com.heytap.accessory.statistic.bean

/**
 * device dormant
 */
class DeviceDormantEvent(
        val callingPackage: String,
        val address: String,
        val deviceCategory: Int,
        var enterDormantTimes: Int = 0
)
