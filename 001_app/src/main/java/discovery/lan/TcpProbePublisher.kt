package discovery.lan

import app.contract.ProtocolDeviceId
import kotlinx.coroutines.delay

/**
 * Sends one probe packet to [address] over a TCP connection of this transport. The connection is
 * held for 5 s, so that the peer's reply reaches the transport's listener, then closed. Fails when
 * the connection can't be made; [deviceId] and [isForced] travel inside [packet] and the request.
 */
internal suspend fun LanTransport.publishTcpProbe(
    address: String,
    deviceId: ProtocolDeviceId,
    packet: ByteArray,
    isForced: Boolean,
): Result<Unit> = connect(address).map { connection ->
    try {
        connection.onData(packet)
        delay(5000L)
    } finally {
        connection.close("probe sent, forced=$isForced, device=${deviceId.displayId}")
    }
}
