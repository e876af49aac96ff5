package ble.advertise.filter

import bluetooth3.BluetoothPrepared

/**
 * BLE栈状态检测器
 */
internal class BleStackStateChecker : AdapterStateChecker {
    /**
     * Reports the permission check result, not the adapter switch.
     */
    override fun isAdapterEnabled(): Boolean {
        // 发生异常时视为可用
        return runCatching {
            BluetoothPrepared.InstanceHolder.instance.checkBluetoothPermissions()
        }.getOrDefault(true)
    }
}
