/*
 * Forwards each device state report to the client's reconnect handling, passing the device and the
 * state result through unchanged.
 */
package ancs

import bluetooth3.BluetoothDevice2

class AncsClientStateCallback(val client: AncsClient) : Function2<BluetoothDevice2, StateResult, Unit> {
    override operator fun invoke(bluetoothDevice: BluetoothDevice2, cyraraSession: StateResult) {
        client.handleReconnect(device = bluetoothDevice, state = cyraraSession)
    }
}
