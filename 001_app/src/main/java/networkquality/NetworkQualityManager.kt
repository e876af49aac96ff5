/*
 * Holds the in-flight network-quality queries and tears them down. pendingQueries is keyed
 * peer_transportType_uid, and requestTypes maps accessoryId to measurement type (1 for ping, 2 for
 * socket); NetworkQualityImpl fills both. The listener is registered with AccessoryEventDispatcher
 * while queries exist. On a disconnect over transport 8 it calls removeQuery, which stops the
 * matching thread and unregisters the listener once no queries remain.
 */
package networkquality

import app.accessory.AccessoryInfo
import datatrans.logging.DatatransLog
import java.util.concurrent.ConcurrentHashMap
import app.util.AnnotationHelper
import thread.ThreadManager

class NetworkQualityManager {

    val pendingQueries = ConcurrentHashMap<String, NetworkQueryState>(4)
    /**
     * Written by NetworkQualityImpl after a measurement starts, and read here on disconnect.
     */
    val requestTypes = ConcurrentHashMap<Long, Int>()

    val listener = object : AccessoryEventDispatcher.AccessoryListener {
        override fun onAccessoryStateChanged(accessoryInfo: AccessoryInfo) {
            //do nothing
        }

        override fun onAccessoryDisconnected(errorCode: Int, accessoryInfo: AccessoryInfo) {
            DatatransLog.debugWithTag("NetworkQualityManager", "onAccessoryDisconnected...")
            // 8: wlan
            if (accessoryInfo.transportType == 8) {
                val peerAddress: String = accessoryInfo.address
                val uid: Int = accessoryInfo.uid
                val requestType = requestTypes[accessoryInfo.accessoryId]
                // The transport is passed separately, so the key keeps 8 while requestType selects
                // the ping or socket teardown. If no type was recorded, requestType is null and
                // only the map entry is removed.
                removeQuery(uid, requestType, peerAddress, accessoryInfo.transportType)
            }
        }

        override fun onAccessoryConnected(errorCode: Int, accessoryInfo: AccessoryInfo) {
            //do nothing
        }
    }

    /**
     * 移除测量任务. Queries are kept under peer_transportType_uid (NetworkQualityImpl.deliver); the
     * disconnect listener passes the transport apart from the measurement type.
     */
    fun removeQuery(uid: Int, requestType: Int?, peerAddress: String, transportType: Int? = requestType) {
        val key = "${peerAddress}_${transportType}_$uid"
        // When nothing is stored under the key, remove returns null; both branches then do
        // nothing, and only the listener check below runs.
        val queryState = pendingQueries.remove(key)
        when (requestType) {
            // ping
            1 -> {
                queryState?.also { query ->
                    query.inProgress = false
                    DatatransLog.debugWithTag("PingUtil", "destroy ping process")
                    // The ping task holds one process, so this ends whichever ping is running.
                    AnnotationHelper.pingProcess?.destroy()
                    ThreadManager.getInstance().shutdownTask(
                        "ping_thread${query.startTime}"
                    )
                }
            }

            // socket
            2 -> {
                queryState?.also { query ->
                    query.inProgress = false
                    ThreadManager.getInstance().shutdownTask(
                        "socket_thread${query.startTime}"
                    )
                }
            }

            else -> {
                //do nothing
            }
        }
        //所有数据接收完毕and所有链接断开后移除listener
        if (pendingQueries.isEmpty()) {
            if (AccessoryEventDispatcher.listeners.contains(listener)) {
                AccessoryEventDispatcher.listeners.remove(listener)
            }
        }
    }
}
