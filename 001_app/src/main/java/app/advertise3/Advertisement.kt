/*
 * Contract for every advertisement type: scheduling properties (mode, duration, connectability,
 * flags, service UUID) plus builders for the payload and for the response to a request.
 */
package app.advertise3

import app.contract.AdvertiseMode
import app.contract.ResolvableDeviceId

interface Advertisement {
    val name: String
    val version: Int
    val advertiseMode: AdvertiseMode
    val durationMillis: Long

    val resolvableDeviceId: ResolvableDeviceId?

    val isEnabled: Boolean

    val isConnectable: Boolean
    val flags: Int
    val serviceUuid: String

    fun buildPayload(): ByteArray

    fun buildResponse(request: ByteArray): ByteArray
}
