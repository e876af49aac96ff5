package scp2

import connection.connector.Payload2
import connection.scp.ScpChannel

internal class RegisterScpReceiverContinuation(
    val callback: ScpChannel,
    val owner: ScpAddressingImpl,
    val address: String
) {

    /**
     * close the channel on a payload of type -2, otherwise forward the received data
     */
    suspend operator fun invoke(data: Payload2) {
        // A payload of type -2 closes the channel and is not forwarded.
        if (data.type.toInt() == -2) {
            callback.close()
        } else {
            owner.onPayloadReceived(channelId = address, payload = data.data)
        }
    }

}
