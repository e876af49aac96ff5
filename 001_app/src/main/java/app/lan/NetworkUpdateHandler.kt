/*
 * Handles a network-change system event by logging the old route's device name, giving the manager
 * a new route manager, and then rechecking pairing before returning.
 */
package app.lan

import util.AddressFormatter
import app.device6.DeviceHelper
import app.logging2.ConnectionLog
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.runBlocking
import sysevent.SysEvent

class NetworkUpdateHandler(
    val manager: LanPersistentConnectManager
) : (CoroutineScope, SysEvent) -> Unit  {
    override fun invoke(
        p1: CoroutineScope,
        p2: SysEvent
    ) {
        // The name is read before the route manager is replaced, so the log shows the previous
        // route's device.
        ConnectionLog.logConnectionInfoById(
            "LanPersistentConnectManager",
            "update Network bssname = " + AddressFormatter.formatAddress(manager.routeManager.getDeviceName())
        )
        manager.routeManager = DeviceHelper.createNetworkManager()
        // invoke is not a suspend function, so runBlocking holds the calling thread until the
        // pairing check finishes.
        runBlocking {
            manager.checkIfPairedLan()
        }
    }
}
