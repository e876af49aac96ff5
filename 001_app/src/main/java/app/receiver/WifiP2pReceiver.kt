/*
 * Turns Wi-Fi P2P broadcasts into SysEvent topics for the registry listener, testing the action
 * against each P2pBroadcastConstants action in turn. State and discovery changes become events
 * without a payload. Peer and this-device changes are parsed through a WifiP2pFactory obtained
 * from P2pGroupFactoryLookup, while a connection change passes the whole intent on. Unrecognised
 * extra values produce no event.
 */
package app.receiver

import android.content.Intent
import android.content.IntentFilter
import android.os.Build
import androidx.annotation.RequiresApi
import app.codec.CommonUtils
import app.statussync.IntentExtras
import app.statussync.RegistryCallback
import sysevent.SysEvent
import sysevent.SysEventTopic
import app.wifip2p.P2pBroadcastConstants
import app.wifip2p.P2pGroupFactoryLookup as PeerListFactoryLookup
import app.wifip2p.P2pGroupFactoryLookup as ThisDeviceFactoryLookup
import logging.Logger2 as LogHelper
import com.oplus.peldato.appcore.receiver.dynamic.EventBroadcastReceiver
import com.oplus.peldato.net.wifi.p2p.WifiP2pFactory
import util.AddressFormatter

class WifiP2pReceiver(listener: RegistryCallback) : EventBroadcastReceiver() {

    private val listener: (SysEvent) -> Unit = listener

    val events = setOf(
        SysEventTopic.P2pEnabled,
        SysEventTopic.P2pDisabled,
        SysEventTopic.P2pDiscoveryStarted,
        SysEventTopic.P2pDiscoveryStopped,
        SysEventTopic.P2pPeersChanged,
        SysEventTopic.P2pThisDeviceChanged,
        SysEventTopic.P2pConnectionChanged,
    )

    /**
     * Registers six actions, and each one has its own branch in handleIntent.
     */
    private val filter = IntentFilter().apply {
        addAction(P2pBroadcastConstants.stateChangedAction)
        addAction(P2pBroadcastConstants.discoveryChangedAction)
        addAction(P2pBroadcastConstants.peersChangedAction)
        addAction(P2pBroadcastConstants.thisDeviceChangedAction)
        addAction(P2pBroadcastConstants.connectionChangedAction)
        addAction(P2pBroadcastConstants.discoveryStateChangedAction)
    }

    override fun createIntentFilter() = filter

    /**
     * The annotation tells lint that callers need API level TIRAMISU or newer; the body itself
     * makes no version check.
     */
    @RequiresApi(Build.VERSION_CODES.TIRAMISU)
    override fun handleIntent(intent: Intent) {
        val action = intent.action

        val isWifiP2pStateChangedAction = action == P2pBroadcastConstants.stateChangedAction
        if (isWifiP2pStateChangedAction) {
            // A missing state extra reads as -1, and any state other than enabled or disabled
            // sends nothing.
            when (IntentExtras.getIntExtraSafe(intent, P2pBroadcastConstants.wifiP2pState, -1)) {
                P2pBroadcastConstants.stateEnabled -> {
                    LogHelper.logDebug(TAG, "EVENT_RCV_WIFI_P2P_STATE_CHANGED_ACTION enabled: true")
                    listener.invoke(SysEvent(SysEventTopic.P2pEnabled, null))
                }

                P2pBroadcastConstants.stateDisabled -> {
                    LogHelper.logDebug(TAG, "EVENT_RCV_WIFI_P2P_STATE_CHANGED_ACTION enabled: false")
                    listener.invoke(SysEvent(SysEventTopic.P2pDisabled, null))
                }
            }
        } else if (action == P2pBroadcastConstants.discoveryChangedAction) {
            // Only discoveryStarted and discoveryDefault are mapped, and discoveryDefault is also
            // the fallback, so a broadcast without the extra reports discovery as stopped.
            val state = intent.getIntExtra(P2pBroadcastConstants.discoveryExtra, P2pBroadcastConstants.discoveryDefault)
            if (state == P2pBroadcastConstants.discoveryStarted) {
                LogHelper.logDebug(TAG, "EVENT_RCV_WIFI_P2P_DISCOVERY_CHANGED_ACTION discoveryPeer: true")
                listener.invoke(SysEvent(SysEventTopic.P2pDiscoveryStarted, null))
            } else if (state == P2pBroadcastConstants.discoveryDefault) {
                LogHelper.logDebug(TAG, "EVENT_RCV_WIFI_P2P_DISCOVERY_CHANGED_ACTION discoveryPeer: false")
                listener.invoke(SysEvent(SysEventTopic.P2pDiscoveryStopped, null))
            }
        } else if (action == P2pBroadcastConstants.peersChangedAction) {
            // A new lazy holder is built on every broadcast, so the factory is looked up each
            // time. A null device-list builder leaves deviceList null, which is still sent and is
            // logged as size 0.
            val deviceList = CommonUtils.lazyInit<WifiP2pFactory> { PeerListFactoryLookup() }.value.buildDeviceList(null)?.fromIntent(intent)
            LogHelper.logDebug(
                TAG,
                "EVENT_RCV_WIFI_P2P_PEERS_CHANGED_ACTION deviceSize: ${deviceList?.getDeviceList()?.size ?: 0}"
            )
            listener.invoke(SysEvent(SysEventTopic.P2pPeersChanged, deviceList))
        } else if (action == P2pBroadcastConstants.thisDeviceChangedAction) {
            val lazy = CommonUtils.lazyInit<WifiP2pFactory> { ThisDeviceFactoryLookup() }
            // Unlike the peer list, a null device is only logged and no event goes out.
            val device = lazy.value.buildDevice(null)?.fromIntent(intent)
            if (device == null) {
                LogHelper.logDebug(TAG, "EVENT_RCV_WIFI_P2P_THIS_DEVICE_CHANGED_ACTION: device is null")
            } else {
                // The device name goes through AddressFormatter before it is logged.
                LogHelper.logDebug(
                    TAG,
                    "EVENT_RCV_WIFI_P2P_THIS_DEVICE_CHANGED_ACTION deviceName: ${AddressFormatter.format(device.device.deviceName)}"
                )
                listener.invoke(SysEvent(SysEventTopic.P2pThisDeviceChanged, device))
            }
        } else if (action == P2pBroadcastConstants.connectionChangedAction) {
            // The intent itself is the payload, so the listener reads whatever connection extras
            // it needs.
            listener.invoke(SysEvent(SysEventTopic.P2pConnectionChanged, intent))
        } else if (action == P2pBroadcastConstants.discoveryStateChangedAction) {
            // This action sends an event without a payload and reads no extra.
            listener.invoke(SysEvent(SysEventTopic.P2pDiscoveryStateChanged, null))
        }
    }

    companion object {
        private const val TAG = "WifiP2pReceiver"
    }
}
