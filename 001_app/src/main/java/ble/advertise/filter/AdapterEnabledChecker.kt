package ble.advertise.filter

import bluetooth3.BluetoothPrepared

/**
 * 适配器开启检查器
 */
internal class AdapterEnabledChecker : AdapterStateChecker {
    /**
     * 如果发生异常则返回true
     */
    override fun isAdapterEnabled() =
        runCatching { BluetoothPrepared.InstanceHolder.instance.buildAdapter().isEnabled }.getOrDefault(
            true
        )
}
