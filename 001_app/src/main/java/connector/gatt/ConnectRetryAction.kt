/*
 * Callback that reruns GattClient.initHandler for the held client on every invocation.
 */
package connector.gatt

import zi.GattClient

/**
 * 重连尝试的回调
 */
@ConsistentCopyVisibility
data class ConnectRetryAction(private val client: GattClient) : () -> Unit {
    override fun invoke() {
        GattClient.initHandler(client)
    }
}
