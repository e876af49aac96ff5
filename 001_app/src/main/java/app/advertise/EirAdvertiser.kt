package app.advertise

import app.request.EirAdvertiseParam

/**
 * Puts a service into the Bluetooth EIR manufacturer data, and takes it out again.
 */
interface EirAdvertiser {
    fun startAdvertise(params: EirAdvertiseParam): Result<Unit>

    fun stopAdvertise(): Result<Unit>
}
