/*
 * Marks the client as connecting, then disconnects its GATT.
 */
package connector.gatt

import zi.GattClient

class GattClientCloseAction(private val client: GattClient) : () -> Unit {
	override fun invoke() {
		client.connecting = true
		client.disconnectGatt()
	}
}
