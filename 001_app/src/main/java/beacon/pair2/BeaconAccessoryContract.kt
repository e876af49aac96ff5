/*
 * Contract for a named, time-limited accessory step: precheck, connect, and payload event
 * handling.
 */
package beacon.pair2

import message.PayloadReceiver

interface BeaconAccessoryContract {
    fun getName(): String
    fun getTimeout(): Long
    suspend fun connect(option: BeaconPairOption): Boolean
    suspend fun precheck(): Boolean
    suspend fun onEvent(payloadReceiver: PayloadReceiver)
}
