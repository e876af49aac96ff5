package app.connection.server

import app.hex.hexToBytes
import app.logging2.ConnectionLog
import connection.connector.ConnectorType
import java.util.concurrent.ConcurrentHashMap

/**
 * Connection holding for the connector types other than WLAN: which client processes asked to
 * keep a device's connection of a type open, and whether any of them asked for forced holding.
 * A held link outlives its client's release (the coordinator's removeAgent asks [keep]) and is
 * released when the last holder turns holding off, as the WLAN branch's execute() releases a LAN
 * link.
 */
class ConnectionHoldingManager {
    private class Holding(val pids: MutableSet<Int> = ConcurrentHashMap.newKeySet(), var isForced: Boolean = false)

    /**
     * Forced holding adds the pid to the device's holders; turning it off removes the pid, and the
     * entry goes when no holder is left, with the link it kept past its client's release.
     */
    suspend fun enableHolding(pid: Int, deviceId: String, type: ConnectorType?, isForcedHolding: Boolean) {
        val key = key(deviceId, type)
        if (isForcedHolding) {
            holdings.compute(key) { _, existing ->
                (existing ?: Holding()).also { holding ->
                    holding.pids.add(pid)
                    holding.isForced = true
                }
            }
        } else {
            var emptied = false
            holdings.computeIfPresent(key) { _, holding ->
                holding.pids.remove(pid)
                if (holding.pids.isEmpty()) {
                    emptied = true
                    null
                } else {
                    holding
                }
            }
            if (emptied) {
                if (kept.remove(key) && type != null) {
                    lazy(lan2.ConnectionServiceResolver).value.verifyData(hexToBytes(deviceId), type)
                }
            }
        }
        ConnectionLog.logConnectionInfoWithTag("ConnectionHoldingManager", "enableHolding, pid=$pid, type=$type, forced=$isForcedHolding")
    }

    companion object {
        /** One holding state for the process: the server asks for holding, the coordinator releases links. */
        private val holdings = ConcurrentHashMap<String, Holding>()

        /** The held links whose client was released. */
        private val kept = ConcurrentHashMap.newKeySet<String>()

        private fun key(deviceId: String, type: ConnectorType?) = "${deviceId.uppercase()}|$type"

        /**
         * At a client's release: true when the client's process holds its link of [type] to the
         * device ([deviceId], hex) by forced holding; the link is then kept until holding is off.
         */
        fun keep(pid: Int, deviceId: String, type: ConnectorType): Boolean {
            val key = key(deviceId, type)
            val held = holdings[key]?.let { it.isForced && pid in it.pids } == true
            if (held) kept.add(key)
            return held
        }
    }
}
