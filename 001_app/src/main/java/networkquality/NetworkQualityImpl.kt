/*
 * Accepts a network-quality request and starts either a ping or a socket measurement on its own
 * named thread, storing the query in the manager's pendingQueries under peer_transportType_uid. A
 * request must name a known accessory, use transport 8 and target a private IPv4 address;
 * otherwise it is logged and dropped without calling the listener. A repeat request for a key
 * whose query is still in progress does nothing. Socket results come back through
 * SocketResultHandler. The manager's disconnect listener is registered so that a dropped accessory
 * stops the running work.
 */
package networkquality

import callback.NetworkQualityListener
import connection.ConnectionRequest
import datatrans.logging.DatatransLog
import java.util.regex.Pattern
import app.mapping.AppUtils
import valrolin.ResultCallback
import app.button.layout.PingTask
import ping.HostHolder
import socket.SocketMeasure
import app.networkquality.NetworkQualityStatistic
import thread.ThreadManager
import datatrans.transport.AccessoryController

/**
 * Keeps no state of its own; all per-query bookkeeping lives in the manager's maps and in
 * NetworkQueryState.
 */
class NetworkQualityImpl(val manager: NetworkQualityManager) : ResultCallback {

    override fun deliver(
        connectionRequest: ConnectionRequest,
        measurementListener: NetworkQualityListener
    ) {
        val uid = connectionRequest.uidType.value
        val transportType = connectionRequest.transportType
        val peerAddress = connectionRequest.peerAddress
        // The accessory is looked up first, so an unknown accessory is rejected before any
        // validation or bookkeeping takes place.
        val accessoryInfo = AccessoryController.getInstance().getAccessoryInfo(
            transportType, uid, peerAddress
        )
        if (accessoryInfo == null) {
            DatatransLog.debugWithTag("NetworkQualityImpl", "check connectRequest fail, accessory do not exist")
            return
        }
        // 校验连接请求，请求是否可行
        // 目前只支持wifi (transportType 8) 且对端地址为局域网IPv4地址
        if (transportType != 8 || peerAddress == null ||
            !Pattern.compile(
                "^((192\\.168\\.(?:[1-9]?\\d|1\\d\\d|2[0-4]\\d|25[0-5])\\.(?:[1-9]?\\d|1\\d\\d|2[0-4]\\d|25[0-5]))|(10\\.(?:[1-9]?\\d|1\\d\\d|2[0-4]\\d|25[0-5])\\.(?:[1-9]?\\d|1\\d\\d|2[0-4]\\d|25[0-5])\\.(?:[1-9]?\\d|1\\d\\d|2[0-4]\\d|25[0-5]))|(172\\.(?:1[6-9]|2\\d|3[0-1])\\.(?:[1-9]?\\d|1\\d\\d|2[0-4]\\d|25[0-5])\\.(?:[1-9]?\\d|1\\d\\d|2[0-4]\\d|25[0-5])))$"
            ).matcher(peerAddress).matches()
        ) {
            DatatransLog.debugWithTag(
                "NetworkQualityImpl",
                "check connectRequest fail, transportType is ${connectionRequest.transportType}," +
                        "peerAddress is ${connectionRequest.peerAddress}"
            )
            return
        }
        val networkQualityType = connectionRequest.networkQualityType
        when (networkQualityType) {
            // 1: ping, 2: socket
            1,
            2 -> {
                val key = "${peerAddress}_${transportType}_$uid"
                val pendingQuery = manager.pendingQueries[key]
                // The duplicate test reads the inProgress flag, not whether an entry exists. A
                // stored query that has finished, or never started, is replaced below.
                if (pendingQuery != null && pendingQuery.inProgress) {
                    DatatransLog.debugWithTag(
                        "NetworkQualityManager",
                        "duplicate request, network quality is querying..."
                    )
                } else {
                    val query = NetworkQueryState(
                        startTime = System.currentTimeMillis(),
                        request = connectionRequest,
                        callback = measurementListener
                    )
                    // The query is stored before the type-specific checks, so every failure path
                    // below has to call removeQuery to take it out again.
                    manager.pendingQueries[key] = query
                    val requestTypes = manager.requestTypes
                    if (networkQualityType == 1) {
                        //开启ping测量
                        //1.transportType 是否为wifi
                        if (!AppUtils.isTargetCode(transportType)) {
                            DatatransLog.debugWithTag(
                                "NetworkQualityWorker",
                                "start network query fail, not wifi sock"
                            )
                            DatatransLog.debugWithTag(
                                "NetworkQualityManager",
                                "cannot query network quality for current input"
                            )
                            // transportType is passed as requestType, and the default copies it
                            // into the key, so the key is peer_8_uid. Because 8 matches neither
                            // the ping nor the socket branch, only the map entry is dropped; no
                            // thread has been started yet.
                            manager.removeQuery(uid, transportType, peerAddress)
                            return
                        }
                        //发送测量请求
                        val accessoryInfo = AccessoryController.getInstance().getAccessoryInfo(
                            transportType,
                            uid,
                            peerAddress
                        )
                            ?: run {
                                DatatransLog.debugWithTag(
                                    "NetworkQualityWorker",
                                    "no accessory found,ping network quality fail"
                                )
                                DatatransLog.debugWithTag(
                                    "NetworkQualityManager",
                                    "cannot query network quality for current input"
                                )
                                manager.removeQuery(uid, transportType, peerAddress)
                                return
                            }
                        // The peer address is wrapped in HostHolder.Host2 and then in HostHolder,
                        // which PingTask takes as its target.
                        val host = HostHolder.Host2().apply {
                            address = peerAddress
                        }.let {
                            HostHolder(it)
                        }
                        NetworkQualityStatistic.recordQueryStart(
                            1,
                            accessoryInfo.accessoryId
                        )
                        // The thread name ping_thread<startTime> is the handle that removeQuery
                        // and PingResultHandler use to shut this task down, so all three must
                        // build it the same way.
                        ThreadManager.getInstance().runTaskOnNewThreadIfEmpty(
                            "ping_thread${query.startTime}"
                        ) {
                            PingTask(host, query, 4, accessoryInfo).run()
                        }
                        // inProgress is set only after the task has been handed to the thread, and
                        // this flag is what marks later requests for this key as duplicates.
                        query.inProgress = true
                        // Records the measurement type per accessoryId, so the disconnect listener
                        // can tell removeQuery which kind of task to stop.
                        AccessoryController.getInstance().getAccessoryInfo(
                            transportType,
                            uid,
                            peerAddress
                        )?.also { info ->
                            requestTypes[info.accessoryId] = networkQualityType
                        }
                    } else if (networkQualityType == 2) {
                        //开启socket测量
                        //1.transportType 是否为wifi
                        if (!AppUtils.isTargetCode(transportType)) {
                            DatatransLog.debugWithTag(
                                "NetworkQualityWorker",
                                "no wifi socket,start network quality socket fail"
                            )
                            DatatransLog.debugWithTag(
                                "NetworkQualityManager",
                                "cannot query network quality for current input, networkQualityTypeSocket error"
                            )
                            manager.removeQuery(uid, transportType, peerAddress)
                            return
                        }
                        //打开socket
                        //发送测量请求
                        val accessoryInfo = AccessoryController.getInstance().getAccessoryInfo(
                            transportType,
                            uid,
                            peerAddress
                        )
                            ?: run {
                                DatatransLog.debugWithTag(
                                    "NetworkQualityWorker",
                                    "no accessory found,socket network quality fail"
                                )
                                DatatransLog.debugWithTag(
                                    "NetworkQualityManager",
                                    "cannot query network quality for current input, networkQualityTypeSocket error"
                                )
                                manager.removeQuery(uid, transportType, peerAddress)
                                return
                            }
                        NetworkQualityStatistic.recordQueryStart(
                            2,
                            accessoryInfo.accessoryId
                        )
                        // accessoryId is stored on the query only for socket measurements.
                        query.accessoryId = accessoryInfo.accessoryId
                        // SocketResultHandler gets the same query object, so its onResult can
                        // write the result, clear inProgress and release socketWorker.
                        query.socketWorker = SocketMeasure(
                            accessoryInfo,
                            SocketResultHandler(query)
                        )
                        ThreadManager.getInstance()
                            .runTaskOnNewThreadIfEmpty(
                                "socket_thread${query.startTime}"
                            ) {
                                // Uses ?. because SocketResultHandler.onResult sets socketWorker
                                // back to null.
                                query.socketWorker?.exchangeNetworkQualityMsg()
                            }
                        query.inProgress = true
                        AccessoryController.getInstance().getAccessoryInfo(
                            transportType,
                            uid,
                            peerAddress
                        )?.also { info ->
                            requestTypes[info.accessoryId] = networkQualityType
                        }
                    }
                    // Runs for every accepted query of type 1 or 2. removeQuery takes the listener
                    // off again once pendingQueries becomes empty.
                    if (!AccessoryEventDispatcher.listeners.contains(manager.listener)) {
                        AccessoryEventDispatcher.listeners.add(manager.listener)
                    }
                }
            }

            else -> {
                // Types other than 1 and 2 are only logged; nothing is stored and the listener is
                // not called.
                DatatransLog.debugWithTag(
                    "NetworkQualityManager",
                    "networkQualityType error, startNetworkQuality failed, networkQualityType: $networkQualityType"
                )
            }
        }
    }
}
