/*
 * Reports whether the Bluetooth adapter is on, and treats any exception while building or querying
 * it as allowed.
 */
package app.scan.filter

import bluetooth3.BluetoothPreparedImpl

/**
 * 蓝牙开关底层条件
 */
internal class BluetoothEnabledCondition : PowerGate {
    override fun allow() = runCatching {
        BluetoothPreparedImpl.buildAdapter().isEnabled()
    }.getOrDefault(true)
}
