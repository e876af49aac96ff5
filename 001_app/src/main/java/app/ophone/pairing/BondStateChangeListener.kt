/*
 * Handles Bluetooth system events for one watch: events for other addresses are dropped, a bonded
 * event records the public address on the matching paired-device entry and completes the handler's
 * pending bond result with true, and a bond-none event completes it with false. The handler
 * supplies the coroutine scope, the identity resolver and the pending result, so the listener
 * keeps no state of its own beyond the target DeviceInfo2.
 */
package app.ophone.pairing

import android.bluetooth.BluetoothDevice
import encoding.ParsingUtils
import app.logging2.ConnectionLog
import bluetooth3.BluetoothDevice2
import bluetooth3.BluetoothPreparedImpl
import device2.DeviceInfo2
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import pair2.PairDevice
import sysevent.SysEvent
import java.util.Arrays

internal class BondStateChangeListener(
    private val handler: AppleWatchBondHandler,
    private val device: DeviceInfo2
) : (CoroutineScope, SysEvent) -> Unit {
    override fun invoke(scope: CoroutineScope, event: SysEvent) {
        // The cast throws ClassCastException if the event carries any other data type.
        val bluetoothDevice = event.data as BluetoothDevice2
        val deviceAddress = bluetoothDevice.getPath()
        when (bluetoothDevice.getRssi()) {
            BluetoothDevice.BOND_BONDED -> {
                if (device.address != deviceAddress) {
                    return
                }
                // When no public address is known, an empty string is logged and later saved as
                // the Bluetooth address.
                val publicAddress = BluetoothPreparedImpl.getInstance().getPublicAddress(deviceAddress) ?: ""
                val maskAddress = ParsingUtils.maskLeadingHalf(deviceAddress)
                ConnectionLog.info(
                    "AppleWatchBondHandler",
                    "aw bluetooth bond complete, notify listener address: $maskAddress, publicAddress: ${ParsingUtils.maskLeadingHalf(publicAddress)}"
                )
                // launch returns at once, so the pending result below is completed before the
                // paired-device update has necessarily been saved.
                handler.coroutineScope.launch {
                    val pairedDevices = handler.watchIdentityResolver.getPairedDeviceList()
                    val targetDevice = pairedDevices.firstOrNull {
                        // Arrays.equals compares the id bytes by content, whereas == on arrays
                        // would only compare references; if no paired device matches, nothing is
                        // saved.
                        Arrays.equals(it.deviceId, device.protocolDeviceId)
                    }
                    if (targetDevice != null) {
                        // Every field is copied unchanged except the Bluetooth address, which takes
                        // the public address.
                        val updatedDevice = PairDevice(
                            version = targetDevice.version,
                            deviceId = targetDevice.deviceId,
                            rdi = targetDevice.rdi,
                            brand = targetDevice.brand,
                            bluetoothMacAddress = publicAddress,
                            model = targetDevice.model,
                            modelId = targetDevice.modelId,
                            name = targetDevice.name,
                            connectorType = targetDevice.connectorType,
                            advType = targetDevice.advType,
                            deviceIp = targetDevice.deviceIp,
                            ipAddresses = targetDevice.ipAddresses,
                            serviceName = targetDevice.serviceName,
                            kscAlias = targetDevice.kscAlias,
                            isSenseless = targetDevice.isSenseless,
                            isVirtual = targetDevice.isVirtual,
                            deviceType = targetDevice.deviceType,
                            token = targetDevice.token,
                            keyIndex = targetDevice.keyIndex,
                            bleInfo = targetDevice.bleInfo
                        )
                        ConnectionLog.info("AppleWatchBondHandler", "update paired info: $updatedDevice")
                        handler.watchIdentityResolver.savePairedDevice(updatedDevice)
                        return@launch
                    }
                    return@launch
                }
                // The field is read once into a local so the null check and complete act on the
                // same instance; when no pending result exists the bond outcome is only logged.
                val result = handler.pendingBondResult
                if (result != null) {
                    result.complete(true)
                    return
                }
                ConnectionLog.info("AppleWatchBondHandler", "isBondComplete defer is null")
            }
            BluetoothDevice.BOND_NONE -> {
                if (device.address != deviceAddress) {
                    return
                }
                val maskAddress = ParsingUtils.maskLeadingHalf(bluetoothDevice.getPath())
                ConnectionLog.info("AppleWatchBondHandler", "device $maskAddress changed to bond none")
                val result = handler.pendingBondResult
                if (result != null) {
                    // A bond dropping to none for this device reports failure to whoever awaits
                    // the pending result.
                    result.complete(false)
                    return
                }
                ConnectionLog.info("AppleWatchBondHandler", "isBondComplete defer is null")
            }
        }
    }
}
