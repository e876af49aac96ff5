/*
 * Declares checks and a network call made per BluetoothDevice, some with a type string, plus a
 * switch state query returned as Int.
 */
package findmy

import android.bluetooth.BluetoothDevice

interface FindMyController {
    fun checkFindSwitch(): Int
    fun isNeedToReport(device: BluetoothDevice): Boolean
    fun isOwnerAccessoryWithType(device: BluetoothDevice, type: String): Boolean
    fun callFindMyNetwork(device: BluetoothDevice, type: String)
    fun findingDeviceToReport(device: BluetoothDevice): Boolean
    fun isPowerOffBleFindingSupport(): Boolean
}
