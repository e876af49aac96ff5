/*
 * Registers the receiver for system pairing-request broadcasts, then suspends until the shared
 * deferred completes, and returns the device and passkey or throws the failure.
 */
package pair.connecting.bluetooth

import android.bluetooth.BluetoothDevice
import android.content.Context
import android.content.IntentFilter
import bluetooth3.BluetoothDevice2
import com.oplus.peldato.pair.connecting.bluetooth.BluetoothPairingReceiver
import connection.ConnectionException
import kotlinx.coroutines.CompletableDeferred

internal suspend fun receiverRegistration(
    receiver: BluetoothPairingReceiver,
    resultChannel: CompletableDeferred<Result<Pair<BluetoothDevice2, PairingKey>>>,
    contextProvider: Lazy<out Context>,
): Pair<BluetoothDevice2, PairingKey> {
    contextProvider.value.run {
        val intentFilter = IntentFilter()
        intentFilter.addAction(BluetoothDevice.ACTION_PAIRING_REQUEST)
        // Uses system-high priority, so this receiver gets the ordered pairing-request broadcast
        // ahead of receivers with lower priority.
        intentFilter.priority = IntentFilter.SYSTEM_HIGH_PRIORITY
        registerReceiver(receiver, intentFilter, Context.RECEIVER_EXPORTED)
        // Suspends until something completes resultChannel, such as ResultSender on success; a
        // failed Result has its exception thrown to the caller.
        return resultChannel.await().getOrElse { throw it ?: ConnectionException(-1, "unknown pair error!") }
    }
}
