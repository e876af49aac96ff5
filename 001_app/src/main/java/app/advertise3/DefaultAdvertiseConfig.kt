/*
 * Exposes the advertising settings passed to the constructor as an Advertisement. The connection,
 * discovery, response and legacy values stay internal so code in the same module can read them,
 * while most contract members return constants.
 */
package app.advertise3

import advertising.BytesProvider
import advertising.ConnectionSettings
import advertising.DiscoverySettings
import advertising.IntervalType
import app.contract.AdvertiseMode
import app.contract.ResolvableDeviceId

class DefaultAdvertiseConfig(
    override val name : String,
    override val advertiseMode : AdvertiseMode,
    override val durationMillis: Long,
    internal val connectionSettings: ConnectionSettings,
    internal val discoverySettings: DiscoverySettings,
    internal val responseSettings: IntervalType,
    private val dataProvider: BytesProvider,
    private val connectable: Boolean,
    private val scannable: Boolean,
    internal val legacy: Boolean
) : Advertisement {
    override val version: Int = 1946
    override val flags: Int get() = 0
    override val serviceUuid: String get() = ""
    override val resolvableDeviceId: ResolvableDeviceId? = null

    /**
     * Asks the provider on every call, so the payload is whatever its bytes property yields at
     * that moment.
     */
    override fun buildPayload(): ByteArray = dataProvider.bytes

    override val isConnectable: Boolean get() = connectable

    override val isEnabled: Boolean get() = scannable

    /**
     * Ignores deviceId and returns an empty array, so the response carries no data.
     */
    override fun buildResponse(deviceId: ByteArray): ByteArray {
        return ByteArray(0)
    }
}
