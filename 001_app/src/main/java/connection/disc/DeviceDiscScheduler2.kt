/*
 * Bundles the three callbacks the event handlers invoke with two lazily resolved services and a
 * start flag: gateway yields AccountInfo for login checks, ruleRepository an EventBusRegistry, and
 * started begins false.
 */
package connection.disc

import java.util.concurrent.atomic.AtomicBoolean

internal class DeviceDiscScheduler2(
    onLocalAccountChanged: (Boolean) -> Unit,
    onPeerAccountChanged: (Any?) -> Unit,
    onPeerNameChanged: (Any?) -> Unit
) {
    val onEnabledChanged: (Boolean) -> Unit = onLocalAccountChanged
    val onDeviceAdded: (Any?) -> Unit = onPeerAccountChanged
    val onDeviceRemoved: (Any?) -> Unit = onPeerNameChanged
    val ruleRepository = lazy(GattServiceResolver)
    val gateway = lazy(ConnectionServiceResolver2)
    val started = AtomicBoolean(false)
}
