package ancs

import bluetooth3.BluetoothDevice2
import kotlin.jvm.functions.Function2

/**
 * Forwards each device and session pair to the client's reconnect handling unchanged.
 */
class AncsClientStateCallback(val client: AncsClient) : Function2<BluetoothDevice2, CyraraSession, Unit> {
    override operator fun invoke(bluetoothDevice: BluetoothDevice2, cyraraSession: CyraraSession) {
        client.handleReconnect(device = bluetoothDevice, curCyraraSession = cyraraSession)
    }
}
