/*
 * Holds two concurrent lookup tables keyed by client key: one AgentCache per client, and for each
 * client a map from connection key to ConnectionCache. The getOrCreate methods fill them. The find
 * methods search entry values to turn an agent id, service client id, remote device id or
 * connection id back into keys, and getSocketByAccessoryId chains two of those searches to reach a
 * ServiceSocketImpl. clearConnection closes a socket before dropping its entry, and
 * consumePendingCallback hands out a stored disconnect completable once. Where several entries
 * match, each find returns whichever one the map iterates first.
 */
package socket2

import app.codec.CommonUtils
import logging.Logger2 as ServiceSmartNetworking
import app.hex.bytesToHex
import app.logging2.ConnectionLog
import connection.ConnectionRequest
import device2.DeviceInfo2
import kotlinx.coroutines.CompletableDeferred
import transport.AgentStateListener
import java.util.concurrent.ConcurrentHashMap

/**
 * 缓存agent与connection信息
 */
class TransportProxyCache {

    /**
     * key: cliKey
     */
    internal val connectionCacheMap = ConcurrentHashMap<String, ConcurrentHashMap<String, ConnectionCache>>()

    /**
     * key: cliKey
     */
    internal val agentCacheMap = ConcurrentHashMap<String, AgentCache>()

    /**
     * The socket is closed before the entry is removed, and its close result is not kept. With no
     * client or connection entry, both steps do nothing, and the client's inner map stays even
     * when emptied.
     */
    fun clearConnection(cliKey: String, connectionKey: String) {
        ConnectionLog.logConnectionInfoWithTag(TAG, "clear connection cache, cliK:$cliKey, connectionKey:$connectionKey")
        connectionCacheMap[cliKey]?.get(connectionKey)?.socket?.close()
        connectionCacheMap[cliKey]?.remove(connectionKey)
    }

    /**
     * 根据cliKey查找ConnectionCache
     *
     * @param cliKey cliKey
     * @return ConnectionCache
     */
    fun findConnectionByKey(
        cliKey: String,
    ): ConnectionCache? {
        // The argument is compared with the connection keys inside every client's map, not with
        // the outer client keys. The first match in iteration order wins, and null is returned
        // when none matches.
        return connectionCacheMap.values
            .flatMap { connections ->
                connections.entries
            }
            .filter { entry ->
                entry.key == cliKey
            }
            .map { entry ->
                entry.value
            }
            .firstOrNull()
    }

    /**
     * 获取连接session
     *
     * @param cliKey             cliKey
     * @param connectionKey       ConnectionKey
     * @return ConnectionRequest
     */
    fun getConnectionSession(cliKey: String, connectionKey: String): ConnectionRequest? {
        // Logs the whole connection map on every call, then reads acceptRequest from the single
        // matching entry.
        ConnectionLog.logConnectionInfoWithTag(TAG, "ConnectionCacheMap:$connectionCacheMap")
        return getConnectionCache(cliKey, connectionKey)?.acceptRequest
    }

    /**
     * 根据cliKey获取设备实例
     *
     * @param cliKey cliKey
     * @return AgentStateListener
     */
    fun getAgentInfo(cliKey: String): AgentStateListener? {
        // Null both when the client has no AgentCache and when its accessoryEventCallback is
        // unset.
        return agentCacheMap[cliKey]?.accessoryEventCallback
    }

    /**
     * 根据cliKey获取agentId
     *
     * @param cliKey cliKey
     * @return agentId
     */
    fun getAgentId(cliKey: String): Int? {
        return agentCacheMap[cliKey]?.agentId
    }

    /**
     * 获取缓存描述
     *
     * @return 缓存描述
     */
    fun describe() = "agentCacheMap: $agentCacheMap, connectionCacheMap: $connectionCacheMap"

    /**
     * 根据agentId从缓存中查找cliKey
     *
     * @param agentId agentId
     * @return cliKey
     */
    fun findCliKeyByAgentId(agentId: Int): String? {
        // Entries whose agentId is null never match. With several matches, firstOrNull picks one
        // by map iteration order.
        return agentCacheMap.entries
            .filter { entry ->
                entry.value.agentId?.run { this == agentId } ?: false
            }
            .associate { entry -> entry.key to entry.value }.keys.firstOrNull()
    }

    /**
     * 根据peerServiceClientId从缓存中查找cliKey
     *
     * @param peerServiceClientId peerServiceClientId
     * @return cliKey
     */
    fun findCliKeyByAccessoryId(peerServiceClientId: Long): String? {
        // Compares against serviceClientId, so the argument is a service client id; entries with a
        // null id never match.
        return agentCacheMap.entries
            .filter { entry ->
                entry.value.serviceClientId?.run { this == peerServiceClientId } ?: false
            }
            .associate { entry -> entry.key to entry.value }.keys.firstOrNull()
    }

    /**
     * 获取connection缓存
     *
     * @param cliKey           cliKey
     * @param connectionKey   connectionKey
     * @return connection缓存
     */
    internal fun getConnectionCache(cliKey: String, connectionKey: String): ConnectionCache? {
        // Returns null when the client has no map or the map has no such key; nothing is created
        // here.
        return connectionCacheMap[cliKey]?.get(connectionKey)
    }

    /**
     * 根据远端设备id查找connectionKey
     *
     * @param remoteDeviceId   remoteDeviceId
     * @param cliKey            cliKey
     * @return connectionKey
     */
    internal fun findConnectionKeyByConnectionId(remoteDeviceId: Long, cliKey: String): String? {
        // Matches on the accessoryId of each cached peer agent, so entries without a peer agent or
        // accessory are skipped.
        return connectionCacheMap[cliKey]?.entries?.filter {
            it.value.peerAgent?.accessory?.run {
                accessoryId == remoteDeviceId
            } ?: false
        }?.associate {
            it.key to it.value
        }?.keys?.firstOrNull()
    }

    /**
     * 根据connectionId查找connectionKey
     *
     * @param connectionId   connectionId
     * @param cliKey            cliKey
     * @return connectionKey
     */
    fun findConnectionKeyByTransactionId(connectionId: Long, cliKey: String): String? {
        // Matches on each entry's cached connectionId; entries with a null id are skipped.
        return connectionCacheMap[cliKey]?.entries?.filter {
            it.value.connectionId?.run {
                this == connectionId
            } ?: false
        }?.associate {
            it.key to it.value
        }?.keys?.firstOrNull()
    }

    /**
     * 获取agent缓存，不存在就创建
     *
     * @param cliKey cliKey
     * @return AgentCache
     */
    fun getOrCreateAgentCache(cliKey: String): AgentCache {
        // Check, create, then putIfAbsent: if another thread stored an AgentCache between the
        // check and the put, the stored one is returned and the new one is dropped, so callers for
        // one key share an instance.
        var result = agentCacheMap[cliKey]
        if (result == null) {
            result = AgentCache()
            val tempResult = agentCacheMap.putIfAbsent(cliKey, result)
            if (tempResult != null) {
                result = tempResult
            }
        }
        return result
    }

    /**
     * 获取connection缓存，不存在就创建
     *
     * @param cliKey cliKey
     * @param connectionKey connection唯一标识
     * @return ConnectionCache
     */
    fun getOrCreateConnectionCache(cliKey: String, connectionKey: String): ConnectionCache {
        ConnectionLog.logConnectionInfoWithTag(TAG, "getOrCreateConnectionCache, cliK:$cliKey, connectionKey:$connectionKey")
        // Applies the putIfAbsent pattern twice, first for the client's inner map and then for the
        // connection entry, so concurrent callers share both levels.
        var result = connectionCacheMap[cliKey]
        if (result == null) {
            result = ConcurrentHashMap()
            val tempResult = connectionCacheMap.putIfAbsent(cliKey, result)
            if (tempResult != null) {
                result = tempResult
            }
        }
        var finalResult = result[connectionKey]
        if (finalResult == null) {
            finalResult = ConnectionCache()
            val tempConnectionCache = result.putIfAbsent(connectionKey, finalResult)
            if (tempConnectionCache != null) {
                finalResult = tempConnectionCache
            }
        }
        return finalResult
    }

    /**
     * 根据agentId和accessoryId获取ServiceSocket
     *
     * @param agentId agentId
     * @param remoteDeviceId accessoryId
     * @return ServiceSocket
     */
    fun getSocketByAccessoryId(agentId: Int, remoteDeviceId: Long): ServiceSocketImpl? {
        // Two lookups: agent id to client key, then remote device id to connection key within that
        // client. Each miss logs which step failed and returns null.
        val cliK = findCliKeyByAgentId(agentId)
        if (cliK == null) {
            ConnectionLog.logConnectionWarningTagged(TAG, "getSocketByAccessoryId, cliK null!")
            return null
        }
        val connectionKey = findConnectionKeyByConnectionId(remoteDeviceId, cliK)
        if (connectionKey == null) {
            ConnectionLog.logConnectionWarningTagged(TAG, "getSocketByAccessoryId, ConnectionKey null!")
            return null
        }
        return getConnectionCache(cliK, connectionKey)?.socket
    }

    /**
     * 获取挂起的回调，获取后从缓存中移除
     *
     * @param cliKey  client key
     * @return 挂起的回调
     */
    fun consumePendingCallback(cliKey: String): CompletableDeferred<Result<Boolean>>? {
        // Reads the completable and then nulls it on the cache, so a second call returns null
        // until a new one is stored. A missing connection also gives null.
        return findConnectionByKey(cliKey)?.let { connectionCache ->
            connectionCache.disconnectCompletable?.also {
                connectionCache.disconnectCompletable = null
            }
        }
    }

    fun printCache(cliKey: String) {
        // cliKey only labels the log line; both maps are printed in full.
        if (ServiceSmartNetworking.isLoggerEnabled()) {
            ConnectionLog.logConnectionInfoWithTag(TAG, "printCache, $cliKey, agentCacheMap: $agentCacheMap, connectionCacheMap: $connectionCacheMap")
        }
    }

    companion object {
        private const val TAG = "TransportProxyCache"

        /**
         * 生成connection唯一标识
         *
         * @param deviceInfo 远端设备信息
         * @return connection唯一标识
         */
        fun generateConnectionKey(deviceInfo: DeviceInfo2): String? {
            ConnectionLog.logConnectionInfoWithTag(
                TAG,
                "generateConnectionKey, cliK: ${deviceInfo.protocolDeviceId.bytesToHex()}${deviceInfo.port}${deviceInfo.transportType}",
            )
            // Returns null when protocolDeviceId is null. Otherwise the key joins port,
            // transportType and the hex form of the device id, in that order, through
            // CommonUtils.joinKey.
            return deviceInfo.protocolDeviceId?.bytesToHex()?.let {
                CommonUtils.joinKey(
                    deviceInfo.port,
                    deviceInfo.transportType,
                    it,
                )
            }
        }
    }
}
