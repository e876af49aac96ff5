/*
 * Opens a BLE GATT client connection only after two gates pass: runtime Bluetooth permissions
 * first, then the feature switch. When either gate fails, or the platform call throws, the reason
 * is logged and null is returned. Callers must therefore treat a null BluetoothGatt as "not
 * connected" and should not expect an exception.
 */
package app.bluetooth.filters

import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothGatt
import android.bluetooth.BluetoothGattCallback
import android.content.Context
import app.bluetooth.BluetoothSocketHelper
import app.proto.PantaUtils
import datatrans.logging.DatatransLog

object BleGattConnector {
    val TAG: String = BleGattConnector::class.java.simpleName

    @JvmStatic
    fun connectGatt(device: BluetoothDevice, context: Context, callback: BluetoothGattCallback): BluetoothGatt? {
        try {
            // The permission check runs before the settings switch, so a device that lacks both
            // logs only the permission warning.
            if (!BluetoothSocketHelper.hasRequiredPermissions()) {
                DatatransLog.warnWithTag("h", "Lack of runtime permissions, do not continue.")
            } else if (!PantaUtils.isFeatureEnabled()) {
                DatatransLog.warnWithTag("h", "setting switch is closed, do not continue.")
            } else {
                DatatransLog.debugWithTag(TAG, "connectGatt, autoConnect=false, transport=2")
                // autoConnect=false asks for a direct connection attempt, and TRANSPORT_LE forces
                // the LE transport. That constant is the value 2 shown in the log line above.
                return device.connectGatt(
                    context,
                    false,
                    callback,
                    BluetoothDevice.TRANSPORT_LE
                )
            }
            // This is reached only when a gate failed, because the success branch has already
            // returned.
            DatatransLog.errorWithTag(TAG, "switch or permission reject, gatt connect failed.")
            return null
        } catch (e: Exception) {
            DatatransLog.errorWithTag(TAG, "connectGatt failed, message=${e.message}")
            return null
        } catch (e: Error) {
            DatatransLog.errorWithTag(TAG, "connectGatt failed, message=${e.message}")
            return null
        }
    }
}
