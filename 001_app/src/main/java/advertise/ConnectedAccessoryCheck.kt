/*
 * Rejects an advertise request when a device already connected through the forwarding connection
 * has a protocol ID whose hex form equals the requested deviceId. The ForwardingConnection is
 * obtained through a lazy delegate backed by the nested lookup. That lookup throws
 * DefinitionException when the service container has nothing registered, instead of returning a
 * failure Result.
 */
package advertise

import connection.ConnectionException
import app.codec.CommonUtils
import app.di3.ServiceContainer
import app.hex.bytesToHex
import app.peer.ForwardingConnection
import device2.DeviceInfo2
import di.definition.DefinitionException

class ConnectedAccessoryCheck : AdvertiseCheck {
    private val connectionService: ForwardingConnection by CommonUtils.lazyInit(ConnectionServiceLookup.instance)

    override fun validate(request: AdvertiseOptions, current: AdvertiseOptions?): Result<Unit> {
        val devices = this.connectionService.getConnectedDevices()
        // A device without a protocol ID maps to null and never matches, because request.deviceId
        // is non-null.
        if (devices.any { this.extractDeviceId(it)==request.deviceId }) {
            return Result.failure(ConnectionException(-1, "[aw]startAdvertise error, already have connected accessory"))
        }
        return Result.success(Unit)
    }

    /**
     * Returns the hex string of the device's protocol ID, or null when it has none.
     */
    private fun extractDeviceId(device: DeviceInfo2): String? {
        val protocolDeviceId = device.protocolDeviceId
        return if (protocolDeviceId != null) {
            return protocolDeviceId.bytesToHex()
        } else {
            null
        }
    }

    /**
     * Factory for the lazy connectionService delegate; one shared instance is kept in the
     * companion.
     */
    private class ConnectionServiceLookup private constructor() : () -> ForwardingConnection {
        companion object {
            val instance = ConnectionServiceLookup()
        }

        override fun invoke(): ForwardingConnection {
            // Throws DefinitionException when the container returns null for ForwardingConnection.
            return ServiceContainer.registry().resolver.resolve(ForwardingConnection::class.java)
                ?: throw DefinitionException("can not resolve class: ${ForwardingConnection::class.java.name}")
        }
    }
}
