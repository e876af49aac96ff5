/*
 * Keeps pending P2P connect events keyed by device id and fills in the physical connect time of
 * one of them.
 */
package app.talvono

import app.logging2.ConnectionLog
import connect.event.P2pConnectEvent
import java.util.concurrent.ConcurrentHashMap

object P2pConnectEventStatistics {

    val connectEvents = ConcurrentHashMap<String, P2pConnectEvent>()

    fun recordPhysicalConnectCost(dvd: String) {
        if (dvd.isEmpty()) {
            ConnectionLog.logConnectionInfoWithTag(
                "P2pConnectEventStatistics",
                "setPhysicalConnectCost: dvd is empty"
            )
            return
        }

        val event = connectEvents[dvd] ?: return
        val startTime = event.connectStartTime

        // A start time of zero or less means no start was recorded, so the cost stays unchanged; a
        // start of 1000 read at 1450 gives 450 ms.
        if (startTime > 0) {
            event.physicalConnectCost = System.currentTimeMillis() - startTime
        }
    }

}
