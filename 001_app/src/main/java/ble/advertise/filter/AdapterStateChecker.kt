/*
 * A yes/no state check that the advertising filters consult before allowing a start.
 */
package ble.advertise.filter

/**
 * 适配器状态检查器接口
 */
internal interface AdapterStateChecker {
    fun isAdapterEnabled(): Boolean
}
