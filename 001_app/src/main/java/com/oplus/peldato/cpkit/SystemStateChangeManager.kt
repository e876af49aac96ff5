/*
 * Keeps a process-wide object that listens for system events on an event bus and passes each one
 * on as a numbered state-change notification with a JSON payload, through
 * PeldaToApplication.cpNotifySystemStateChange. initialize waits five seconds on a background
 * coroutine and then registers the handlers. destroy cancels that pending setup or unregisters the
 * handlers. The isInitialized flag, shared by both, makes setup and teardown alternate, so
 * repeated calls do nothing. Every notify method builds a data object, serializes it with
 * SystemStateChangeEvent.gson, sends it under a fixed event type and logs any Exception instead of
 * throwing it, and several are public so callers can push Wi-Fi, P2P, hotspot, USB and account
 * states directly.
 */
package com.oplus.peldato.cpkit

import androidx.annotation.Keep
import account2.AccountInfo
import di.definition.DefinitionException
import app.di3.ServiceContainer
import app.events.EventBusRegistry
import app.hex.bytesToHex
import log2.AppCoreLog
import app.codec.maskLeadingHalf
import sysevent.SysEventTopic
import com.oplus.peldato.PeldaToApplication
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

@Keep
class SystemStateChangeManager private constructor() {

    /**
     * Resolved on first use, which is the first setup or teardown; if the container has no
     * EventBusRegistry, a DefinitionException is thrown at that point, inside initialize's
     * coroutine or inside destroy.
     */
    private val sysEventSubscriber: EventBusRegistry by lazy {
        ServiceContainer.context.instanceRegistry.getOrNull(EventBusRegistry::class.java)
            ?: throw DefinitionException("can not resolve class: " + EventBusRegistry::class.java.name)
    }

    /**
     * True only between a completed setup and the next destroy; compareAndSet in both paths lets
     * exactly one caller win each transition.
     */
    private val isInitialized = AtomicBoolean(false)
    /**
     * Only the children of this scope are ever cancelled, never the scope itself, so initialize
     * can launch again after destroy.
     */
    private val scope = CoroutineScope(Dispatchers.Default)

    /**
     * Resolved only when a login notification first reads the account hash; a missing binding
     * throws there and is caught by notifyAccountStateChanged.
     */
    private val account: AccountInfo by lazy {
        ServiceContainer.context.instanceRegistry.getOrNull(AccountInfo::class.java)
            ?: throw DefinitionException("can not resolve class: " + AccountInfo::class.java.name)
    }

    companion object {
        private const val TAG = "SystemStateChangeManager"

        /**
         * Without the JvmName, the generated getter for instance would share its JVM signature
         * with the getInstance function below.
         */
        @get:JvmName("lazyInstance")
        private val instance: SystemStateChangeManager by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
            SystemStateChangeManager()
        }

        /**
         * JvmStatic lets Java callers write SystemStateChangeManager.getInstance() without going
         * through Companion.
         */
        @JvmStatic
        fun getInstance(): SystemStateChangeManager {
            return instance
        }
    }

    fun destroy() {
        // Teardown runs at most once per successful setup. If this is called before the delayed
        // setup in initialize has run, that pending setup is cancelled and nothing is unregistered.
        scope.coroutineContext.cancelChildren()
        if (isInitialized.compareAndSet(true, false)) {
            AppCoreLog.logInfoTagged(TAG, "Destroying SystemStateChangeManager")
            // Reached only when the flag went from true to false, so a second destroy in a row
            // unregisters nothing.
            teardownEventSubscriptions()
        }
    }

    /**
     * Each call launches its own coroutine. For example, two calls within five seconds both reach
     * compareAndSet after the delay: the first sets the flag and registers, the second only logs
     * the warning.
     */
    fun initialize() {
        scope.launch {
            // delay is cancellable, which is what lets destroy's cancelChildren drop a setup that
            // has not run yet.
            delay(5000)
            if (isInitialized.compareAndSet(false, true)) {
                AppCoreLog.logInfoTagged(TAG, "Initializing SystemStateChangeManager")
                setupEventSubscriptions()
            } else {
                AppCoreLog.logWarningTagged(TAG, "SystemStateChangeManager already initialized")
            }
        }
    }

    /**
     * Notify device name change
     */
    private fun notifyDeviceNameChanged(name: String) {
        try {
            // Called only from the device-name and Bluetooth-name handlers and sent as event type
            // 1001; an empty name is still sent.
            val deviceNameData = DeviceNameChangeData(name)
            val event = SystemStateChangeEvent(
                eventType = 1001,
                data = SystemStateChangeEvent.gson.toJson(deviceNameData)
            )
            PeldaToApplication.cpNotifySystemStateChange(event.eventType, event.data)
            AppCoreLog.logDebugTagged(TAG, "Device name change notification sent: $name")
        } catch (e: Exception) {
            AppCoreLog.logErrorWithException(TAG, "Failed to notify device name change", e)
        }
    }

    /**
     * Notify WiFi state change
     * @param enabled Whether WiFi is enabled
     * @param connected Whether WiFi is connected
     * @param ssid WiFi SSID (optional)
     * @param ipAddress IP address (optional)
     * @param rssi Signal strength (optional)
     */
    fun notifyWifiStateChanged(
        enabled: Boolean,
        connected: Boolean,
        ssid: String? = null,
        ipAddress: UInt? = null,
        rssi: Int? = null
    ) {
        try {
            // Optional fields left at their defaults reach the serializer as null.
            val wifiData = WifiStateChangeData(enabled, connected, ssid, ipAddress, rssi)
            val changeEvent = SystemStateChangeEvent(
                eventType = 2101,
                data = SystemStateChangeEvent.gson.toJson(wifiData)
            )
            // The type and payload are read back from the event object, so the constant 2101 in
            // the constructor is the value receivers get.
            PeldaToApplication.cpNotifySystemStateChange(changeEvent.eventType, changeEvent.data)
            // Only the two flags are logged; SSID, address and signal strength stay out of the
            // log.
            AppCoreLog.logDebugTagged(TAG, "WiFi state change notification sent: enabled=$enabled, connected=$connected")
        } catch (e: Exception) {
            AppCoreLog.logErrorWithException(TAG, "Failed to notify wifi state change", e)
        }
    }

    /**
     * Notify WiFi P2P state change
     * @param enabled Whether WiFi P2P is enabled
     * @param connected Whether WiFi P2P is connected
     * @param isGroupOwner Whether this device is the group owner
     * @param groupName Name of the P2P group (optional)
     * @param connectedDevices List of connected device names (optional)
     * @param listenPort Listening port for P2P connections (optional)
     */
    fun notifyWifiP2pStateChanged(
        enabled: Boolean,
        connected: Boolean = false,
        isGroupOwner: Boolean = false,
        groupName: String? = null,
        connectedDevices: List<String>? = null,
        listenPort: Int? = null
    ) {
        try {
            // connected and isGroupOwner default to false, so a caller passing only enabled
            // reports a disconnected, non-owner P2P state under type 2102.
            val wifiP2pData = WifiP2pStateChangeData(
                enabled, connected, isGroupOwner, groupName, connectedDevices, listenPort
            )
            val changeEvent = SystemStateChangeEvent(
                eventType = 2102,
                data = SystemStateChangeEvent.gson.toJson(wifiP2pData)
            )
            PeldaToApplication.cpNotifySystemStateChange(changeEvent.eventType, changeEvent.data)
            AppCoreLog.logDebugTagged(TAG, "WiFi P2P state change notification sent: enabled=$enabled")
        } catch (e: Exception) {
            AppCoreLog.logErrorWithException(TAG, "Failed to notify WiFi P2P state change", e)
        }
    }

    /**
     * Notify bluetooth state change
     * @param enabled Whether Bluetooth is enabled
     */
    private fun notifyBluetoothStateChanged(enabled: Boolean) {
        try {
            // Bluetooth on/off goes out as type 2001 with only the enabled flag.
            val bluetoothData = BluetoothStateChangeData(enabled)
            val event = SystemStateChangeEvent(
                eventType = 2001,
                data = SystemStateChangeEvent.gson.toJson(bluetoothData)
            )
            PeldaToApplication.cpNotifySystemStateChange(event.eventType, event.data)
            AppCoreLog.logDebugTagged(TAG, "Bluetooth state change notification sent: enabled=$enabled")
        } catch (e: Exception) {
            AppCoreLog.logErrorWithException(TAG, "Failed to notify bluetooth state change", e)
        }
    }

    /**
     * Notify hfp state change
     * @param connected Whether Hfp is connected
     */
    private fun notifyHFPConnectionStateChanged(connected: Boolean) {
        try {
            // HFP connection state is sent as its own type, 2002, separate from the Bluetooth
            // on/off type.
            val hfpData = HFPStateChangeData(connected)
            val event = SystemStateChangeEvent(
                eventType = 2002,
                data = SystemStateChangeEvent.gson.toJson(hfpData)
            )
            PeldaToApplication.cpNotifySystemStateChange(event.eventType, event.data)
            AppCoreLog.logDebugTagged(TAG, "hfp state change notification sent: isConnected=$connected")
        } catch (e: Exception) {
            AppCoreLog.logErrorWithException(TAG, "Failed to notify bluetooth state change", e)
        }
    }

    /**
     * Notify USB state change
     * @param connected Whether USB is connected
     */
    fun notifyUsbStateChanged(connected: Boolean) {
        try {
                // Sent as type 2301 with only the connection flag.
                val usbData = UsbStateChangeData(connected)
                val event = SystemStateChangeEvent(
                    eventType = 2301,
                    data = SystemStateChangeEvent.gson.toJson(usbData)
                )
                PeldaToApplication.cpNotifySystemStateChange(event.eventType, event.data)
                AppCoreLog.logDebugTagged(TAG, "USB state change notification sent: connected=$connected")
        } catch (e: Exception) {
            AppCoreLog.logErrorWithException(TAG, "Failed to notify USB state change", e)
        }
    }

    /**
     * Notify hotspot state change
     * @param enabled Whether hotspot is enabled
     * @param ssid Hotspot SSID (optional)
     * @param connectedDevices Number of connected devices (optional)
     */
    fun notifyHotspotStateChanged(
        enabled: Boolean,
        ssid: String? = null,
        connectedDevices: Int = 0
    ) {
        try {
            // connectedDevices is a count that defaults to 0, so a call with only enabled reports
            // no clients, under type 2103.
            val hotspotData = HotspotStateChangeData(enabled, ssid, connectedDevices)
            val changeEvent = SystemStateChangeEvent(
                eventType = 2103,
                data = SystemStateChangeEvent.gson.toJson(hotspotData)
            )
            PeldaToApplication.cpNotifySystemStateChange(changeEvent.eventType, changeEvent.data)
            AppCoreLog.logDebugTagged(TAG, "Hotspot state change notification sent: enabled=$enabled")
        } catch (e: Exception) {
            AppCoreLog.logErrorWithException(TAG, "Failed to notify hotspot state change", e)
        }
    }

    /**
     * Set up event subscriptions
     */
    private fun setupEventSubscriptions() {
        // Device name changed
        sysEventSubscriber.register(SysEventTopic.DeviceNameChanged, { _, event ->
            val newName = event.data as? String ?: ""
            // A null or non-String payload falls back to an empty name, and only the masked form
            // of the name is logged.
            AppCoreLog.logInfoTagged(TAG, "received Device name changed: "  + newName.maskLeadingHalf())
            notifyDeviceNameChanged(newName)
        })
        // Bluetooth name changed
        sysEventSubscriber.register(SysEventTopic.BluetoothNameChanged, { _, event ->
            val newName = event.data as? String ?: ""
            AppCoreLog.logInfoTagged(TAG, "received Bluetooth name changed: $" + newName.maskLeadingHalf())
            // Bluetooth name changes use the same notification as device name changes, so both
            // arrive as type 1001 and receivers cannot tell them apart.
            notifyDeviceNameChanged(newName)
        })
        // Bluetooth Off
        sysEventSubscriber.register(SysEventTopic.BluetoothOff, { _, _ ->
            AppCoreLog.logInfoTagged(TAG, "received Bluetooth Off event")
            // The On/Off topics carry no payload; the topic alone decides the enabled flag.
            notifyBluetoothStateChanged(false)
        })
        // Bluetooth On
        sysEventSubscriber.register(SysEventTopic.BluetoothOn, { _, _ ->
            AppCoreLog.logInfoTagged(TAG, "received Bluetooth On event")
            notifyBluetoothStateChanged(true)
        } )
        // HFP connected
        sysEventSubscriber.register(SysEventTopic.HfpConnected, { _, _ ->
            AppCoreLog.logInfoTagged(TAG, "received HFPConnected")
            // HFP topics likewise decide the connected flag from the topic alone.
            notifyHFPConnectionStateChanged(true)
        } )
        // HFP disconnected
        sysEventSubscriber.register(SysEventTopic.HfpDisconnected, { _, _ ->
            AppCoreLog.logInfoTagged(TAG, "received HFPDisconnected")
            notifyHFPConnectionStateChanged(false)
        } )
        // Account login
        sysEventSubscriber.register(SysEventTopic.AccountLogin, { _, _ ->
            AppCoreLog.logInfoTagged(TAG, "received Account login event")
            // Login and logout go through the public notifyAccountStateChanged, so the account id
            // is looked up at the time the event arrives.
            notifyAccountStateChanged(true)
        } )
        // Account logout
        sysEventSubscriber.register(SysEventTopic.AccountLogout, { _, _ ->
            AppCoreLog.logInfoTagged(TAG, "received Account logout event")
            notifyAccountStateChanged(false)
        } )
        // Logged once the eight register calls above have been issued, with nothing confirming
        // that the bus accepted them.
        AppCoreLog.logInfoTagged(TAG, "Event subscriptions setup completed")
    }

    /**
     * Teardown event subscriptions
     */
    private fun teardownEventSubscriptions() {
        // Unsubscribe from all events
        sysEventSubscriber.unregister(SysEventTopic.DeviceNameChanged)
        // Each of the eight topics registered in setupEventSubscriptions is unregistered here, so
        // a topic added there needs a matching line here or its handler stays active after
        // destroy.
        sysEventSubscriber.unregister(SysEventTopic.BluetoothNameChanged)
        sysEventSubscriber.unregister(SysEventTopic.AccountLogin)
        sysEventSubscriber.unregister(SysEventTopic.AccountLogout)
        sysEventSubscriber.unregister(SysEventTopic.BluetoothOn)
        sysEventSubscriber.unregister(SysEventTopic.BluetoothOff)
        sysEventSubscriber.unregister(SysEventTopic.HfpConnected)
        sysEventSubscriber.unregister(SysEventTopic.HfpDisconnected)
        AppCoreLog.logInfoTagged(TAG, "Event subscriptions teardown completed")
    }

    /**
     * Notify account state change
     * @param loggedIn Whether account is logged in
     */
    fun notifyAccountStateChanged(loggedIn: Boolean) {
        try {
            // The account id is only sent while logged in
            val accountDeviceId = if (loggedIn) {
                // The account hash bytes become a hex string; a failed account lookup throws here
                // and the catch below drops the whole notification.
                account.accountHash.bytesToHex()
            } else {
                null
            }

            // On logout the id is null, so the payload carries only the logged-out flag, under
            // type 3001.
            val accountData = AccountStateChangeData(loggedIn, accountDeviceId)
            val changeEvent = SystemStateChangeEvent(
                eventType = 3001,
                data = SystemStateChangeEvent.gson.toJson(accountData)
            )
            PeldaToApplication.cpNotifySystemStateChange(changeEvent.eventType, changeEvent.data)
            AppCoreLog.logDebugTagged(TAG, "Account state change notification sent: loggedIn=$loggedIn")
        } catch (e: Exception) {
            AppCoreLog.logErrorWithException(TAG, "Failed to notify account state change", e)
        }
    }
}
