/*
 * Handles one LAN discovery result. A result is dropped if its address is the current route or
 * network address, or falls outside the current route's prefix. Otherwise the handler looks for
 * the first queued device entry whose plain sp device id matches the result. It fills in that
 * entry's route details, connects, saves it to the database, completes the callbacks waiting for
 * its remote device id, and stops discovery. The queue is walked while holding the manager's lock,
 * and the matched entry gets cacheKey as its route info.
 */
package app.lan

import util.AddressFormatter
import app.hex.bytesToHex
import app.logging2.ConnectionLog
import listeners2.StateListener

class VeldaNoResultHandler(
    manager: LanPersistentConnectManager,
    private val cacheKey: String,
) : StateListener {
    private val manager: LanPersistentConnectManager = manager

    override fun dispatch(state: LanInfo) {
        val spNsdStr = state.ip
        var isCurrentRoute = false
        val routeManager = manager.routeManager
        // The route address comes from passing the route manager's status to getErrorMessage. If
        // it equals the result's ip, the result is treated as this device itself.
        val currentRouteStr = routeManager.getErrorMessage(routeManager.getStatus())
        if (spNsdStr == currentRouteStr) {
            isCurrentRoute = true
        }

        // both addresses must share the prefix of the current route to be on the same network
        var isUnderSameNetwork = true
        // getPort is used here as a prefix length. Zero skips the subnet check, so the result
        // counts as being on the same network.
        val currentVersion = manager.routeManager.getPort()
        if (currentVersion != 0) {
            // For a prefix of 24, -1 shl 8 gives 0xFFFFFF00, so only the top 24 bits are compared:
            // 0xC0A80105 and 0xC0A80109 match, while 0xC0A80209 does not. A prefix of 32 gives a
            // shift of 0 and a full comparison.
            val mask = -0x1 shl (32 - currentVersion)
            if ((LanPersistentConnectManager.parseVersionToInt(currentRouteStr) and mask) != (mask and LanPersistentConnectManager.parseVersionToInt(
                    spNsdStr
                ))
            ) {
                isUnderSameNetwork = false
            }
        }

        ConnectionLog.logConnectionInfoById(
            "LanPersistentConnectManager",
            "is self: $isCurrentRoute, under same net:$isUnderSameNetwork"
        )

        // Either condition rejects the result before the shared queue is touched.
        if (isCurrentRoute || !isUnderSameNetwork) {
            ConnectionLog.logConnectionInfoById(
                "LanPersistentConnectManager",
                "VeldaNoManager return local/p2p/default route address: " + AddressFormatter.formatAddress(
                    state.ip
                ) + " , ignore..."
            )
            return
        }

        // A second address, built from the route manager's version, is also rejected when it
        // equals the result's ip.
        val currentNetworkStr = manager.routeManager.getErrorMessage(manager.routeManager.getVersion())
        if (spNsdStr == currentNetworkStr) {
            ConnectionLog.logConnectionInfoById(
                "LanPersistentConnectManager",
                "VeldaNoManager return local/p2p/default route address: " + AddressFormatter.formatAddress(
                    state.ip
                ) + " , ignore..."
            )
            return
        }

        var isStateFounded = false
        // 通过 synchronized 加锁后，在遍历中更新 veldaNoDataList 数据。一旦找到匹配的设备，通过标志位提前结束循环。
        synchronized(manager) {
            for (currentVeldaNoData in manager.veldaNoDataQueue) {
                // The loop stops at the first entry that already has route info, even if a later
                // entry would match. Only entries before it can be updated.
                if (currentVeldaNoData.isRouteInfoSet) {
                    ConnectionLog.logConnectionInfoById(
                        "LanPersistentConnectManager",
                        "Service already found, return:" + AddressFormatter.formatAddress(
                            currentVeldaNoData.deviceName
                        )
                    )
                    break
                }
                // contentEquals compares the arrays by their contents, not by reference.
                if (!currentVeldaNoData.spDeviceIdPlain
                        .contentEquals(state.spDeviceId)
                ) {
                    ConnectionLog.logConnectionInfoById(
                        "LanPersistentConnectManager",
                        "spDeviceId not match, check next device, nsd sp_device:" + AddressFormatter.formatId(
                            state.spDeviceId
                        ) + " lan sp_device:" + AddressFormatter.formatId(
                            currentVeldaNoData.spDeviceIdPlain
                        )
                    )
                    continue
                }

                // A null device name is stored as an empty string. Setting isRouteInfoSet next
                // makes later results stop at this entry.
                currentVeldaNoData.deviceName = state.deviceName ?: ""
                currentVeldaNoData.isRouteInfoSet = true
                currentVeldaNoData.ipAddressPlain = state.ip
                currentVeldaNoData.routeInfo = cacheKey
                currentVeldaNoData.isBindRoute = true
                ConnectionLog.logConnectionInfoById(
                    "LanPersistentConnectManager",
                    "updateVeldaNoData: device name = " + AddressFormatter.formatAddress(
                        currentVeldaNoData.deviceName
                    )
                            + ", new lan = " + AddressFormatter.formatAddress(currentVeldaNoData.ipAddressPlain)
                )
                // Connecting, saving and running the callbacks all happen while the lock is held,
                // so other code that synchronizes on the manager waits until they return.
                manager.connectToLanProvider(currentVeldaNoData)
                LanPersistentConnectManager.Companion.insertVeldaNoDataIntoDb(currentVeldaNoData)
                // Callbacks are found by the hex string of the remote device id, not by the sp
                // device id used for matching above.
                val deviceIdStr = bytesToHex(currentVeldaNoData.remoteDeviceIdPlain)
                val onLanCacheIpCallbacks = manager.connMap[deviceIdStr]
                if (onLanCacheIpCallbacks != null) {
                    ConnectionLog.logConnectionInfoById(
                        "LanPersistentConnectManager",
                        "onDeviceFoundBySdp: onLanCacheIpCallbacks for deviceId " + AddressFormatter.formatAddress(
                            deviceIdStr
                        )
                    )
                    for (connectionFinishedListener in onLanCacheIpCallbacks) {
                        connectionFinishedListener.onComplete()
                    }
                } else {
                    ConnectionLog.logConnectionInfoById(
                        "LanPersistentConnectManager",
                        "onDeviceFoundBySdp: has no related callback for this deviceId"
                    )
                }

                isStateFounded = true
                break
            }
        }

        // Discovery is stopped with false only after a match. Results that match no entry leave
        // discovery running.
        if (isStateFounded) {
            ConnectionLog.logConnectionInfoById(
                "LanPersistentConnectManager",
                "VeldaNoManager, onDeviceFounded: $state"
            )
            //关闭注册组件
            manager.stopNsdDiscovery(false)
        } else {
            ConnectionLog.logConnectionInfoById(
                "LanPersistentConnectManager",
                "VeldaNoManager return old or mismatched service: " + AddressFormatter.formatAddress(
                    state.ip
                ) + " , ignore..."
            )
        }
    }
}
