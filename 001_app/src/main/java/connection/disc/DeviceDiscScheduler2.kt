package connection.disc

import java.util.concurrent.atomic.AtomicBoolean

internal class DeviceDiscScheduler2(
    onAccountChanged: DeviceDiscSchedulerImpl.LocalAccountChangedHandler,
    onLocalMacChanged: DeviceDiscSchedulerImpl.PeerAccountChangedHandler,
    onLocalNameChanged: DeviceDiscSchedulerImpl.PeerNameChangedHandler
) {
    /**
     * Handlers are stored as plain function types, so callers invoke them without knowing the
     * handler classes.
     */
    val onEnabledChanged: (Boolean) -> Unit = onAccountChanged
    val onDeviceAdded: (Any?) -> Unit = onLocalMacChanged
    val onDeviceRemoved: (Any?) -> Unit = onLocalNameChanged
    /**
     * Both are lazy, so the container lookups and their exceptions happen on first value access.
     */
    val ruleRepository = lazy(GattServiceResolver)
    val gateway = lazy(ConnectionServiceResolver2)
    val started = AtomicBoolean(false)
}
