/*
 * Holds shared connection checks that other code calls before or during a connect.
 * isFreeP2PConnection reports whether a device marked in btDeviceMap has a P2P_TCP link but no
 * SPP_INSECURE link. isNewPc decides whether a PC counts as new and has no Bluetooth link, and
 * changes one of the two devices as a side effect. isChangeDeviceGoing waits briefly on the two
 * public flags. The coordinator proxy is looked up through the service registry and read through
 * lazyInit's value.
 */
package connection.processor

import app.codec.CommonUtils
import app.contract.DeviceType2
import app.contract.DiscoveryStrategy2
import app.di3.ServiceContainer
import app.logging2.ConnectionLog
import app.codec.maskLeadingHalf
import com.oplus.peldato.connection.ConnectionCoordinatorProxy
import com.oplus.peldato.connectionservice.DisplayDevice
import connection.connector.ConnectorType
import connection.disc.ConnectedDeviceDisc
import di.definition.DefinitionException
import discoverydata.CaltaVoViewData
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.withTimeoutOrNull
import kotlinx.coroutines.yield

internal object ActiveUtils {
    private const val TAG = "ActiveUtils"

    /**
     * A missing id reads as false in isFreeP2PConnection, so only ids stored with true can pass
     * its first check.
     */
    val btDeviceMap = ConcurrentHashMap<String, Boolean>()

    /**
     * If the registry returns null, a DefinitionException is thrown when value is first read, not
     * when the object is created.
     */
    private val connectionManagerLazy = CommonUtils.lazyInit {
        ServiceContainer.context.registry.get(ConnectionCoordinatorProxy::class.java)
            ?: throw DefinitionException(
                "can not resolve class: " + ConnectionCoordinatorProxy::class.java.name,
            )
    }

    private val connectionConfig = ConnectedDeviceDisc.getInstance()
    /**
     * Set by callers; isChangeDeviceGoing only reads it, and clears it when its wait times out.
     * connectTaskDone is never reset here.
     */
    val changeDeviceGoing = AtomicBoolean(false)
    val connectTaskDone = AtomicBoolean(false)

    /**
     * Returns true only when the id is stored as true, driverType is 10 or 8, no listed device
     * with this dvd has SPP_INSECURE, and at least one P2P_TCP connection exists. For example,
     * stored true, driverType 8, no SPP entry and one P2P link gives true. Adding an SPP entry
     * gives false.
     */
    fun isFreeP2PConnection(driverType: Int, deviceId: String): Boolean {
        val btDevice = btDeviceMap.getOrDefault(deviceId, false)
        val isNewPad = btDevice && (driverType == 10 || driverType == 8)
        ConnectionLog.logConnectionInfoWithTag(
            TAG,
            "isNewPad=$isNewPad, btDeviceMap=${deviceId.maskLeadingHalf()}",
        )
        if (isNewPad) {
            val deviceList = connectionConfig.getDevicesById(emptySet())
            val isBtConnected =
                deviceList.any { it.dvd == deviceId && it.connectState.containsKey(ConnectorType.SPP_INSECURE) }
            val findDevice =
                connectionManagerLazy.value.findConnections(ConnectorType.P2P_TCP, deviceId)
            val isP2PConnected = !isBtConnected && findDevice.isNotEmpty()
            ConnectionLog.logConnectionInfoWithTag(
                TAG,
                "freeP2PConnection=$isP2PConnected, hasBtLink=$isBtConnected, hasP2pLink=${findDevice.isNotEmpty()}",
            )
            return isP2PConnected
        } else {
            ConnectionLog.logConnectionInfoWithTag(
                TAG,
                "freeP2PConnection, pad version is older than 13.1, return",
            )
        }
        return false
    }

    fun isNewPc(
        internalDevice: DisplayDevice,
        connectedDisplayDevice: DisplayDevice?,
    ): Boolean {
        val remoteDevice = internalDevice.dvd
        val protocolVersion = internalDevice.protocolVersion
        val discoveryType = internalDevice.discoveryStrategy
        val deviceType = internalDevice.deviceType

        val isNewPc = if (deviceType == DeviceType2.PC) {
            if (protocolVersion > 2) {
                ConnectionLog.logConnectionInfoWithTag(TAG, "isNewPc, protocolVersion is $protocolVersion, true")
                true
            } else if (discoveryType == DiscoveryStrategy2.LAN) {
                ConnectionLog.logConnectionInfoWithTag(
                    TAG,
                    "isNewPc, discoveryStrategy is $discoveryType, true",
                )
                true
            } else {
                // lazyInit is built anew on each call, so PcFwProvider resolves the controller
                // every time this branch runs.
                val dialogController = CommonUtils.lazyInit(PcFwProvider).value
                val data = dialogController.delegate?.getConnectState()

                // The dialog's state is used only when it is CaltaVoViewData for this same device.
                // With flags 2, 2 + 1 > 2 is true. With flags 1 it is false.
                if (data is CaltaVoViewData && remoteDevice == data.protocolDeviceId?.deviceIdHex) {
                    val caltaVoViewData = data.flags
                    ConnectionLog.logConnectionInfoWithTag(
                        TAG,
                        "isNewPc, ConnectingDiscoveryViewData version is $caltaVoViewData, ${caltaVoViewData + 1 > 2}",
                    )
                    caltaVoViewData + 1 > 2
                } else {
                    // Used only when the dialog shows no matching device. A route count of 3 or
                    // less gives false, and 4 gives true.
                    val dbrVersion = CommonUtils.lazyInit(DbrServiceProvider).value.countRoutes(remoteDevice)
                    if (dbrVersion <= 3) {
                        ConnectionLog.logConnectionInfoWithTag(TAG, "isNewPc, false")
                        false
                    } else {
                        ConnectionLog.logConnectionInfoWithTag(
                            TAG,
                            "isNewPc, remoteDevice is new windows, dbrVersion is $dbrVersion",
                        )
                        true
                    }
                }
            }
        } else {
            ConnectionLog.logConnectionInfoWithTag(
                TAG,
                "isNewPc, deviceType: $deviceType, false",
            )
            false
        }

        val connectState = internalDevice.connectState
        // A PC judged old still passes if the chosen channels are non-empty and lack SPP_INSECURE.
        // For example, connectedDisplayDevice is null and the device's own state holds only
        // P2P_TCP, so the result is true.
        val result = if (deviceType == DeviceType2.PC && !isNewPc) {
            // Fall back to the device's own channels when the connected device has none
            val connectedChannel =
                connectedDisplayDevice?.connectState?.takeIf { it.isNotEmpty() } ?: connectState
            connectedChannel.isNotEmpty() && !connectedChannel.containsKey(ConnectorType.SPP_INSECURE)
        } else {
            isNewPc
        }
        // The device's own state is checked here even when the channels above came from
        // connectedDisplayDevice. A Bluetooth link on the device itself therefore always forces
        // false.
        val isNewWindowsAndNoBt =
            result && !connectState.containsKey(ConnectorType.SPP_INSECURE)
        // On true, a version of 2 or less is raised to 3, so later calls pass the protocolVersion
        // > 2 test at once. On false, a non-null connectedDisplayDevice is switched to BLE
        // discovery.
        if (isNewWindowsAndNoBt) {
            if (internalDevice.protocolVersion <= 2) {
                internalDevice.protocolVersion = 3
            }
        } else {
            connectedDisplayDevice?.discoveryStrategy = DiscoveryStrategy2.BLE
        }

        ConnectionLog.logConnectionInfoWithTag(
            TAG,
            "isNewPc, $isNewWindowsAndNoBt, device: $internalDevice",
        )
        return isNewWindowsAndNoBt
    }

    /**
     * Returns false at once when the flag is unset. Otherwise it waits up to 100 ms for
     * connectTaskDone to read true. On timeout it clears changeDeviceGoing, so the next call
     * returns false without waiting.
     */
    suspend fun isChangeDeviceGoing(): Boolean {
        if (!changeDeviceGoing.get()) {
            ConnectionLog.logConnectionInfoWithTag(TAG, "isChangeDeviceGoing, ${changeDeviceGoing.get()}")
            return false
        } else {
            val isChangeDeviceGoing =
                withTimeoutOrNull(100) {
                    // Poll, yielding the thread, until the connect task is marked done or the timeout cancels the wait
                    while (!connectTaskDone.compareAndSet(true, true)) {
                        yield()
                    }
                    true
                } == true
            ConnectionLog.logConnectionInfoWithTag(TAG, "isChangeDeviceGoing, $isChangeDeviceGoing")
            if (!isChangeDeviceGoing) {
                changeDeviceGoing.set(false)
            }
            return isChangeDeviceGoing
        }
    }
}
