/*
 * Base for Bluetooth connectors. It holds an adapter and the shared helper, and checks
 * permissions, adapter state and a feature toggle before any work. It also supplies
 * ConnectionStateCallback, which turns profile or bond events for one address into a Result and
 * unregisters itself. By default it reports no state flow, always binds, reports SPP as its type
 * and refuses link creation with code 202.
 */
package connector

import app.di3.ServiceContainer
import app.logging2.logConnectionDebug
import app.logging2.logConnectionInfo
import app.logging2.logConnectionWarning
import app.toggle.ToggleHolder
import bluetooth3.ConnectionType as BleServiceMonitor
import bluetooth3.BluetoothConstants
import bluetooth3.BluetoothDevice2
import bluetooth3.BluetoothPreparedImpl
import bluetooth3.ProfileConnectionListener
import bond.BondException
import connection.connector.Connector
import connection.connector.ConnectionMesh
import connection.connector.ConnectionStateData
import connection.connector.ConnectorException
import connection.connector.ConnectorOptions
import connection.connector.ConnectorType
import di.definition.DefinitionException
import kotlinx.coroutines.flow.Flow
import pair2.DeviceRole

abstract class BluetoothConnector : Connector {

    /**
     * Resolved on the first checkPrerequisites call; a missing ToggleHolder throws
     * DefinitionException there.
     */
    val toggleHolder = lazy {
        ServiceContainer.registry.container.resolve(ToggleHolder::class.java)
            ?: throw DefinitionException("can not resolve class: ${ToggleHolder::class.java.name}")
    }

    // initialize
    val bluetoothAdapter = BluetoothPreparedImpl.buildAdapter()
    val bluetoothHelper = BluetoothPreparedImpl.getInstance()

    /**
     * Returns null rather than a flow, so callers get no state updates from Bluetooth connectors.
     */
    override fun connectionStateFlow(): Flow<ConnectionStateData>? {
        logConnectionInfo("BluetoothConnector", "listenConnectionStateChange: not support, return emptyFlow.")
        return null
    }

    override val connectorType: ConnectorType get() = ConnectorType.SPP

    /**
     * Checks prerequisites to bluetooth connector:
     * - has all run time permissions
     * - bluetooth is can use and turned on
     * - peldaTo switch is turn on
     */
    fun checkPrerequisites(checkPermission: Boolean = false): Result<Boolean> {
        // An empty string means ready; any non-empty string is the failure reason.
        var isBluetoothReady = bluetoothHelper.run {
            when {
                checkPermission -> {
                    if (checkBluetoothPermissions().not()) "Lack of runtime permissions."
                    else ""
                }
                else -> {
                    // With checkPermission false, only the connect permission is checked; true
                    // runs the full runtime permission check.
                    if (hasConnectPermission()) ""
                    else "Lack of BLUETOOTH_CONNECT permission."
                }
            }
        }
        // Later checks overwrite the reason, so the last failing check wins: with no permission
        // and Bluetooth off, the Bluetooth message is kept, and a closed toggle overrides both.
        if (!BluetoothPreparedImpl.buildAdapter().isEnabled()) {
            isBluetoothReady = "Bluetooth is unable, please check!"
            logConnectionWarning("BluetoothConnector", "Bluetooth is unable, please check!")
        }
        // A failed getEnabled counts the same as one that returns false.
        if (toggleHolder.value.getEnabled().isFailure || toggleHolder.value.getEnabled().getOrNull() == false) {
            isBluetoothReady = "PeldaTo switch is not open, please check!"
            logConnectionWarning("BluetoothConnector", "PeldaTo switch is not open, please check!")
        }
        return if (isBluetoothReady.isNotEmpty()) {
            // All readiness failures share code 201; only the message tells them apart.
            Result.failure(ConnectorException(201, isBluetoothReady))
        } else {
            Result.success(true)
        }
    }

    /**
     * Marked final, so subclasses cannot change it and binding always reports true.
     */
    final override suspend fun bindDevice(address: String, role: DeviceRole, extra: String): Boolean = true

    /**
     * One class serves two modes, chosen by connectionType (bluetooth3.ConnectionType under the
     * BleServiceMonitor alias): A2DP mode watches profile connections, and BOND mode watches
     * bond-state changes.
     */
    class ConnectionStateCallback(
        private val connectionType: BleServiceMonitor,
        private val deviceAddress: String,
        private val listener: (Result<ConnectionMesh>) -> Unit
    ) : ProfileConnectionListener {

        private val bluetoothConstants = BluetoothConstants.Factory.createConstants()

        override fun onProfileConnected(profile: Int, device: BluetoothDevice2) {
            // Both the address and the profile must match; the callback unregisters itself before
            // reporting success.
            if (connectionType == BleServiceMonitor.CONNECTION_A2DP && deviceAddress == device.getAddress() && profile == bluetoothConstants.a2dp) {
                BluetoothPreparedImpl.getInstance().removeListener(this)
                listener(Result.success(ConnectionMesh(device.getAddress())))
            }
        }

        override fun onProfileDisconnected(profile: Int, device: BluetoothDevice2) {
            // In bond mode the profile argument carries the bond state; values other than bonded
            // and none are ignored, and the callback stays registered.
            if (connectionType == BleServiceMonitor.CONNECTION_BOND && deviceAddress == device.getAddress()) {
                logConnectionDebug("BluetoothConnector", "bound state($profile) changed")
                when (profile) {
                    bluetoothConstants.bondBonded -> {
                        BluetoothPreparedImpl.getInstance().removeListener(this)
                        listener(Result.success(ConnectionMesh(device.getAddress())))
                    }

                    bluetoothConstants.bondNone -> {
                        BluetoothPreparedImpl.getInstance().removeListener(this)
                        // A bond state of none ends the wait with a BondException, code 3.
                        listener(
                            Result.failure(
                                BondException(
                                    "bondNone",
                                    3
                                )
                            )
                        )
                    }
                }
            }
        }
    }

    override suspend fun createLinkConnection(connectorOptions: ConnectorOptions): Result<ConnectionMesh> {
        logConnectionInfo("BluetoothConnector", "createLinkConnection: not support, return.")
        return Result.failure(ConnectorException(202, "gatt or insecure spp connector not support create link."))
    }
}
