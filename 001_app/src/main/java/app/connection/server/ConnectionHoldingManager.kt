package app.connection.server

import app.logging2.ConnectionLog
import connection.connector.ConnectorType
import java.util.concurrent.ConcurrentHashMap

/**
 * Connection holding for the connector types other than WLAN: which client processes asked to
 * keep a device's connection of a type open, and whether any of them asked for forced holding.
 */
class ConnectionHoldingManager {
    private class Holding(val pids: MutableSet<Int> = ConcurrentHashMap.newKeySet(), var isForced: Boolean = false)

    private val holdings = ConcurrentHashMap<String, Holding>()

    private fun key(deviceId: String, type: ConnectorType?) = "$deviceId|$type"

    /**
     * Forced holding adds the pid to the device's holders; turning it off removes the pid, and the
     * entry goes when no holder is left.
     */
    fun enableHolding(pid: Int, deviceId: String, type: ConnectorType?, isForcedHolding: Boolean) {
        val key = key(deviceId, type)
        if (isForcedHolding) {
            val holding = holdings.getOrPut(key) { Holding() }
            holding.pids.add(pid)
            holding.isForced = true
        } else {
            holdings[key]?.let { holding ->
                holding.pids.remove(pid)
                if (holding.pids.isEmpty()) {
                    holdings.remove(key)
                }
            }
        }
        ConnectionLog.logConnectionInfoWithTag("ConnectionHoldingManager", "enableHolding, pid=$pid, type=$type, forced=$isForcedHolding")
    }

}
