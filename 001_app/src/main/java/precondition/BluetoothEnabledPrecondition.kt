/*
 * Allows an operation only while the Bluetooth adapter reports enabled, and logs a warning under
 * the given tag otherwise.
 */
package precondition

import app.codec.CommonUtils
import app.logging2.ConnectionLog
import bluetooth3.BluetoothAdapterFactoryLoader

/**
 * 蓝牙打开前置条件。
 */
internal class BluetoothEnabledPrecondition(private val tag: String) : Precondition {
    constructor() : this("PreconditionsForAdvertise")

    /**
     * Is allowed.
     *
     * @return the boolean
     */
    override fun isAllowed(): Boolean {
        // Each call wraps BluetoothAdapterFactoryLoader in a new lazyInit and builds an adapter,
        // so the state is read fresh every time.
        return if (!CommonUtils.lazyInit(BluetoothAdapterFactoryLoader).value.buildBluetoothAdapter().isEnabled()) {
            ConnectionLog.logConnectionWarningWithTag(tag, "Bluetooth off, return.")
            false
        } else {
            true
        }
    }
}
