/*
 * Listens for Android Wi-Fi Direct (P2P) broadcasts and forwards them to native code through four
 * external JNI functions. on() registers one BroadcastReceiver for four actions, and onReceive
 * sends each action to its handler. State changes become enabled or disabled callbacks. Peer and
 * connection changes start asynchronous WifiP2pManager requests, and their listeners build the
 * Keep-annotated data classes and pass them to native code, while this-device changes are only
 * logged. Context, manager and channel are created lazily: the first on() or off() resolves the
 * Context from the service container and throws DefinitionException if it cannot, and the channel
 * is first created by a peer or group request.
 */
package com.oplus.peldato.cpkit

import util.AddressFormatter.formatAddress as formatOne
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.NetworkInfo
import android.net.wifi.p2p.WifiP2pDevice
import android.net.wifi.p2p.WifiP2pInfo
import android.net.wifi.p2p.WifiP2pManager
import androidx.annotation.Keep
import collection.CollectionUtils
import di.definition.DefinitionException
import app.di3.ServiceContainer
import logging.Logger2 as ServiceSmartNetworking
import log2.AppCoreLog.logDebugTagged
import log2.AppCoreLog.logErrorWithException
import log2.AppCoreLog.logInfoTagged
import log2.AppCoreLog.logWarningTagged

@Keep
class WifiP2PStateCallback {
    companion object {
        private const val TAG = "WifiP2PStateCallback"
        /**
         * Default for a missing EXTRA_WIFI_STATE; it matches neither ENABLED nor DISABLED, so it
         * lands in the unknown-state branch and no native callback fires.
         */
        private const val UNKNOWN_STATE = -1

        @JvmStatic
        external fun invokeStateCallbackP2PEnabled()

        @JvmStatic
        external fun invokeStateCallbackP2PDisabled()

        /**
         * Receives a full snapshot of the current peer list each time, not a change set; an empty
         * list is passed as is.
         */
        @JvmStatic
        external fun invokeStateCallbackP2PPeersChanged(peers: ArrayList<out WifiP2PDevice>)

        @JvmStatic
        external fun invokeStateCallbackP2PConnectionChanged(info: WifiP2PInfo)

        // Data passed to the native callbacks
        @Keep
        data class WifiP2PDevice(
            val address: String,
            val name: String,
            val state: Int
        )

        /**
         * is_go and go_address come from the broadcast's WifiP2pInfo, while client_list and freq
         * come from the asynchronous group query. A disconnect sends false, an empty address, an
         * empty list and 0.
         */
        @Keep
        data class WifiP2PInfo(
            val is_go: Boolean,
            val go_address: String,
            var client_list: ArrayList<out WifiP2PDevice>,
            /** Operating channel frequency in MHz of the P2P group (0 if unavailable). */
            val freq: Int
        )
    }

    // Resolved from the service container
    private val context: Context by lazy {
        (ServiceContainer.instance.scope.registry.resolve(Context::class.java)
            ?: throw DefinitionException("can not resolve class: " + Context::class.java.name)) as Context
    }
    /**
     * The Context is resolved when the manager is first touched, so the first peer or group
     * request can throw DefinitionException.
     */
    private val manager: WifiP2pManager by lazy { context.getSystemService(Context.WIFI_P2P_SERVICE) as WifiP2pManager }
    /**
     * Initialized with the main looper, so the requestPeers and requestGroupInfo listeners run on
     * the main thread; the null listener means channel loss is not reported.
     */
    private val channel: WifiP2pManager.Channel by lazy { manager.initialize(context, context.mainLooper, null) }

    /**
     * Only these four actions reach onReceive, so the dispatch below needs no fallback branch.
     */
    private val intentFilter = IntentFilter().apply {
        addAction(WifiP2pManager.WIFI_P2P_STATE_CHANGED_ACTION)      // WiFi P2P state
        addAction(WifiP2pManager.WIFI_P2P_PEERS_CHANGED_ACTION)      // Peers list changes
        addAction(WifiP2pManager.WIFI_P2P_CONNECTION_CHANGED_ACTION) // P2P connection status
        addAction(WifiP2pManager.WIFI_P2P_THIS_DEVICE_CHANGED_ACTION) // This device state
    }

    // Convert Android status codes to readable strings
    private fun getDeviceStatusString(status: Int): String = when (status) {
        WifiP2pDevice.AVAILABLE -> "AVAILABLE"
        WifiP2pDevice.INVITED -> "INVITED"
        WifiP2pDevice.CONNECTED -> "CONNECTED"
        WifiP2pDevice.FAILED -> "FAILED"
        WifiP2pDevice.UNAVAILABLE -> "UNAVAILABLE"
        else -> "UNKNOWN($status)"
    }

    /**
     * Exceptions thrown while dispatching are caught and logged so they never leave onReceive. The
     * asynchronous listeners run later, outside this try, and so carry their own try blocks.
     */
    private val receiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            // After this check the compiler treats the intent as non-null in the code below.
            if (context == null || intent?.action == null) {
                logWarningTagged(TAG, "Received null context or intent")
                return
            }

            try {
                when (intent.action) {
                    WifiP2pManager.WIFI_P2P_STATE_CHANGED_ACTION -> {
                        logInfoTagged(TAG, "WIFI_P2P_STATE_CHANGED_ACTION")
                        handleP2PStateChanged(intent)
                    }
                    WifiP2pManager.WIFI_P2P_PEERS_CHANGED_ACTION -> {
                        logInfoTagged(TAG, "WIFI_P2P_PEERS_CHANGED_ACTION")
                        handlePeersChanged()
                    }
                    WifiP2pManager.WIFI_P2P_CONNECTION_CHANGED_ACTION -> {
                        logInfoTagged(TAG, "WIFI_P2P_CONNECTION_CHANGED_ACTION")
                        handleConnectionChanged(intent)
                    }
                    WifiP2pManager.WIFI_P2P_THIS_DEVICE_CHANGED_ACTION -> {
                        logInfoTagged(TAG, "WIFI_P2P_THIS_DEVICE_CHANGED_ACTION")
                        handleThisDeviceChanged(intent)
                    }
                }
            } catch (e: Exception) {
                logErrorWithException(TAG, "Error handling broadcast", e)
            }
        }
    }

    private fun handleP2PStateChanged(intent: Intent) {
        // Only ENABLED and DISABLED reach native code; any other value, including the default, is
        // just logged.
        val state = intent.getIntExtra(WifiP2pManager.EXTRA_WIFI_STATE, UNKNOWN_STATE)
        when (state) {
            WifiP2pManager.WIFI_P2P_STATE_ENABLED -> {
                logInfoTagged(TAG, "P2P State: ENABLED")
                safeInvokeJni { invokeStateCallbackP2PEnabled() }
            }
            WifiP2pManager.WIFI_P2P_STATE_DISABLED -> {
                logInfoTagged(TAG, "P2P State: DISABLED")
                safeInvokeJni { invokeStateCallbackP2PDisabled() }
            }
            else -> {
                logWarningTagged(TAG, "P2P State: Unknown state - $state")
            }
        }
    }

    private fun handlePeersChanged() {
        logInfoTagged(TAG, "P2P Peers: Available peers changed")

        // The broadcast carries no peer list, so one is fetched here. The listener runs later on
        // the channel's looper, after onReceive has returned.
        manager.requestPeers(channel) { peers ->
            try {
                logInfoTagged(TAG, "P2P Peers: Found ${peers.deviceList.size} available peers")
                // The list is presized from the device list's size before it is filled one entry
                // at a time.
                val peerList = ArrayList<WifiP2PDevice>(CollectionUtils.sizeOf(peers.deviceList))

                peers.deviceList.forEach { device ->
                    logDebugTagged(TAG, "P2P Peers: Device - ${device.deviceName} (${formatOne(device.deviceAddress)})")

                    // 使用你自己的数据结构
                    val wifiP2PDevice = WifiP2PDevice(
                        address = device.deviceAddress ?: "",
                        name = device.deviceName ?: "",
                        state = device.status
                    )
                    // A null deviceAddress or deviceName is stored as an empty string, so every
                    // field passed to native code is non-null.
                    peerList.add(wifiP2PDevice)
                }

                // 调用你的 JNI 方法
                safeInvokeJni { invokeStateCallbackP2PPeersChanged(peerList) }
            } catch (e: Exception) {
                logErrorWithException(TAG, "Error processing peers", e)
            }
        }
    }

    private fun handleConnectionChanged(intent: Intent) {
        logInfoTagged(TAG, "handleConnectionChanged")

        // 尝试从 intent 中获取连接信息
        val network_info = intent.getParcelableExtra<NetworkInfo?>(WifiP2pManager.EXTRA_NETWORK_INFO)
        // Whether this extra is present picks the branch: present means a group exists and its
        // details are queried, absent means a disconnect.
        val wifiP2pInfo = intent.getParcelableExtra<WifiP2pInfo?>(WifiP2pManager.EXTRA_WIFI_P2P_INFO)
        if (wifiP2pInfo != null) {
            logInfoTagged(TAG, "handleConnectionChanged has wifiP2pInfo")
            // P2P 已连接
            // requestGroupInfo 是异步的，结果通过 listener 回调返回
            manager.requestGroupInfo(channel) { group ->
                try {
                    // WifiP2pGroup.clientList 是 Collection<WifiP2pDevice>
                    val clientCollection: Collection<WifiP2pDevice>? = group?.clientList
                    // A null group or null clientList leads to an empty list, so native code
                    // always receives a list, never null.
                    val clientList = clientCollection?.let { collection ->
                        // 使用 CollectionUtils.sizeOf 预分配容量，然后批量填充
                        val tmpList = ArrayList<WifiP2PDevice>(CollectionUtils.sizeOf(collection))
                        for (d in collection) {
                            val addr = d.deviceAddress ?: ""
                            val name = d.deviceName ?: ""
                            val state = d.status
                            tmpList.add(WifiP2PDevice(addr, name, state))
                        }
                        // Hands a fresh copy of the filled list to the WifiP2PInfo.
                        ArrayList(tmpList)
                    } ?: run {
                        logInfoTagged(TAG, "handleConnectionChanged: clientList is null")
                        ArrayList<WifiP2PDevice>()
                    }

                    // P2P Group operating frequency (MHz).
                    val groupFreq = group?.frequency ?: 0
                    logInfoTagged(TAG, "P2P Group frequency: $groupFreq MHz")

                    // Mixes data from two moments: ownership and owner address from the broadcast,
                    // clients and frequency from the later group reply.
                    val p2pInfo = WifiP2PInfo(
                        is_go = wifiP2pInfo.isGroupOwner,
                        go_address = wifiP2pInfo.groupOwnerAddress?.hostAddress ?: "",
                        client_list = clientList,
                        freq = groupFreq
                    )

                    safeInvokeJni { invokeStateCallbackP2PConnectionChanged(p2pInfo) }
                } catch (e: Exception) {
                    logErrorWithException(TAG, "handleConnectionChanged Error processing connection info", e)
                }
            }

        } else {
            logInfoTagged(TAG, "handleConnectionChanged: P2P disconnected, wifiP2pInfo is null")
            // Sent at once without a group query, so a disconnect reaches native code before any
            // pending connected callback from an earlier broadcast.
            val p2pInfo = WifiP2PInfo(
                is_go = false,
                go_address = "",
                client_list = ArrayList(),
                freq = 0
            )
            safeInvokeJni { invokeStateCallbackP2PConnectionChanged(p2pInfo) }
        }
        // This runs before the requestGroupInfo listener fires, so in the connected case "done" is
        // logged ahead of the native callback.
        logInfoTagged(TAG, "handleConnectionChanged done")
        logNetworkState(network_info, wifiP2pInfo)
    }

    private fun handleThisDeviceChanged(intent: Intent) {
        // A missing extra is ignored silently; this action never calls native code.
        val device = intent.getParcelableExtra<WifiP2pDevice?>(WifiP2pManager.EXTRA_WIFI_P2P_DEVICE)
        device?.let {
            logInfoTagged(TAG, "P2P Device: THIS_DEVICE_CHANGED")
            logInfoTagged(TAG, "P2P Device: Name: ${it.deviceName}")
            logInfoTagged(TAG, "P2P Device: Address: ${it.deviceAddress}")
            logInfoTagged(TAG, "P2P Device: Status: ${getDeviceStatusString(it.status)}")
        }
    }

    private fun logNetworkState(networkInfo: NetworkInfo?, wifiP2pInfo: WifiP2pInfo?) {
        networkInfo?.let {
            // The when covers every NetworkInfo.State constant, so it needs no else branch.
            val stateStr = when (it.state) {
                NetworkInfo.State.CONNECTED -> "CONNECTED"
                NetworkInfo.State.DISCONNECTED -> "DISCONNECTED"
                NetworkInfo.State.CONNECTING -> "CONNECTING"
                NetworkInfo.State.DISCONNECTING -> "DISCONNECTING"
                NetworkInfo.State.SUSPENDED -> "SUSPENDED"
                NetworkInfo.State.UNKNOWN -> "UNKNOWN"
            }
            logInfoTagged(TAG, "P2P Connection: $stateStr")

            // Group details are logged only when the network is CONNECTED and the P2P info is
            // present; otherwise only the state name is logged.
            if (it.state == NetworkInfo.State.CONNECTED && wifiP2pInfo != null) {
                logInfoTagged(TAG, "P2P Connection: Group formed: ${wifiP2pInfo.groupFormed}")
                logInfoTagged(TAG, "P2P Connection: Is group owner: ${wifiP2pInfo.isGroupOwner}")
                logInfoTagged(TAG, "P2P Connection: Group owner address: ${wifiP2pInfo.groupOwnerAddress?.hostAddress}")
            }
        }
    }

    /**
     * Wraps every native call so that an Exception thrown during the call is logged and does not
     * escape into the receiver or the listeners.
     */
    private fun safeInvokeJni(block: () -> Unit) {
        try {
            block()
        } catch (e: Exception) {
            logErrorWithException(TAG, "JNI invocation failed", e)
        }
    }

    /**
     * unregisterReceiver throws IllegalArgumentException when the receiver is not registered, for
     * example off() before on() or off() twice. That case is logged as a warning through the other
     * logger under its own tag.
     */
    fun off() {
        logInfoTagged(TAG, "Stopping WiFi P2P state listener")
        try {
            context.unregisterReceiver(receiver)
        } catch (e: IllegalArgumentException) {
            ServiceSmartNetworking.warning("PTC.APPCORE.WifiP2PStateCallback", "Receiver was not registered;${e.message}")
        }
    }

    /**
     * Must run before any callback can arrive; the first call also resolves the Context from the
     * service container.
     */
    fun on() {
        logInfoTagged(TAG, "Starting WiFi P2P state listener")
        context.registerReceiver(receiver, intentFilter)
    }
}
