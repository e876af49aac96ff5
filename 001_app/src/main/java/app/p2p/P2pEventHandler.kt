/*
 * Turns Wi-Fi P2P system events into state changes and callbacks on a P2pGroupTracker. invoke
 * compares the event topic against fixed topics. P2P on/off events set p2pEnabled, and discovery
 * on/off events go to the callback. Peer lists are forwarded only while the tracker's status is 5,
 * and connection failures only while it is 4. Connection-changed intents are parsed into a
 * connected flag plus connection and group info before they reach onConnectionChanged.
 */
package app.p2p

import android.content.Intent
import app.codec.CommonUtils
import app.common.NetworkManagerFactoryLookup
import app.logging2.ConnectionLog
import app.wifip2p.P2pDeviceInfo
import app.wifip2p.P2pDeviceListInfo
import app.wifip2p.P2pGroupFactoryLookup
import app.wifip2p.P2pInfoFactoryLookup
import com.oplus.peldato.net.NetFactory
import com.oplus.peldato.net.wifi.p2p.WifiP2pFactory
import sysevent.SysEvent
import sysevent.SysEventTopic

/**
 * 把 Wi-Fi P2P 相关的 [SysEvent] 分发给 [P2pGroupTracker].
 */
class P2pEventHandler(val owner: P2pGroupTracker) :
    (SysEvent) -> Unit {
    override fun invoke(event: SysEvent) {
        val topic = event.topic
        if (topic == SysEventTopic.Topic122.instance) {
            ConnectionLog.logConnectionInfoWithTag(
                "b",
                "onP2pStateReport, enable: true"
            )
            owner.p2pEnabled = true
        } else if (topic == SysEventTopic.Topic121.instance) {
            ConnectionLog.logConnectionInfoWithTag(
                "b",
                "onP2pStateReport, enable: false"
            )
            owner.p2pEnabled = false
        } else if (topic == SysEventTopic.Topic120.instance) {
            ConnectionLog.logConnectionWarningWithTag(
                "b",
                "onPeersDiscoveryEnabled: true"
            )
            owner.callback.onPeersDiscoveryEnabled(true)
        } else if (topic == SysEventTopic.Topic119.instance) {
            ConnectionLog.logConnectionWarningWithTag(
                "b",
                "onPeersDiscoveryEnabled: false"
            )
            owner.callback.onPeersDiscoveryEnabled(false)
        } else if (topic == SysEventTopic.Topic123.instance) {
            val payload = event.data
            // A payload of any other type becomes null, so the callback may receive null peers.
            val info = if (payload is P2pDeviceListInfo) payload else null
            if (owner.status == 5) {
                owner.callback.onPeersListChanged(info)
            }
        } else if (topic == SysEventTopic.Topic124.instance) {
            val device = event.data as P2pDeviceInfo
            device.deviceName
        } else if (topic == SysEventTopic.Topic117.instance) {
            // Locks on the WifiP2pPreparedImpl class object, so this parsing and
            // onConnectionChanged run one at a time with any other code synchronized on that
            // class.
            synchronized(WifiP2pPreparedImpl::class.java) {
                // Unlike the peer-list branch, these casts throw ClassCastException if the payload
                // is not of the expected type.
                val intent = event.data as Intent
                val netFactory =
                    CommonUtils.lazyInit(NetworkManagerFactoryLookup).value as NetFactory
                val networkInfo = netFactory.buildNetworkInfo(null).parseIntent(intent)
                // A null parsed network info counts as not connected.
                val connected = networkInfo?.isConnected ?: false
                val factory =
                    CommonUtils.lazyInit(P2pInfoFactoryLookup).value as WifiP2pFactory
                // If buildInfo or fromIntent returns null, connInfo stays null;
                // onConnectionChanged then only logs a warning when connected is true.
                val connInfo = factory.buildInfo(null)?.fromIntent(intent)
                val groupFactory =
                    CommonUtils.lazyInit(P2pGroupFactoryLookup).value as WifiP2pFactory
                val groupInfo = groupFactory.buildGroup(null)?.fromIntent(intent)
                val go = if (connInfo != null) connInfo.info.isGroupOwner else "false"
                ConnectionLog.logConnectionInfoWithTag(
                    "WifiP2pPreparedImpl",
                    "EVENT_RCV_WIFI_P2P_CONNECTION_CHANGED_ACTION " +
                        "connected: " + connected + ", go: " + go
                )
                owner.onConnectionChanged(connected, connInfo, groupInfo)
            }
        } else if (topic == SysEventTopic.Topic118.instance) {
            ConnectionLog.logConnectionWarningWithTag("b", "onConnectionFailure")
            if (owner.status == 4) {
                owner.callback.onConnectionFailure()
            }
        }
    }
}
