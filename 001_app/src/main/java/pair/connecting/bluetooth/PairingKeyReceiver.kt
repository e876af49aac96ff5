/*
 * Decodes a passkey from an incoming pairing payload using the connector's device settings and
 * completes a waiting coroutine with the resulting PairingKey, or with the decode error when
 * unpacking fails.
 */
package pair.connecting.bluetooth

import app.device6.DeviceHelper
import app.pair.error.UnpackPasskeyError
import connection.connector.Payload2
import coroutine.ext.resumeSafely
import kotlin.coroutines.resumeWithException
import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.isActive

/**
 *  Pairing Key Receiver.
 */
class PairingKeyReceiver(
    private val continuation: CancellableContinuation<PairingKey>,
    private val connector: SeekerBluetoothConnecting
) {

    /**
     * Decode the passkey from the payload.
     */
    suspend operator fun invoke(payload: Payload2) {
        try {
            val key = DeviceHelper.decryptPasskey(
                payload, connector.deviceSettings, true
            )
            continuation.resumeSafely(PairingKey(key))
        } catch (e: UnpackPasskeyError) {
            // The error is delivered only while the continuation's context is still active, and a
            // second resume throws IllegalStateException, which is swallowed so a late payload
            // cannot crash the caller.
            if (continuation.context.isActive) {
                try {
                    continuation.resumeWithException(e)
                } catch (ignored: Exception) {
                    // ignored
                }
            }
        }
    }
}
