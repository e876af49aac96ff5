/*
 * Sends a cancel notice to the peer, then reports the reason through onCancelled. For user, app,
 * WLAN and screenshot-permission reasons it writes a CancelReasonMessage framed with type byte
 * 114. A Bluetooth disconnect only waits 1.5 s, and any other reason is logged as fatal.
 */
package nfc.pair

import app.codec.concatByteArrays
import app.logging.ServiceLogger
import app.device5.CancelReason
import app.device5.CancelReasonMessage
import com.oplus.pantaconnect.sdk.connection.Payload
import com.oplus.pantaconnect.sdk.internal.scpCompat.CompatScpSendPayload
import kotlinx.coroutines.delay
import scp.compat.ScpTransport

class NfcPairCancellation(
    val connection: ScpTransport?,
    val onCancelled: (CancelReason) -> Unit
) {
    suspend fun cancelPair(reason: CancelReason) {
        val currentConnection = connection
        // A null connection is only logged: the safe call below skips the send, and onCancelled
        // still runs.
        if (currentConnection == null) {
            ServiceLogger.logInfo("NFC-PAIR NfcPairCancellation", "connection is null, cannot send payload")
        }

        when (reason) {
            CancelReason.SCREEN_SHOT_PERMISSION,
            CancelReason.USER_CANCEL,
            CancelReason.WLAN_OFF,
            CancelReason.APP_CANCEL -> {
                val cancelReason = CancelReasonMessage.newBuilder().setCancelReason(reason).build()
                // the first byte tags the message type
                currentConnection?.sendPayload(
                    CompatScpSendPayload(
                        Payload.Type.BYTES,
                        concatByteArrays(114.toByte(), cancelReason.toByteArray())
                    )
                )
            }

            CancelReason.BT_DISCONNECTED -> {
                delay(1500L)
            }

            else -> {

                ServiceLogger.logFatal(
                    "NFC-PAIR NfcPairCancellation",
                    "unknown cancel reason when cancelPair"
                )
            }
        }
        // Reached for every reason unless the coroutine is cancelled during the delay or the send
        // throws.
        onCancelled(reason)
    }
}
