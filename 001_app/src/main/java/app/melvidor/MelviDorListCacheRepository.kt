/*
 * Keeps a thread-safe map of per-device connection info and removes entries on request, first
 * stopping each entry's delay job and RSSI monitor. Construction resolves the Bluetooth builder
 * and the forwarding connection from the root registry and registers a listener on that
 * connection. It throws DefinitionException if either cannot be resolved.
 */
package app.melvidor

import app.peer.ForwardingConnection as AccessoryConnection
import app.di3.ServiceContainer
import app.hex.bytesToHex
import app.logging2.ConnectionLog
import app.peer.ForwardingConnection
import app.common.CommonHelper.Companion.createDefaultScope
import bluetooth3.BluetoothBuilder
import di.definition.DefinitionException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import java.util.concurrent.ConcurrentHashMap

class MelviDorListCacheRepositoryImpl : MelviDorListCache {
    private val lazyGattService = lazy {
        ServiceContainer.root.registry.createSingleton(ForwardingConnection::class.java)
            ?: throw DefinitionException("can not resolve class: ${ForwardingConnection::class.java.name}")
    }
    /**
     * The lazy is read through .value at once, so the adapter is built during construction, not on
     * first use.
     */
    private val bluetoothAdapter = lazy {
        ServiceContainer.root.registry.createSingleton(BluetoothBuilder::class.java)
            ?: throw DefinitionException("can not resolve class: ${BluetoothBuilder::class.java.name}")
    }.value.buildBluetoothAdapter()
    internal val devices = ConcurrentHashMap<DeviceId, VirtualConnectionInfo>()
    private val scope = CoroutineScope(createDefaultScope() + Dispatchers.IO)

    /**
     * Runs after devices and scope are initialized, which matters because this is handed to the
     * listener here.
     */
    init {
        lazy {
            ServiceContainer.root.registry.createSingleton(AccessoryConnection::class.java)
                ?: throw DefinitionException("can not resolve class: ${AccessoryConnection::class.java.name}")
        }.value.registerListener(AccessoryConnectionListener(this))
    }

    override fun removeDevice(deviceId: DeviceId) {
        // Ids not in the map are ignored, and nothing is logged for them.
        if (devices.containsKey(deviceId)) {
            devices[deviceId]?.delayJob?.cancel()
            devices[deviceId]?.bluetoothRssiMonitor?.stopMonitoring()
            devices.remove(deviceId)
            ConnectionLog.logConnectionInfoWithTag(
                "MelviDorListCacheRepository",
                "removeDevice, deviceId: ${bytesToHex(deviceId)}"
            )
        }
    }
}
