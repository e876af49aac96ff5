/*
 * Bridges a GattClient's callbacks into a producer channel: a connect failure closes the channel
 * and each forwarded event is offered with trySend, where a failure is only logged. After both
 * hooks are installed it completes connectChannel with true.
 */
package connector.gatt

import zi.GattClient
import app.logging2.ConnectionLog
import gattserver.GattMessageData
import kotlinx.coroutines.cancel
import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.channels.awaitClose
import scp.compat.GattEventForwarder

class InitCallbackFlowCoroutine(private val client: GattClient) {
	suspend operator fun ProducerScope<GattMessageData>.invoke() {
		client.onConnectFailed = { close() }
		client.gattCallback = GattEventForwarder(callback = { event ->
			// A GATT client only ever forwards GattMessageData here.
			val msg = event as GattMessageData
			val sendResult = trySend(msg)
			if (sendResult.isFailure) {
				ConnectionLog.warn("GattClient", "trySend msg fail, msgType=${msg.msgType}, ex=${sendResult.exceptionOrNull()?.message}")
			}
		})
		client.connectChannel.complete(true)
		// Suspends until the channel closes, then cancels the client scope, resets retries, closes
		// GATT, clears connection state and resumes scanning.
		awaitClose {
			ConnectionLog.debug("GattClient", "gattCallbackMsgFlow closed, start close gatt.")
			ConnectionLog.info("GattClient", "release resources, close gatt.")
			client.coroutineScope.cancel(null)
			client.retryCount = 0
			client.bluetoothGatt?.close()
			client.onConnectFailed = {}
			client.connection = null
			client.connectionFlow = null
			client.resumeBleScan()
		}
	}
}
