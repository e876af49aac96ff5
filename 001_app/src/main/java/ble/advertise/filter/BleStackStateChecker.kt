/*
 * Reports the BLE stack as usable when the permission check returns true, and treats any exception
 * as usable too.
 */
package ble.advertise.filter

import bluetooth3.BluetoothPreparedImpl

/**
 * BLE栈状态检测器
 */
internal class BleStackStateChecker : AdapterStateChecker {
    override fun isAdapterEnabled(): Boolean {
        // 发生异常时视为可用
        return runCatching {
            BluetoothPreparedImpl.getInstance().checkBluetoothPermissions()
        }.getOrDefault(true)
    }
}
