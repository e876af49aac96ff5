/*
 * Turns SeekerBluetoothConnecting's receiver callback into a suspend call that resumes once the
 * installed PairingKeyReceiver delivers a pairing key.
 */
package pair.connecting.bluetooth

import kotlinx.coroutines.suspendCancellableCoroutine

class SeekerDeferredFromProviderLambda(private val connecting: SeekerBluetoothConnecting) {

    internal suspend fun invoke(): PairingKey {
        return suspendCancellableCoroutine { continuation ->
            connecting.receiver = { PairingKeyReceiver(continuation, connecting)(it) }
        }
    }
}
