/*
 * When invoked, completes the shared deferred with a successful device-and-passkey pair, which
 * resumes receiverRegistration; once the deferred is done, later calls don't change it.
 */
package pair.connecting.bluetooth

import bluetooth3.BluetoothDevice2
import kotlinx.coroutines.CompletableDeferred

private class ResultSender(
    private val resultChannel: CompletableDeferred<Result<Pair<BluetoothDevice2, PairingKey>>>
) : (Pair<BluetoothDevice2, PairingKey>) -> Unit by { arguments ->
    val success = Result.success(arguments)

    resultChannel.complete(success)
}
