package connector.gatt

/**
 * Close hook: flags the client as connecting, then disconnects its GATT.
 */
class GattClientCloseAction(private val client: GattClient) : () -> Unit {
	override fun invoke() {
		client.connecting = true
		client.disconnectGatt()
	}
}
