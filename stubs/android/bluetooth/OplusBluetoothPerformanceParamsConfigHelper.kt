// Stand-in for the OEM framework class android.bluetooth.OplusBluetoothPerformanceParamsConfigHelper
// (not in android-all, served by no registry). It tunes the vendor Bluetooth stack, which a stock
// framework does not have, so each request is reported as not applied.
package android.bluetooth

class OplusBluetoothPerformanceParamsConfigHelper {

    /** Asks the stack to optimise the BR/EDR link to [address]; not available here. */
    fun enableBrOptimizeParams(
        address: String, connMode: Int, status: Int, enableSend: Boolean, timeStamp: Int,
        backgroundCallback: Boolean, reserved1: Int, reserved2: Int,
    ): Boolean = false

    /** Puts manufacturer data into the EIR record; not available here. */
    fun updateEirManufactureSpecificData(featureId: Int, length: Int, data: String): Boolean = false
}
