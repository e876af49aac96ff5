package connection

import app.contract.DeviceType2
import connection.scp.KeyType

class DeviceConnectParams(
    val connectionInfo: KeyType,
    val deviceType: DeviceType2 = DeviceType2.MACBOOK,
    val address: String = "",
    val autoReconnect: Boolean = false,
    /** The peer's protocol device id in hex, as the connect processor keys its requests. */
    val accessId: String = "",
    /** Whether this side started the connect. */
    val isInitiator: Boolean = false,
) {
    /**
     * Not a constructor parameter, so every instance reports version 1.
     */
    val protocolVersion: Int = 1
}
