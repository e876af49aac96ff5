/*
 * Tracks the links one agent client holds and offers lookups by connection id or by connector type
 * and device id. The map is a synchronized HashMap; getAllConnections copies it under its lock, so
 * lookups scan a snapshot and hold no lock while they compare. Listener lists are copy-on-write,
 * so entries may be added while they are iterated. Equality and hash use only the client and the
 * callback.
 */
package connection

import app.hex.bytesToHex
import connection.connector.ConnectorType
import java.util.Arrays
import java.util.Collections
import java.util.HashMap
import java.util.concurrent.CopyOnWriteArrayList
import logging.Logger2

class ConnectionAgent(
    val client: AgentClient,
    val callback: (String, ByteArray) -> Boolean
) {

    /**
     * Keyed by the hex of the device id followed by the connector type. A device can therefore
     * hold one link per connector type, and adding a link under an existing key replaces the
     * earlier one.
     */
    val connections: MutableMap<String, AgentLink> = Collections.synchronizedMap(HashMap())

    val listeners = CopyOnWriteArrayList<AgentStateListener>()

    /** Told of each connect result of this agent, e.g. by the service networking that accepts through it. */
    internal val connectionListeners = CopyOnWriteArrayList<ConnectionEventListener2>()

    /**
     * Links that report no device info are not stored.
     */
    fun addConnection(connection: AgentLink) {
        val deviceInfo = connection.getDeviceInfo()
        if (deviceInfo != null) {
            val key: String = deviceInfo.deviceId.bytesToHex() + deviceInfo.connectorType
            connections.put(key, connection)
            Logger2.info(
                "ConnectionAgent",
                "addConnection:key: $key, $connection"
            )
        }
    }

    fun findByConnectionId(connectionId: Long): AgentLink? {
        getAllConnections().forEach {
            // Links without a response, or whose response has no connection, are skipped.
            val response = it.response ?: return@forEach
            val connection = response.connection ?: return@forEach
            if (connectionId == connection.connectionId) {
                return it
            }
        }

        return null
    }

    fun findConnection(type: ConnectorType, deviceId: ByteArray?): AgentLink? {
        getAllConnections().forEach {
            val deviceInfo = it.getDeviceInfo()
            val id = deviceInfo?.deviceId
            // Arrays.equals treats two null ids as equal, so a null deviceId matches links that
            // lack device info, provided the type also matches.
            if (!Arrays.equals(id, deviceId)) {
                return@forEach
            }

            if (type == it.connectorType) {
                return it
            }
        }

        return null
    }

    fun getAllConnections(): java.util.ArrayList<AgentLink> {
        val netTypeList = ArrayList<AgentLink>()
        // Iterating a synchronized map needs its lock; copying lets callers iterate without it.
        synchronized(connections) {
            for ((_, value) in connections) {
                netTypeList.add(value)
            }
        }
        return netTypeList
    }

    @Synchronized
    fun removeConnection(connection: AgentLink) {
        // Keys are collected first because removing entries while iterating the HashMap would
        // fail; a link stored under several keys is removed from all of them.
        val connMap: MutableMap<String, AgentLink> = LinkedHashMap()
        synchronized(connections) {
            for ((key, value) in connections) {
                if (connection == value) {
                    connMap[key] = value
                }
            }
        }

        for (e in connMap) {
            connections.remove(e.key)
            Logger2.info(
                "ConnectionAgent",
                "removeConnection:key: ${e.key}, $connection"
            )

        }
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }

        if (other !is ConnectionAgent) {
            return false
        }

        if (client != other.client) {
            return false
        }

        if (callback != other.callback) {
            return false
        }

        return true
    }

    override fun hashCode(): Int {
        var result = client.hashCode()
        result = 31 * result + callback.hashCode()
        return result
    }

    override fun toString(): String {
        return "ConnectionAgent(client=$client, callback=$callback)"
    }
}
