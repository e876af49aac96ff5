/*
 * Callback for device connect and disconnect events, each carrying a SenselessScheduler, and for
 * fusion status codes.
 */
package app.service.api

import app.contract.ErrorCode2
import app.senseless.SenselessScheduler

interface FusionEventListener {
    fun onDeviceConnected(device: SenselessScheduler)
    fun onDeviceDisconnected(device: SenselessScheduler)
    fun onFusionStatus(status: ErrorCode2)
}
