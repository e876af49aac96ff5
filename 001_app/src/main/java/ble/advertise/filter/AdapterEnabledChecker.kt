package ble.advertise.filter

import bluetooth3.BluetoothPreparedImpl

/**
 * 适配器开启检查器
 */
internal class AdapterEnabledChecker : AdapterStateChecker {
    /**
     * 如果发生异常则返回true
     */
    override fun isAdapterEnabled() =
        runCatching { BluetoothPreparedImpl.buildAdapter().isEnabled() }.getOrDefault(
            true
        )
}
