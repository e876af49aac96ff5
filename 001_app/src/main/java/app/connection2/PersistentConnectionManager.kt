/*
 * Tracks one HeartBeat per accessory id and ties the screen-state receiver and alarm manager to
 * whether any are tracked. Heartbeats enter through addPersistentConnection and leave through
 * clearReservedSession, which runs on explicit removal, on link loss and on most transport state
 * changes. The last removal releases the shared receiver and alarm manager. Frames reaching the
 * listener registered for 5L are routed to the matching heartbeat. Screen events are passed to
 * every tracked heartbeat as the local side.
 */
package app.connection2

import app.accessory.AccessoryInfo
import android.app.AlarmManager
import android.content.Intent
import android.content.IntentFilter
import android.net.wifi.WifiInfo
import android.net.wifi.WifiManager
import app.bluetooth.BluetoothSocketHelper
import app.common.AppUtils
import app.framework.TransferPacket
import app.p2p.messages.ConnectionService
import app.statistics4.TransportCoreStatistics
import datatrans.logging.DatatransLog
import datatrans.transport.AccessoryController
import datatrans.transport.TransportException
import device2.DisconnectConfig
import util.AddressFormatter
import heartbeat.HeartBeatHandler
import heartbeat.client.HeartBeatClient
import heartbeat2.ScreenStateEvents
import protocol.message.Frame
import transport2.TransportSender
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicInteger

object PersistentConnectionManager {
    private const val TAG = "PersistentConnectionManager"
    /**
     * Keyed by accessoryId with at most one heartbeat each; an empty map means the receiver and
     * alarm manager have been released.
     */
    val connections = ConcurrentHashMap<Long, HeartBeat>()
    var screenStateReceiver: ScreenStateEvents? = null
    @Volatile
    var connectionCounter = AtomicInteger(0)
    var alarmManager : AlarmManager? = null

    private val listener : TransportSender.Listener = object : TransportSender.Listener {
        override fun onConnectionStateChanged(point: TransferPacket) {
            val accessoryId = point.transferId
            DatatransLog.debug(TAG, "onConnectionStateChanged. accessoryId: $accessoryId, event: ${point.channelId}")
            // Any sequence other than 4 drops the accessory's heartbeat with reason 2, as
            // onConnectionLost does.
            if (4 != point.sequence) {
                clearReservedSession(2, accessoryId)
            }
        }
        override fun onMessageReceived(accessoryId: Long, channelId: Long, frame: Frame?) {
            DatatransLog.debug(TAG, "onMessageReceived. accessoryId: $accessoryId")
            // Frames for an accessory with no tracked heartbeat are ignored.
            connections[accessoryId]?.onHeartBeatResponse(frame)
        }
        override fun onChannelOpened(accessoryId: Long, channelId:Long) {
        }
        override fun onChannelClosed(accessoryId: Long, channelId: Long) {
        }
        override fun onChannelReady(accessoryId: Long, channelId:Long) {
        }
    }
    init {
        // Runs once, on first access to this object.
        TransportSender.getInstance().listen(5L, listener)
    }

    private fun clearReservedSession(reason : Int, accessoryId : Long) {
        // remove yields the heartbeat only once, so repeated calls for the same id do nothing.
        // onSessionReady and the statistics upload run for the removed one only.
        connections.remove(accessoryId)?.let {
            DatatransLog.debug(TAG, "HeartBeat clear reserved session persistentConnect, accessoryId = $accessoryId")
            it.onSessionReady()
            // Statistics go out only while the controller still knows the accessory. The reason is
            // 1 from removePersistentConnection and 2 otherwise.
            AccessoryController.getInstance().findAccessory(accessoryId)?.let {
                val connectionType = it.connectType
                val wifiManager = BluetoothSocketHelper.getContext().getSystemService("wifi") as WifiManager?
                var bssid = ""
                if (wifiManager != null) {
                    val connectionInfo: WifiInfo? = wifiManager.connectionInfo
                    if (connectionInfo != null && connectionInfo.bssid != null) {
                        bssid = connectionInfo.bssid
                    }
                }
                TransportCoreStatistics.uploadHeartBeat(0,
                    connectionType.toInt(), reason, AddressFormatter.format(bssid))
            }
            // An unregister failure is only logged and the reference is cleared anyway, so the
            // next add registers a fresh receiver.
            if (connections.isEmpty()) {
                alarmManager = null
                screenStateReceiver?.let {
                    try {
                        BluetoothSocketHelper.getContext().unregisterReceiver(it.screenStateEventReceiver)
                    } catch (e : Exception) {
                        DatatransLog.warn("b", "unRegisterScreenStateEvents exception: $e")
                    }
                }
                screenStateReceiver = null
            }
        }
    }

    fun notifyScreenState(isScreenOn : Boolean) {
        connections.values.forEach {
            if (isScreenOn) {
                // Screen on makes each heartbeat send a one-byte frame. Screen off switches each
                // to the screen-off values unless it already has them.
                it.startScreenOnHeartBeat(true)
            } else {
                it.startScreenOffHeartBeat(true)
            }
        }
    }

    /**
     * Keeps the accessory's link alive with a heartbeat: the side that opened the link (role 2)
     * sends the beats (HeartBeatClient), the side that took it answers them (HeartBeatHandler).
     * The first connection takes the alarms and the screen events, which clearReservedSession
     * gives back with the last; a second call for the same accessory does nothing.
     */
    fun addPersistentConnection(accessory: AccessoryInfo) {
        // Built before the duplicate check, so on a second call for the same id this instance is
        // dropped unused.
        val heartBeat = if (accessory.role == 2) HeartBeatClient(accessory) else HeartBeatHandler(accessory)
        // putIfAbsent checks and inserts in one atomic step against concurrent adds.
        if (connections.putIfAbsent(accessory.accessoryId, heartBeat) != null) return
        DatatransLog.debug(TAG, "HeartBeat add persistentConnect, accessoryId = ${accessory.accessoryId}")
        val context = BluetoothSocketHelper.getContext()
        // Fetched again on every add, even when one is already held.
        alarmManager = context.getSystemService(AlarmManager::class.java)
        if (screenStateReceiver == null) {
            screenStateReceiver = ScreenStateEvents().also {
                val filter = IntentFilter(Intent.ACTION_SCREEN_ON).apply { addAction(Intent.ACTION_SCREEN_OFF) }
                context.registerReceiver(it.screenStateEventReceiver, filter)
            }
        }
        // Calls onHeartBeatTimeout right away rather than through scheduleHeartBeat's delay.
        heartBeat.onHeartBeatTimeout()
    }

    /** The accessory's link went down: its heartbeat stops, as on a transport state change. */
    fun onConnectionLost(accessoryId: Long) = clearReservedSession(2, accessoryId)

    fun removePersistentConnection(accessory: AccessoryInfo) {
        // Cleared with reason 1 before the address check. With a null address the heartbeat is
        // still removed, but TransportException 202 is thrown before any disconnect.
        clearReservedSession(1, accessory.accessoryId)
        val heartBeatStr = "HeartBeat close connection for accessory:"
        DatatransLog.debug(TAG, heartBeatStr + accessory.accessoryId)
        val address =
            accessory.address ?: throw TransportException(
                202,
                "removePersistentConnection address null!"
            )
        val config = DisconnectConfig(address, accessory.transportType,
            AppUtils.toUidType(accessory.uid))
        ConnectionService.getInstance().disconnect(config)
    }
}
