/*
 * Builds a protobuf Frame that tells the peer the share was cancelled or rejected, sends it on the
 * session connection, then reports the reason's ordinal through onResult.
 */
package nfc.share

import app.card.CommandMessage
import app.card.Frame
import app.card.MessageHeader
import app.device5.CancelReason
import com.google.protobuf.ByteString

class ShareCancelSender(
    private val sessionInfo: ShareOption,
    private val onResult: (Int) -> Unit,
    internal val sender: (Int) -> Unit
) {
    fun sendCancel(reason: CancelReason) {

        // Reason ordinal 6 sends "reject" with message type 0x10; every other reason sends
        // "cancel" with 0x00.
        val (msg, msgType) = if (reason.ordinal == 0x06) {
            "reject" to 0x10
        } else {
            "cancel" to 0x00
        }

        val header = MessageHeader
            .newBuilder()
            .setVersion(0x00)
            .setServiceType(0x00)
            .setMsgType(msgType)
            .setRole(NfcShareCache.role.ordinal)
            .setPayloadType(0x03)
            .setSessionId(sessionInfo.sessionId)
            .build()

        val innerMessage =
            CommandMessage.newBuilder().setMsg(msg).setCode(reason.ordinal).setCmdTime(System.currentTimeMillis()).build()

        val frame =
            Frame.newBuilder()
                .setHeader(header)
                .setPayload(ByteString.copyFrom(innerMessage.toByteArray()))
                .build()

        sessionInfo.connection.sendData(frame.toByteArray())
        onResult(reason.ordinal)
    }
}
