/*
 * Reports whether the Bluetooth permission check passes, and treats any exception during the check
 * as allowed.
 */
package app.scan.filter

import bluetooth3.BluetoothPreparedImpl

/**
 * 蓝牙权限底层条件，异常时默认放行
 */
internal class FeatureGateCondition : PowerGate {

    override fun allow() = runCatching {
        BluetoothPreparedImpl.getInstance().checkBluetoothPermissions()
    }.getOrDefault(true)
}
