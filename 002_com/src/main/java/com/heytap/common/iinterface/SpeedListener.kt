package com.heytap.common.iinterface

/**
 * Receives the sampled up and down speeds with the rate limits in force.
 */
interface SpeedListener {
    fun upSpeedCallback(speed: Double, limitRate: Double)
    fun downSpeedCallback(speed: Double, limitRate: Double)
}
