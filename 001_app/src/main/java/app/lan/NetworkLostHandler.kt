/*
 * Handles a lost-network system event by logging it, resetting the manager's current device index
 * and stopping discovery.
 */
package app.lan

import app.logging2.ConnectionLog
import kotlinx.coroutines.CoroutineScope
import sysevent.SysEvent

class NetworkLostHandler(
    val manager: LanPersistentConnectManager
) : (CoroutineScope, SysEvent) -> Unit  {
    override fun invoke(
        p1: CoroutineScope,
        s: SysEvent
    ) {
        // network lost, stop work
        ConnectionLog.logConnectionInfoById("LanPersistentConnectManager", "onLost...")
        // Sets the current device index to the device count before discovery is stopped with the
        // true flag.
        manager.currentSpDeviceIndex.set(manager.spDeviceNum.get())
        manager.stopNsdDiscovery(true)
    }
}
