/*
 * Reads one packet from a server-side connection and parses it, using the connection's label and
 * remote port as the sender. It forwards the message to the server's listener and returns the
 * packet size.
 */
package lan

import app.discovery.udp.PacketParser
import app.log5.DiscLog

private const val TAG = "AndroidTcpProbeServer"

internal suspend fun AndroidTcpProbeServer.runProbeResultJob(connection: ProbeConnection): Int {
    // Through getOrThrow, a failed receive throws to the caller instead of returning a size.
    val packet = connection.receive().getOrThrow()
    // The listener is read once, so the log and the delivery see the same value.
    val currentListener = listener
    DiscLog.logWarningWithTag(TAG, "Received from client, size=${packet.size}, listener=${currentListener != null}")
    val message = PacketParser.parseReceived(
        bytes = packet,
        host = connection.label,
        port = connection.socket.port,
        networkType = connection.interfaceType,
        listener = connection
    )
    // A parse failure throws only when a listener is present.
    currentListener?.onMessage(message.getOrThrow())

    return packet.size
}
